// Stand-in for net.minecraft.client.model.HumanoidModel: head, body, arms and legs, posed by head angles and the arm poses.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.IArmPoseTransformer;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_ = new ModelPart(0, 0, 0, -4, -8, -4, 8, 8, 8);
    public final ModelPart body = new ModelPart(0, 0, 0, -4, 0, -2, 8, 12, 4);
    public final ModelPart f_102811_ = new ModelPart(-5, 2, 0, -3, -2, -2, 4, 12, 4);
    public final ModelPart leftArm = new ModelPart(5, 2, 0, -1, -2, -2, 4, 12, 4);
    public final ModelPart rightLeg = new ModelPart(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4);
    public final ModelPart leftLeg = new ModelPart(1.9F, 12, 0, -2, 0, -2, 4, 12, 4);
    public ArmPose f_102816_ = ArmPose.EMPTY;

    /**
     * Only the head angles and the right arm's pose are applied. Vanilla also swings the arms and
     * legs for walking and age, and poses the left arm from its own pose field.
     */
    @Override
    public void setupAnim(T entity, float netHeadYaw, float headPitch) {
        for (ModelPart part : parts()) {
            part.resetRotation();
        }
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180.0F);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180.0F);
        f_102816_.applyTransform(this, entity, HumanoidArm.RIGHT);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer out, int packedLight, int overlay) {
        for (ModelPart part : parts()) {
            part.render(poseStack, out, packedLight, overlay);
        }
    }

    private List<ModelPart> parts() {
        return List.of(f_102808_, body, f_102811_, leftArm, rightLeg, leftLeg);
    }

    /** Minecraft's arm pose enum; Forge lets mods add poses with their own transform through create. */
    public static final class ArmPose {
        /**
         * Of vanilla's arm poses, only EMPTY and ITEM exist here.
         */
        public static final ArmPose EMPTY = new ArmPose("EMPTY", false, (model, entity, arm) -> {
        });
        public static final ArmPose ITEM = new ArmPose("ITEM", false, (model, entity, arm) -> {
            ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.leftArm;
            part.f_104203_ = part.f_104203_ * 0.5F - (float) Math.PI / 10.0F;
        });

        private final String name;
        private final IArmPoseTransformer transformer;

        /**
         * twoHanded is dropped here, whereas vanilla keeps it and reports it through isTwoHanded.
         */
        private ArmPose(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            this.name = name;
            this.transformer = transformer;
        }

        public static ArmPose create(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            return new ArmPose(name, twoHanded, transformer);
        }

        public <T extends LivingEntity> void applyTransform(HumanoidModel<T> model, T entity, HumanoidArm arm) {
            transformer.applyTransform(model, entity, arm);
        }

        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
