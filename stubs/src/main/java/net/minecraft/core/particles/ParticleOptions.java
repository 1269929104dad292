// Stand-in for net.minecraft.core.particles.ParticleOptions: what a particle spawn asks for (its type and settings).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
