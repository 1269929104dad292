// Stand-in for net.minecraft.client.renderer.entity.ItemRenderer: draws an item's baked model (after its display transform) as recorded quads.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ItemRenderer {
    /** Draws the stack with the model Minecraft picks for it: "<item id>#inventory". */
    public void m_269491_(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                          PoseStack poseStack, MultiBufferSource buffer, @Nullable Level level, int packedLight,
                          int overlay, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        BakedModel model = Minecraft.m_91087_().getModelManager()
                .getModel(new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(stack.m_41720_()), "inventory"));
        render(stack, context, leftHand, poseStack, buffer, packedLight, overlay, model);
    }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int overlay, BakedModel model) {
        if (stack.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        BakedModel drawn = model.applyTransform(context, poseStack, leftHand);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        VertexConsumer out = buffer.m_6299_(new RenderType("item(" + drawn.location() + ")"));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Unlike Minecraft, which takes uv and tint from each baked quad and picks the render type
        // from the item, every corner here gets fixed whole-texture uvs and opaque white, under a
        // type named after the model.
        float[][] uvs = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};
        for (BakedModel.Quad quad : drawn.getQuads()) {
            Vector3f n = quad.normal();
            for (int i = 0; i < 4; i++) {
                Vector3f corner = quad.corners()[i];
                out.m_252986_(pose, corner.x(), corner.y(), corner.z())
                        .m_6122_(255, 255, 255, 255)
                        .m_7421_(uvs[i][0], uvs[i][1])
                        .m_86008_(overlay)
                        .m_85969_(packedLight)
                        .m_252939_(normal, n.x(), n.y(), n.z())
                        .m_5752_();
            }
        }
        poseStack.m_85849_();
    }
}
