// Stand-in for net.minecraft.core.particles.ParticleTypes: the vanilla particle types the mod uses (registered as minecraft:<name>).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false); // FLAME
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false); // SMOKE
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false); // CRIT
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(true);  // ELECTRIC_SPARK
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false);

    private ParticleTypes() {
    }
}
