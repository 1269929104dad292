// Stand-in for net.minecraft.client.renderer.entity.ThrownItemRenderer: draws a thrown entity as its item, scaled, facing the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemDisplayContext;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    private final ItemRenderer itemRenderer;
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
        this.scale = scale;
        this.fullBright = fullBright;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Always draws; Minecraft skips an entity's first two ticks while it is within 3.5 blocks
        // of the camera.
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        poseStack.m_252781_(entityRenderDispatcher.cameraOrientation());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // Full bright here maxes both sky and block light; Minecraft raises only block light to
        // 15.
        itemRenderer.m_269491_(null, entity.getItem(), ItemDisplayContext.GROUND, false, poseStack, buffer,
                entity.m_9236_(), fullBright ? EntityRenderDispatcher.FULL_BRIGHT : packedLight,
                OverlayTexture.f_118083_, entity.m_19879_());
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TextureAtlas.f_118259_;
    }
}
