/*
 * Renders a portal entity entirely from colored vertex geometry. The overriding render method
 * lifts the pose four blocks, turns it by the yaw and scales it, then layers discs, noisy rings,
 * spiral streams, flames, shards and outward bolts on both sides of the flat plane, followed by
 * two crossed beams. It then draws again in an unscaled pose to send bolts to the nearest exposed
 * blocks, which it finds by scanning the level around the entity. Every random choice comes from
 * hashing the entity id, a time bucket and an index, so shapes hold still within a bucket and jump
 * at each boundary with no stored state. All vertices pass through one helper that recolors them
 * with a per-thread tint, which is set at the start of the render call and cleared at its end.
 */
package org.melredor.melredor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Comparator;
import java.util.PriorityQueue;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.melredor.melredor.entity.MurderPortalEntity;

/**
 * Draws each Murder Portal as layered flat rings, flames, shards and lightning,
 * all tinted by the portal's color.
 */
public class MurderPortalRenderer extends EntityRenderer<MurderPortalEntity> {

    /**
     * Number of equal angular slices in each full circle drawn by the disc, membrane and ring
     * helpers. Each slice spans 2π/28, about 0.224 radians, and raising this multiplies their
     * vertex count.
     */
    private static final int SEGMENTS = 28;
    /**
     * Tint read by colorVertex for every vertex. It is per-thread, so render calls on different
     * threads do not see each other's tint. When it is unset it yields the 0xFF5A12 default, which
     * is what the helpers get if they are called outside the render method.
     */
    private static final ThreadLocal<Integer> ACTIVE_TINT =
            ThreadLocal.withInitial(() -> 0xFF5A12);

