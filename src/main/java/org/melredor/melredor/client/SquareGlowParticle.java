/*
 * Draws one small textured particle for three effects that differ by provider: a fuse spark with a
 * fixed colour, a shield spark coloured by the nearest `AlphaMinerEntity`, and a blood drop with a
 * randomized dark red. Each provider passes its sprite set, a blood flag and a 0xRRGGBB colour to
 * the private constructor, which sets lifetime, size, motion and colour. Alpha then fades linearly
 * to zero each tick.
 */
package org.melredor.melredor.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.phys.AABB;

import org.melredor.melredor.entity.AlphaMinerEntity;

public class SquareGlowParticle extends TextureSheetParticle {
    /**
     * True for every non-blood particle. It makes `m_6355_` return the packed full light value
     * 0x00F000F0 (block and sky 15), so sparks stay bright in the dark, while blood uses the world
     * light.
     */
    private final boolean emissive;

    private SquareGlowParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double velocityX,
            double velocityY,
            double velocityZ,
            SpriteSet sprites,
            boolean blood,
            int color
    ) {
        super(level, x, y, z, velocityX, velocityY, velocityZ);
        this.emissive = !blood;
        this.m_108335_(sprites);
        this.f_172258_ = 0.88F;
        this.f_107226_ = blood ? 0.64F : 0.44F;
        // `m_188503_(n)` yields 0..n-1, so blood lives 18–27 ticks and the other kinds 12–25.
        this.f_107225_ = blood ? 18 + this.f_107223_.m_188503_(10) : 12 + this.f_107223_.m_188503_(14);
        float baseSize = blood ? 0.012F : 0.018F;
        // The size is the base times a factor in [1.5, 3.0): blood 0.018–0.036, others
        // 0.027–0.054.
        this.f_107663_ = baseSize * (1.5F + this.f_107223_.m_188501_() * 1.5F);

        // Blood draws its own random channels (red 0.24–0.40, green 0.005–0.023, blue
        // 0.005–0.017), so the colour argument has no effect here.
        if (blood) {
            this.m_107253_(
                    0.24F + this.f_107223_.m_188501_() * 0.16F,
                    0.005F + this.f_107223_.m_188501_() * 0.018F,
                    0.005F + this.f_107223_.m_188501_() * 0.012F
            );
        } else {
            // Unpacks 0xRRGGBB into 0–1 channels, ignoring any top byte; e.g. 0x66CCFF gives 0.4,
            // 0.8, 1.0.
            this.m_107253_(
                    (color >> 16 & 255) / 255.0F,
                    (color >> 8 & 255) / 255.0F,
                    (color & 255) / 255.0F
            );
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTick) {
        return this.emissive ? 0x00F000F0 : super.m_6355_(partialTick);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // After the base tick advances `f_107224_`, `f_107230_` is 1 minus age over lifetime, e.g.
        // age 6 of 12 gives 0.5, falling to 0 at the end of life.
        this.f_107230_ = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
    }

    public static class GrenadeFuseProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public GrenadeFuseProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double velocityX,
                double velocityY,
                double velocityZ
        ) {
            return new SquareGlowParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites, false, 0xFFD52A);
        }
    }

    public static class ShieldProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public ShieldProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double velocityX,
                double velocityY,
                double velocityZ
        ) {
            return new SquareGlowParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites, false, nearestShieldColor(level, x, y, z));
        }

        /**
         * Searches a 6-block cube centred on the spawn point and keeps the miner with the smallest
         * `m_20275_`. Because the test is strict, the first one found wins a tie. With no miner
         * nearby, the fallback 0x66CCFF is used.
         */
        private static int nearestShieldColor(ClientLevel level, double x, double y, double z) {
            AlphaMinerEntity closest = null;
            double closestDistance = Double.MAX_VALUE;
            for (AlphaMinerEntity miner : level.m_45976_(AlphaMinerEntity.class, new AABB(x - 3.0D, y - 3.0D, z - 3.0D, x + 3.0D, y + 3.0D, z + 3.0D))) {
                double distance = miner.m_20275_(x, y, z);
                if (distance < closestDistance) {
                    closest = miner;
                    closestDistance = distance;
                }
            }
            return closest == null ? 0x66CCFF : closest.getShieldParticleColor();
        }
    }

    public static class BloodProvider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public BloodProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double velocityX,
                double velocityY,
                double velocityZ
        ) {
            return new SquareGlowParticle(level, x, y, z, velocityX, velocityY, velocityZ, sprites, true, 0x550000);
        }
    }
}
