/*
 * Draws a Coach rocket by reusing AlphaMinerRenderer with the Coach texture and model and a false
 * final flag, then passes a uniform 0.55 factor to m_85841_ around the superclass draw.
 */
package org.melredor.melredor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.melredor.melredor.entity.CoachRocketEntity;

/** Renders the Coach rocket entity with the Coach model at a reduced scale and without a shadow. */
public class CoachRocketRenderer extends AlphaMinerRenderer<CoachRocketEntity> {
    public CoachRocketRenderer(EntityRendererProvider.Context context) {
        super(context, COACH_TEXTURE, COACH_MODEL, false);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(CoachRocketEntity entity, float entityYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // m_85836_ and m_85849_ bracket the scaled superclass call as a matched pair.
        poseStack.m_85836_();
        poseStack.m_85841_(0.55F, 0.55F, 0.55F);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
