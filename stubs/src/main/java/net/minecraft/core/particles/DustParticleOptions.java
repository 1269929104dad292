// Stand-in for net.minecraft.core.particles.DustParticleOptions: a coloured dust particle (minecraft:dust).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;

    public DustParticleOptions(Vector3f color, float scale) {
        // Scale is dropped; Minecraft's class keeps it.
        this.color = color;
    }

    public Vector3f getColor() {
        return color;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
