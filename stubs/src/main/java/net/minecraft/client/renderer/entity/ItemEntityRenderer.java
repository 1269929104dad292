// Stand-in for net.minecraft.client.renderer.entity.ItemEntityRenderer: draws a dropped item with its ground transform, spinning with age.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    private final ItemRenderer itemRenderer;

    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
        this.f_114477_ = 0.15F;
    }

    @Override
    public void m_7392_(ItemEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        poseStack.m_85836_();
        // Unlike Minecraft's, there is no random per-entity bob and spin offset, the lift is a
        // fixed 0.1, and only one copy is drawn whatever the stack count.
        poseStack.m_252880_(0.0F, 0.1F + (float) Math.sin(age / 10.0F) * 0.1F + 0.1F, 0.0F);
        poseStack.m_252781_(Axis.f_252436_.rotation(age / 20.0F));
        itemRenderer.m_269491_(null, entity.m_32055_(), ItemDisplayContext.GROUND, false, poseStack, buffer,
                entity.m_9236_(), packedLight, OverlayTexture.f_118083_, entity.m_19879_());
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ItemEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
