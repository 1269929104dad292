// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer: poses its model from the entity, draws it and the main-hand item (Forge's RenderLivingEvent.Pre first).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M model;
    private final ItemRenderer itemRenderer;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.itemRenderer = context.getItemRenderer();
        this.f_114477_ = shadowRadius;
    }

    public M m_7200_() {
        return model;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Only the Pre event is posted; Forge's LivingEntityRenderer also posts
        // RenderLivingEvent.Post once the entity is drawn.
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffer, packedLight))) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.f_20883_));
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        model.setupAnim(entity, entity.getYHeadRot() - entity.f_20883_, entity.m_146909_());
        model.renderToBuffer(poseStack, buffer.m_6299_(RenderType.m_110473_(m_5478_(entity))), packedLight,
                OverlayTexture.f_118083_);
        // Only the main-hand item is drawn, straight from the model's right arm; Minecraft draws
        // held items, armour and other extras through render layers, which this class lacks.
        if (model instanceof HumanoidModel<?> humanoid) {
            renderMainHandItem(entity, humanoid.f_102811_, poseStack, buffer, packedLight);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** Minecraft's ItemInHandLayer for the right hand: the held item at the end of the posed arm. */
    private void renderMainHandItem(T entity, ModelPart arm, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        ItemStack stack = entity.m_21205_();
        if (stack.m_41619_()) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_252880_(arm.x / 16.0F, arm.y / 16.0F, arm.z / 16.0F);
        poseStack.m_252781_(new Quaternionf().rotationZYX(arm.f_104205_, arm.f_104204_, arm.f_104203_));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        poseStack.m_252880_(1.0F / 16.0F, 0.125F, -0.625F);
        itemRenderer.m_269491_(entity, stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, poseStack, buffer,
                entity.m_9236_(), packedLight, OverlayTexture.f_118083_, entity.m_19879_());
        poseStack.m_85849_();
    }
}
