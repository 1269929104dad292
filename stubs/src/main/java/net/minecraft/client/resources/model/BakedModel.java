// Stand-in for net.minecraft.client.resources.model.BakedModel (with Forge's applyTransform): a model ready to draw, as quads.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Vector3f;

public interface BakedModel {
    /** One face: four corners in block units (0..1) and its normal. */
    record Quad(Vector3f[] corners, Vector3f normal) {
    }

    /** Which model this is (for the render record). */
    ResourceLocation location();

    List<Quad> getQuads();

    /** Forge: applies the model's display transform for the context; returns the model to draw. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
        return this;
    }
}
