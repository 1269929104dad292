// Stand-in for net.minecraft.client.particle.ParticleRenderType: how a particle sheet is drawn; particles are recorded under its name.
package net.minecraft.client.particle;

import java.util.Locale;

import net.minecraft.client.renderer.RenderType;

public final class ParticleRenderType {
    public static final ParticleRenderType f_107431_ = new ParticleRenderType("PARTICLE_SHEET_TRANSLUCENT");

    private final String name;

    private ParticleRenderType(String name) {
        this.name = name;
    }

    public RenderType renderType() {
        return new RenderType(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return name;
    }
}