    public MurderPortalRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MurderPortalEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buf, int packedLight) {
        // Must be set before the first vertex is emitted, because every helper recolors through
        // colorVertex and would otherwise use the default tint.
        ACTIVE_TINT.set(entity.getPortalColor());
        // partialTick smooths age between ticks. Outward and block-seeking lightning use age
        // directly, while the other layers use the stepped motionAge.
        float age = entity.f_19797_ + partialTick;
        float motionAge = Mth.m_14143_(age / 2.0F) * 2.0F;

        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 4.0, 0.0);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        // Scaling by 2.15 horizontally and 4 vertically turns the unit-radius geometry below into
        // a tall ellipse. drawBlockSeekingArcs divides by these same factors, so changing one
        // means changing both.
        poseStack.m_85841_(2.15F, 4.0F, 2.15F);
        // All geometry goes into this one buffer. Every helper emits vertices in groups of four,
        // and triangle shapes repeat a vertex to fill out the group.
        VertexConsumer out = buf.m_6299_(RenderType.m_110502_());
        Matrix4f m = poseStack.m_85850_().m_252922_();

        // Each pass mirrors the whole stack across the portal plane. side flips every z offset,
        // and the offsets grow in size from 0.004 for the membrane to 0.062 for outward lightning,
        // so later layers lie farther out and overlay earlier ones on both faces.
        for (float side : new float[] {1.0F, -1.0F}) {
            // Layers move at their own speeds; motionAge advances in two-tick steps.
            drawSolidMembrane(out, m, side * -0.004F, 0.965F,
                    0xFF, 0x5C, 0x01, 0x69);
            drawNoisyRing(out, m, 0.91F, 0.22F, side * 0.002F,
                    0xFF, 0x16, 0x00, 0x2A, motionAge, 0.075F, 4.0F);
            drawNoisyRing(out, m, 1.03F, 0.13F, side * 0.004F,
                    0xFF, 0x69, 0x08, 0x3A, -motionAge, 0.052F, 7.0F);
            // The inner discs alternate motionAge and -motionAge so their wobble drifts in
            // opposite directions, the same alternation the rings use.
            drawDisc(out, m, 0.84F, side * 0.006F, 0x2D, 0x00, 0x00, 0x38, motionAge, 0.060F);
            drawDisc(out, m, 0.69F, side * 0.010F, 0x69, 0x08, 0x00, 0x34, -motionAge, 0.075F);
            drawNoisyRing(out, m, 0.73F, 0.13F, side * 0.014F,
                    0x96, 0x0C, 0x00, 0x7D, motionAge, 0.078F, 5.0F);
            drawNoisyRing(out, m, 0.88F, 0.075F, side * 0.020F,
                    0xFF, 0x37, 0x00, 0xB2, -motionAge, 0.062F, 9.0F);
            drawNoisyRing(out, m, 0.98F, 0.035F, side * 0.026F,
                    0xFF, 0xB9, 0x23, 0xE1, motionAge, 0.045F, 13.0F);

            // Rotating spiral streams.
            drawSpiral(out, m, motionAge * 0.050F, side * 0.032F, 0.036F,
                    0xFF, 0x34, 0x02, 0xBE);
            drawSpiral(out, m, -motionAge * 0.038F + 2.3F, side * 0.040F, 0.040F,
                    0xFF, 0x7D, 0x08, 0xCD);
            drawSpiral(out, m, motionAge * 0.029F + 4.1F, side * 0.048F, 0.032F,
                    0xFF, 0xDC, 0x4B, 0xB4);

            // Flames, shards and lightning on top of the rings.
            drawFlames(out, m, motionAge * 1.15F, side * 0.054F);
            // The entity id seeds the shard and bolt hashes, so neighbouring portals do not
            // flicker in step.
            drawRigidShards(out, m, motionAge, entity.m_19879_(), side * 0.058F);
            drawOutwardLightning(out, m, age, entity.m_19879_(), side * 0.062F);
        }

        // Vertical beam crosses through the center.
        drawBeamCross(out, m, -0.82F, 0.82F, 0.095F, 1.0F, 0.20F, 0.02F, 0.32F);
        drawBeamCross(out, m, -0.78F, 0.78F, 0.032F, 1.0F, 0.82F, 0.22F, 0.88F);

        // Block-seeking lightning is drawn without the portal's scale so that
        // bolts end at real block positions.
        poseStack.m_85849_();
        // Rebuilds the lift and yaw but not the scale, so coordinates here are in blocks relative
        // to the portal center, matching the offsets computed in drawBlockSeekingArcs.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 4.0, 0.0);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));
        drawBlockSeekingArcs(out, poseStack.m_85850_().m_252922_(), entity, age);
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buf, packedLight);
        // Clearing the tint after drawing keeps this portal's color from leaking into a later call
        // on the same thread, which then falls back to the default.
        ACTIVE_TINT.remove();
    }

    /**
     * Fills a disc as 28 fan triangles around the center, each written as a four-vertex group that
     * repeats the center, once per winding. The rim radius ripples with seven waves around the
     * circle, shifted by age, so the edge moves by at most wobble. The center vertex gets half the
     * red and half the alpha. Because colorVertex uses only the brightest input channel, this
     * darkens the center only when red is that channel: 0x2D,0,0 becomes 0x16,0,0 at the center.
     */
    private static void drawDisc(VertexConsumer out, Matrix4f m, float radius, float z,
                                 int r, int g, int b, int a, float age, float wobble) {
        for (int i = 0; i < SEGMENTS; i++) {
            float t0 = 6.2831855F * i / SEGMENTS;
            float t1 = 6.2831855F * (i + 1) / SEGMENTS;
            float r0 = radius + Mth.m_14031_(t0 * 7.0F + age * 0.075F) * wobble;
            float r1 = radius + Mth.m_14031_(t1 * 7.0F + age * 0.075F) * wobble;
            colorVertex(out, m, 0.0F, 0.0F, z, r / 2, g, b, a / 2);
            colorVertex(out, m, Mth.m_14089_(t0) * r0, Mth.m_14031_(t0) * r0, z, r, g, b, a);
            colorVertex(out, m, Mth.m_14089_(t1) * r1, Mth.m_14031_(t1) * r1, z, r, g, b, a);
            colorVertex(out, m, 0.0F, 0.0F, z, r / 2, g, b, a / 2);

            // Same segment with reversed winding for the back face.
            colorVertex(out, m, 0.0F, 0.0F, z, r / 2, g, b, a / 2);
            colorVertex(out, m, Mth.m_14089_(t1) * r1, Mth.m_14031_(t1) * r1, z, r, g, b, a);
            colorVertex(out, m, Mth.m_14089_(t0) * r0, Mth.m_14031_(t0) * r0, z, r, g, b, a);
            colorVertex(out, m, 0.0F, 0.0F, z, r / 2, g, b, a / 2);
        }
    }

    /**
     * Draws both faces of a flat backdrop disc behind the rings and beams.
     */
    private static void drawSolidMembrane(VertexConsumer out, Matrix4f m, float z,
                                           float radius, int r, int g, int b, int a) {
        for (int i = 0; i < SEGMENTS; i++) {
            // Neighbouring segments overlap by a tiny angle.
            float t0 = 6.2831855F * i / SEGMENTS - 0.006F;
            float t1 = 6.2831855F * (i + 1) / SEGMENTS + 0.006F;
            float x0 = Mth.m_14089_(t0) * radius, y0 = Mth.m_14031_(t0) * radius;
            float x1 = Mth.m_14089_(t1) * radius, y1 = Mth.m_14031_(t1) * radius;

            // Center alpha is raised by 20, so with 0x69 the middle reaches 125 while the rim
            // stays at 105. Red is halved at the center as in drawDisc.
            colorVertex(out, m, 0.0F, 0.0F, z, r / 2, g, b, a + 20);
            colorVertex(out, m, x0, y0, z, r, g, b, a);
            colorVertex(out, m, x1, y1, z, r, g, b, a);
            colorVertex(out, m, 0.0F, 0.0F, z, r / 2, g, b, a + 20);

            colorVertex(out, m, 0.0F, 0.0F, z, r / 2, g, b, a + 20);
            colorVertex(out, m, x1, y1, z, r, g, b, a);
            colorVertex(out, m, x0, y0, z, r, g, b, a);
            colorVertex(out, m, 0.0F, 0.0F, z, r / 2, g, b, a + 20);
        }
    }

    /**
     * Draws a band of half-width width around radius, with one quad pair per slice. The radius
     * offset adds a wave of the given frequency that drifts forward with age to a three-wave term
     * that drifts backward at another rate, so the two patterns slide against each other. The
     * offset stays within ±1.65 times amount, for example ±0.124 for amount 0.075. Adjacent slices
     * share their boundary radius because the noise depends only on the slice angle and age.
     */
    private static void drawNoisyRing(VertexConsumer out, Matrix4f m, float radius,
                                       float width, float z, int r, int g, int b, int a,
                                       float age, float amount, float frequency) {
        for (int i = 0; i < SEGMENTS; i++) {
            float t0 = 6.2831855F * i / SEGMENTS;
            float t1 = 6.2831855F * (i + 1) / SEGMENTS;
            float noise0 = Mth.m_14031_(t0 * frequency + age * 0.085F) * amount
                    + Mth.m_14031_(t0 * 3.0F - age * 0.052F) * amount * 0.65F;
            float noise1 = Mth.m_14031_(t1 * frequency + age * 0.085F) * amount
                    + Mth.m_14031_(t1 * 3.0F - age * 0.052F) * amount * 0.65F;
            ringQuad(out, m, t0, t1, radius + noise0, radius + noise1, width, z, r, g, b, a);
        }
    }

    /**
     * Lays 24 steps of a spiral over 2.65 turns, starting at phase, with the radius growing from
     * 0.18 to 0.87 plus a ±0.025 wobble. The caller animates it by moving phase alone.
     */
    private static void drawSpiral(VertexConsumer out, Matrix4f m, float phase,
                                    float z, float width, int r, int g, int b, int a) {
        int steps = 24;
        for (int i = 0; i < steps; i++) {
            // Break the stream into unequal flame tongues.
            if (((i / 7) % 3) == 2) continue;
            float u0 = (float) i / steps;
            float u1 = (float) (i + 1) / steps;
            float t0 = phase + u0 * 6.2831855F * 2.65F;
            float t1 = phase + u1 * 6.2831855F * 2.65F;
            float r0 = 0.18F + u0 * 0.69F + Mth.m_14031_(t0 * 4.0F) * 0.025F;
            float r1 = 0.18F + u1 * 0.69F + Mth.m_14031_(t1 * 4.0F) * 0.025F;
            ribbonQuad(out, m, t0, t1, r0, r1, width, z, r, g, b, a);
        }
    }

    /**
     * Places 28 triangular tongues at even angles on a base radius near 0.91. Each points inward,
     * since the tip is base minus a length between 0.08 and 0.13. The i*2.17 phase keeps the
     * lengths from pulsing together, and the angular half-width grows with i mod 3: 0.028, 0.034,
     * 0.040. The colors are fixed, but colorVertex still replaces their hue with the tint.
     */
    private static void drawFlames(VertexConsumer out, Matrix4f m, float age, float z) {
        int flames = 28;
        for (int i = 0; i < flames; i++) {
            float angle = 6.2831855F * i / flames;
            float length = 0.08F + (Mth.m_14031_(age * 0.035F + i * 2.17F) + 1.0F) * 0.025F;
            float width = 0.028F + (i % 3) * 0.006F;
            float base = 0.91F + Mth.m_14031_(angle * 5.0F - age * 0.025F) * 0.025F;
            float tip = base - length;
            float left = angle - width, right = angle + width;
            colorVertex(out, m, Mth.m_14089_(left) * base, Mth.m_14031_(left) * base, z, 0xFF, 0x4B, 0x00, 0xC3);
            colorVertex(out, m, Mth.m_14089_(angle) * tip, Mth.m_14031_(angle) * tip, z, 0xFF, 0xEB, 0x50, 0xEB);
            colorVertex(out, m, Mth.m_14089_(right) * base, Mth.m_14031_(right) * base, z, 0xFF, 0x4B, 0x00, 0xC3);

            // Reversed winding so the flame shows from behind.
            colorVertex(out, m, Mth.m_14089_(left) * base, Mth.m_14031_(left) * base, z, 0xFF, 0x4B, 0x00, 0xC3);
            colorVertex(out, m, Mth.m_14089_(left) * base, Mth.m_14031_(left) * base, z, 0xFF, 0x4B, 0x00, 0xC3);
            colorVertex(out, m, Mth.m_14089_(right) * base, Mth.m_14031_(right) * base, z, 0xFF, 0x4B, 0x00, 0xC3);
            colorVertex(out, m, Mth.m_14089_(angle) * tip, Mth.m_14031_(angle) * tip, z, 0xFF, 0xEB, 0x50, 0xEB);
            colorVertex(out, m, Mth.m_14089_(left) * base, Mth.m_14031_(left) * base, z, 0xFF, 0x4B, 0x00, 0xC3);
        }
    }

    /**
     * Rigid quad shards around the center. Their layout is re-randomized in
     * stepped increments instead of sliding smoothly.
     */
    private static void drawRigidShards(VertexConsumer out, Matrix4f m, float age,
                                         int portalId, float z) {
        // The shard layout changes every four ticks of motion age.
        int state = Mth.m_14143_(age / 4.0F);
        // Each of the 22 slots hashes the portal id, the layout state and its index, then reads
        // fields from the 32 bits, some of which overlap. The low byte decides skipping and angle
        // jitter, the bits from 8 and 16 onward set width and inner radius, and the top byte sets
        // the outer extension.
        for (int i = 0; i < 22; i++) {
            int bits = mix(portalId * 71 + state * 313 + i * 2017);
            // A slot is kept when its low byte is 190 or less, which is 191 of 256 values, so
            // about three quarters of the shards show in each layout.
            if ((bits & 255) > 190) continue; // some shards are randomly skipped

            float angle = 6.2831855F * i / 22.0F
                    + (fraction(bits) - 0.5F) * 0.18F;
            float half = 0.035F + fraction(bits >>> 8) * 0.075F;
            float inner = 0.34F + fraction(bits >>> 16) * 0.40F;
            // The outer edge sits 0.16 to 0.43 beyond inner. It is clamped at 1.05, so shards
            // starting near the 0.74 maximum inner radius stop just past the rim.
            float outer = Mth.m_14036_(inner + 0.16F + (bits >>> 24) / 255.0F * 0.27F,
                    0.0F, 1.05F);
            float slant = (fraction(mix(bits + 91)) - 0.5F) * 0.16F;
            // Alpha ranges from 0x4B to 0x8A and green from 0x2D to 0x6C, each taken from six hash
            // bits.
            int alpha = 0x4B + ((bits >>> 25) & 63);
            drawShardQuad(out, m, angle, half, inner, outer, slant, z,
                    0xFF, 0x2D + ((bits >>> 12) & 63), 0x02, alpha);
        }
    }

    /**
     * Builds a trapezoid whose inner edge spans angle±half at radius inner and whose outer edge is
     * that span turned by slant at radius outer, which gives the shard its lean. The outer corners
     * are a brighter orange and 35 more opaque than the inner ones.
     */
    private static void drawShardQuad(VertexConsumer out, Matrix4f m, float angle,
                                       float half, float inner, float outer, float slant,
                                       float z, int r, int g, int b, int a) {
        float a0 = angle - half, a1 = angle + half, a2 = a1 + slant, a3 = a0 + slant;
        colorVertex(out, m, Mth.m_14089_(a0) * inner, Mth.m_14031_(a0) * inner, z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a1) * inner, Mth.m_14031_(a1) * inner, z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a2) * outer, Mth.m_14031_(a2) * outer, z, 0xFF, 0xB4, 0x28, a + 35);
        colorVertex(out, m, Mth.m_14089_(a3) * outer, Mth.m_14031_(a3) * outer, z, 0xFF, 0xB4, 0x28, a + 35);

        // Reversed winding for the back face.
        colorVertex(out, m, Mth.m_14089_(a3) * outer, Mth.m_14031_(a3) * outer, z, 0xFF, 0xB4, 0x28, a + 35);
        colorVertex(out, m, Mth.m_14089_(a2) * outer, Mth.m_14031_(a2) * outer, z, 0xFF, 0xB4, 0x28, a + 35);
        colorVertex(out, m, Mth.m_14089_(a1) * inner, Mth.m_14031_(a1) * inner, z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a0) * inner, Mth.m_14031_(a0) * inner, z, r, g, b, a);
    }

    /**
     * Discharges jagged, sometimes forked bolts outward from the outer ring.
     * Each random decision is re-derived every four ticks.
     */
    private static void drawOutwardLightning(VertexConsumer out, Matrix4f m, float age,
                                              int portalId, float z) {
        // All bolts share one burst index, so every candidate is re-rolled together at each
        // four-tick boundary. burstLife measures time into the current burst.
        int burst = Mth.m_14143_(age / 4.0F);
        float burstLife = age % 4.0F;
        int candidates = 14;
        for (int b = 0; b < candidates; b++) {
            int bits = mix(portalId * 31 + burst * 131 + b * 977);
            // A candidate is kept when its low byte is at most 105, which is 106 of 256 values, so
            // about 6 of the 14 fire per burst on average.
            if ((bits & 255) > 105) continue;

            float angle = fraction(bits >>> 8) * 6.2831855F;
            float length = 0.80F + fraction(bits >>> 16) * 1.20F;
            // Fade falls linearly across the burst and has a floor of 0.15. burstLife 0 gives 1.0
            // and 2 gives 0.5, while 3.6 would give 0.1 but is held at 0.15.
            float fade = Mth.m_14036_(1.0F - burstLife / 4.0F, 0.15F, 1.0F);
            float px = Mth.m_14089_(angle) * 0.93F;
            float py = Mth.m_14031_(angle) * 0.93F;
            // Each bolt has 4 to 7 segments, taken from two hash bits. Each joint steps outward by
            // length/segments from radius 0.93 and is pushed sideways by a bend that shrinks
            // toward the tip, from at most ±0.08 down to ±0.044 at the last joint.
            int segments = 4 + ((bits >>> 24) & 3);
            for (int i = 1; i <= segments; i++) {
                // Each joint gets its own hash from the bolt bits, so the bolt shape stays fixed
                // for the whole burst.
                int fine = mix(bits + i * 0x45D9F3B);
                float u = (float) i / segments;
                float outward = 0.93F + u * length;
                float bend = (fraction(fine) - 0.5F) * 0.16F * (1.0F - u * 0.45F);
                // Rotates the (outward, bend) pair by angle, so bend is measured across the bolt's
                // direction.
                float x = Mth.m_14089_(angle) * outward
                        - Mth.m_14031_(angle) * bend;
                float y = Mth.m_14031_(angle) * outward
                        + Mth.m_14089_(angle) * bend;
                drawLightningSegment(out, m, px, py, x, y, z, 0.017F,
                        0xFF, 0x52, 0x04, (int)(205 * fade));
                // The thin bright core sits 0.002 farther from the portal plane than the orange
                // glow, on the same side as z, so it lies over the glow on both mirrored passes.
                drawLightningSegment(out, m, px, py, x, y, z + Math.copySign(0.002F, z), 0.006F,
                        0xFF, 0xEB, 0x78, (int)(245 * fade));
                px = x;
                py = y;
            }
            // One bolt in four, chosen by two hash bits, gets a single branch from its tip. The
            // branch is angled 0.22 radians to a side chosen by the lowest bit and is 42 percent
            // as long as the bolt.
            if (((bits >>> 5) & 3) == 0) {
                float branch = angle + ((bits & 1) == 0 ? 0.22F : -0.22F);
                float branchLength = length * 0.42F;
                float x = px + Mth.m_14089_(branch) * branchLength;
                float y = py + Mth.m_14031_(branch) * branchLength;
                drawLightningSegment(out, m, px, py, x, y, z, 0.011F,
                        0xFF, 0x87, 0x12, (int)(190 * fade));
            }
        }
    }

    /**
     * Turns a 2D segment into a flat strip. (nx, ny) is the perpendicular (-dy, dx) scaled by inv
     * and width, and the strip's corners are both endpoints pushed either way along it.
     */
    private static void drawLightningSegment(VertexConsumer out, Matrix4f m,
                                              float x0, float y0, float x1, float y1,
                                              float z, float width, int r, int g, int b, int a) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float inv = Mth.m_264536_(dx * dx + dy * dy);
        float nx = -dy * inv * width;
        float ny = dx * inv * width;
        colorVertex(out, m, x0 - nx, y0 - ny, z, r, g, b, a);
        colorVertex(out, m, x0 + nx, y0 + ny, z, r, g, b, a);
        colorVertex(out, m, x1 + nx, y1 + ny, z, r, g, b, a);
        colorVertex(out, m, x1 - nx, y1 - ny, z, r, g, b, a);

        // Reversed winding so every bolt is visible from both sides.
        colorVertex(out, m, x1 - nx, y1 - ny, z, r, g, b, a);
        colorVertex(out, m, x1 + nx, y1 + ny, z, r, g, b, a);
        colorVertex(out, m, x0 + nx, y0 + ny, z, r, g, b, a);
        colorVertex(out, m, x0 - nx, y0 - ny, z, r, g, b, a);
    }

    /**
     * Pairs a chosen block position with its squared distance from the portal center, so the heap
     * can order candidates without working the distance out again.
     */
    private record BlockTarget(BlockPos pos, double distanceSquared) {}

    /** Draws up to six bolts to nearby exposed blocks, re-rolled every six ticks. */
    private static void drawBlockSeekingArcs(VertexConsumer out, Matrix4f m,
                                              MurderPortalEntity entity, float age) {
        // pulse buckets age into six-tick windows. The bolt hash includes it, so every bolt's
        // jitter changes at each window, while fade dims the bolts from 1.0 to a 0.20 floor within
        // the window.
        int pulse = Mth.m_14143_(age / 6.0F);
        float fade = Mth.m_14036_(1.0F - (age % 6.0F) / 6.0F, 0.20F, 1.0F);
        // The entity's angle, in degrees, becomes a rotation that brings world offsets into the
        // same yawed frame the caller set up.
        double radians = Math.toRadians(entity.m_146908_());
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // The block scan runs every time this method runs. Its cost is the full 21 by 15 by 21
        // volume, plus neighbour checks for each position that gets past the first tests.
        PriorityQueue<BlockTarget> targets = findNearestExposedBlocks(entity, 6);
        int index = 0;
        // Iterating a heap does not give distance order, so index follows the heap layout and only
        // varies the hash from bolt to bolt.
        for (BlockTarget target : targets) {
            BlockPos pos = target.pos();
            // Mixing the block coordinates into the seed ties each bolt's jitter pattern to its
            // target, so a change of target also changes the shape.
            int bits = mix(entity.m_19879_() * 47 + pulse * 193
                    + index++ * 1543 + pos.m_123341_() * 31 + pos.m_123342_() * 17
                    + pos.m_123343_());
            float dx = (float)(pos.m_123341_() + 0.5 - entity.m_20185_());
            float dz = (float)(pos.m_123343_() + 0.5 - entity.m_20189_());
            float tx = dx * cos + dz * sin;
            float tz = -dx * sin + dz * cos;
            // The vertical offset is measured from the portal center four blocks above the entity,
            // matching the lift applied before this call.
            float ty = (float)(pos.m_123342_() + 0.5 - (entity.m_20186_() + 4.0));

            // The portal is scaled 2.15 on X/Z and 4 on Y.
            float entry = (float) Mth.m_14136_(ty / 4.0F, tx / 2.15F);
            // The start point uses half-axes of 2.0 across and 3.75 up, inside the 2.15 by 4
            // extent of the scaled unit circle, and lies in the portal plane at z 0.
            float sx = Mth.m_14089_(entry) * 2.0F;
            float sy = Mth.m_14031_(entry) * 3.75F;
            drawSeekingBolt(out, m, sx, sy, 0.0F, tx, ty, tz, bits, fade);
        }
    }

    /**
     * Scans 21 by 15 by 21 positions around the entity's block and returns at most limit
     * qualifying blocks whose centers lie between √5 (about 2.2) and √145 (about 12.0) blocks from
     * the portal center. The heap keeps the farthest candidate at its head, so each overflow drops
     * it and the nearest ones survive.
     */
    private static PriorityQueue<BlockTarget> findNearestExposedBlocks(
            MurderPortalEntity entity, int limit) {
        PriorityQueue<BlockTarget> nearest = new PriorityQueue<>(
                Comparator.comparingDouble(BlockTarget::distanceSquared).reversed());
        BlockPos center = entity.m_20183_();
        // The y range of -3 to 11 around the entity's block is symmetric about this center four
        // blocks up, covering seven blocks each way.
        double ox = entity.m_20185_(), oy = entity.m_20186_() + 4.0, oz = entity.m_20189_();
        for (int x = -10; x <= 10; x++) {
            for (int y = -3; y <= 11; y++) {
                for (int z = -10; z <= 10; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = entity.m_9236_().m_8055_(pos);
                    // A position qualifies only when both state checks fail on it and at least one
                    // of its six neighbours passes one of them.
                    if (state.m_60795_()
                            || state.m_60812_(entity.m_9236_(), pos).m_83281_()
                            || !hasExposedFace(entity, pos)) continue;
                    double ddx = pos.m_123341_() + 0.5 - ox;
                    double ddy = pos.m_123342_() + 0.5 - oy;
                    double ddz = pos.m_123343_() + 0.5 - oz;
                    double distanceSquared = ddx * ddx + ddy * ddy + ddz * ddz;
                    // The lower bound keeps bolts off blocks right beside the portal center. The
                    // upper bound caps reach at about 12 blocks, which is less than the scan box's
                    // corners would allow.
                    if (distanceSquared < 5.0 || distanceSquared > 145.0) continue;
                    // Max-heap on distance: polling drops the farthest candidate.
                    nearest.offer(new BlockTarget(pos.m_7949_(), distanceSquared));
                    if (nearest.size() > limit) nearest.poll();
                }
            }
        }
        return nearest;
    }

    /** Requires one exposed face, preventing selection of buried terrain. */
    private static boolean hasExposedFace(MurderPortalEntity entity, BlockPos target) {
        // Returns true at the first direction whose neighbour passes either of the two checks used
        // in the scan. A block whose six neighbours all fail both checks returns false.
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = target.m_121945_(direction);
            BlockState state = entity.m_9236_().m_8055_(neighbor);
            if (state.m_60795_()
                    || state.m_60812_(entity.m_9236_(), neighbor).m_83281_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a 3D bolt from the portal start point to the block in nine joints. Each joint is
     * placed toward the target by fraction u, plus hash-driven jitter on x, y and z, so the same
     * bits give the same path for a whole pulse.
     */
    private static void drawSeekingBolt(VertexConsumer out, Matrix4f m,
                                         float sx, float sy, float sz,
                                         float tx, float ty, float tz,
                                         int bits, float fade) {
        int joints = 9;
        float px = sx, py = sy, pz = sz;
        for (int i = 1; i <= joints; i++) {
            float u = i / (float) joints;
            int fine = mix(bits + i * 0x632BE5AB);
            // Jitter peaks mid-bolt; the last joint lands exactly on the target.
            float amount = i == joints ? 0.0F : 0.42F * Mth.m_14031_(u * (float) Math.PI);
            float x = Mth.m_14179_(u, sx, tx) + (fraction(fine) - 0.5F) * amount;
            float y = Mth.m_14179_(u, sy, ty) + (fraction(fine >>> 8) - 0.5F) * amount;
            float z = Mth.m_14179_(u, sz, tz) + (fraction(fine >>> 16) - 0.5F) * amount;
            // For every segment the wide dim glow is drawn before the narrow bright core, so the
            // core lies over it.
            drawLightningSegment3d(out, m, px, py, pz, x, y, z, 0.055F,
                    0xFF, 0x46, 0x03, (int)(210 * fade));
            drawLightningSegment3d(out, m, px, py, pz, x, y, z, 0.018F,
                    0xFF, 0xEB, 0x7D, (int)(250 * fade));
            px = x;
            py = y;
            pz = z;
        }
    }

    private static void drawLightningSegment3d(VertexConsumer out, Matrix4f m,
                                                float x0, float y0, float z0,
                                                float x1, float y1, float z1,
                                                float width, int r, int g, int b, int a) {
        // Two perpendicular quads, one widened along X and one along Z.
        drawBeamSegmentQuad(out, m, x0, y0, z0, x1, y1, z1, width, 0.0F, r, g, b, a);
        drawBeamSegmentQuad(out, m, x0, y0, z0, x1, y1, z1, 0.0F, width, r, g, b, a);
    }

    /**
     * Extrudes a segment sideways by (wx, 0, wz) at both ends, leaving y unchanged, and writes the
     * quad in both windings so it shows from either side.
     */
    private static void drawBeamSegmentQuad(VertexConsumer out, Matrix4f m,
                                             float x0, float y0, float z0,
                                             float x1, float y1, float z1,
                                             float wx, float wz, int r, int g, int b, int a) {
        colorVertex(out, m, x0 - wx, y0, z0 - wz, r, g, b, a);
        colorVertex(out, m, x0 + wx, y0, z0 + wz, r, g, b, a);
        colorVertex(out, m, x1 + wx, y1, z1 + wz, r, g, b, a);
        colorVertex(out, m, x1 - wx, y1, z1 - wz, r, g, b, a);

        colorVertex(out, m, x1 - wx, y1, z1 - wz, r, g, b, a);
        colorVertex(out, m, x1 + wx, y1, z1 + wz, r, g, b, a);
        colorVertex(out, m, x0 + wx, y0, z0 + wz, r, g, b, a);
        colorVertex(out, m, x0 - wx, y0, z0 - wz, r, g, b, a);
    }

    /**
     * Integer hash built from xor-shifts and odd multipliers, with int overflow wrapping. The same
     * input always gives the same output, which is what keeps every random layout steady within a
     * time bucket, and nearby seeds such as consecutive indices come out spread across all 32
     * bits.
     */
    private static int mix(int value) {
        value ^= value >>> 16;
        value *= 0x7FEB352D;
        value ^= value >>> 15;
        value *= 0x846CA68B;
        return value ^ (value >>> 16);
    }

    /**
     * Maps the low 16 bits to the range 0 to 1 inclusive, so 0x8000 gives about 0.5. Callers shift
     * the hash first to read other bit ranges.
     */
    private static float fraction(int value) {
        return (value & 0xFFFF) / 65535.0F;
    }

    /**
     * Writes one annular segment from angle a0 to a1, with edges at r0±width and r1±width. Each
     * end may have its own radius, which is how the noisy rings and spirals bend.
     */
    private static void ringQuad(VertexConsumer out, Matrix4f m, float a0, float a1,
                                  float r0, float r1, float width, float z,
                                  int r, int g, int b, int a) {
        colorVertex(out, m, Mth.m_14089_(a0) * (r0 - width), Mth.m_14031_(a0) * (r0 - width), z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a0) * (r0 + width), Mth.m_14031_(a0) * (r0 + width), z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a1) * (r1 + width), Mth.m_14031_(a1) * (r1 + width), z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a1) * (r1 - width), Mth.m_14031_(a1) * (r1 - width), z, r, g, b, a);

        // Second face with reversed winding.
        colorVertex(out, m, Mth.m_14089_(a1) * (r1 - width), Mth.m_14031_(a1) * (r1 - width), z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a1) * (r1 + width), Mth.m_14031_(a1) * (r1 + width), z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a0) * (r0 + width), Mth.m_14031_(a0) * (r0 + width), z, r, g, b, a);
        colorVertex(out, m, Mth.m_14089_(a0) * (r0 - width), Mth.m_14031_(a0) * (r0 - width), z, r, g, b, a);
    }

    private static void ribbonQuad(VertexConsumer out, Matrix4f m, float a0, float a1,
                                    float r0, float r1, float width, float z,
                                    int r, int g, int b, int a) {
        // Spiral pieces are ring segments whose two ends differ in radius, so the ring quad
        // already fits them.
        ringQuad(out, m, a0, a1, r0, r1, width, z, r, g, b, a);
    }

    /**
     * Replaces the hue of every vertex with the tint. Each tint channel becomes 0.78·c+56, scaled
     * by the brightest given channel over 255, while alpha passes through. With the default
     * 0xFF5A12 tint and input 0xFF,0x16,0x00, brightness is 1 and the result is about 254, 126,
     * 70. Input 0x2D,0,0 scales that by 0.176 to about 44, 22, 12.
     */
    private static void colorVertex(VertexConsumer out, Matrix4f m,
                                     float x, float y, float z,
                                     int red, int green, int blue, int alpha) {
        int tint = ACTIVE_TINT.get();
        // Only the largest input channel matters, so two inputs with the same maximum render alike
        // apart from alpha.
        float brightness = Math.max(red, Math.max(green, blue)) / 255.0F;
        int tintedR = Mth.m_14045_((int)(((tint >> 16 & 255) * 0.78F + 56.0F) * brightness), 0, 255);
        int tintedG = Mth.m_14045_((int)(((tint >> 8 & 255) * 0.78F + 56.0F) * brightness), 0, 255);
        int tintedB = Mth.m_14045_((int)(((tint & 255) * 0.78F + 56.0F) * brightness), 0, 255);
        out.m_252986_(m, x, y, z).m_6122_(tintedR, tintedG, tintedB, alpha).m_5752_();
    }

    /**
     * Takes color as 0 to 1 floats, unlike the other helpers, and draws two vertical quads crossed
     * at right angles through the axis.
     */
    private static void drawBeamCross(VertexConsumer out, Matrix4f m,
                                       float y0, float y1, float halfWidth,
                                       float r, float g, float b, float a) {
        drawBeamQuad(out, m, y0, y1, halfWidth, 0.0F, r, g, b, a);
        drawBeamQuad(out, m, y0, y1, 0.0F, halfWidth, r, g, b, a);
    }

    private static void drawBeamQuad(VertexConsumer out, Matrix4f m,
                                      float y0, float y1, float wx, float wz,
                                      float r, float g, float b, float a) {
        // Truncates rather than rounds, so 0.32 becomes 81, 0.88 becomes 224 and 0.02 becomes 5.
        int ir = (int) (r * 255), ig = (int) (g * 255),
                ib = (int) (b * 255), ia = (int) (a * 255);
        colorVertex(out, m, -wx, y0, -wz, ir, ig, ib, ia);
        colorVertex(out, m, +wx, y0, +wz, ir, ig, ib, ia);
        colorVertex(out, m, +wx, y1, +wz, ir, ig, ib, ia);
        colorVertex(out, m, -wx, y1, -wz, ir, ig, ib, ia);

        // Same rectangle with reversed winding so it shows from both sides.
        colorVertex(out, m, -wx, y1, -wz, ir, ig, ib, ia);
        colorVertex(out, m, +wx, y1, +wz, ir, ig, ib, ia);
        colorVertex(out, m, +wx, y0, +wz, ir, ig, ib, ia);
        colorVertex(out, m, -wx, y0, -wz, ir, ig, ib, ia);
    }

    @Override
    public ResourceLocation m_5478_(MurderPortalEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
