// Stand-in for net.minecraft.client.particle.ParticleEngine: creates the mod's particles through their registered providers, ticks and draws them; other types are only counted.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private static final Map<ParticleType<?>, SpriteParticleRegistration<?>> REGISTRATIONS = new LinkedHashMap<>();

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Map<String, Integer> unhandledCounts = new TreeMap<>();

    public static <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        REGISTRATIONS.put(type, registration);
    }

    /** Makes the particle through its type's provider and keeps it; a type without a provider is counted and skipped. */
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) provider(options.getType());
        if (provider == null) {
            unhandledCounts.merge(String.valueOf(ForgeRegistries.PARTICLE_TYPES.getKey(options.getType())), 1, Integer::sum);
            return null;
        }
        Particle particle = provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    private ParticleProvider<?> provider(ParticleType<?> type) {
        SpriteParticleRegistration<?> registration = REGISTRATIONS.get(type);
        if (registration == null) {
            return null;
        }
        return providers.computeIfAbsent(type, t -> registration.create(sprites(t)));
    }

    /** The sprite set of a type: one sprite named by the type's id, spanning the whole texture. */
    private static SpriteSet sprites(ParticleType<?> type) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        TextureAtlasSprite sprite = new TextureAtlasSprite(id, 0.0F, 0.0F, 1.0F, 1.0F);
        return random -> sprite;
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    public void render(PoseStack poseStack, MultiBufferSource buffers, float partialTick) {
        Quaternionf camera = Minecraft.m_91087_().getEntityRenderDispatcher().cameraOrientation();
        for (Particle particle : particles) {
            if (buffers instanceof RecordingBufferSource recording) {
                recording.drawer("particle " + (particle instanceof TextureSheetParticle sheet && sheet.sprite != null
                        ? sheet.sprite.name() : particle.getClass().getSimpleName()));
            }
            particle.render(buffers.m_6299_(particle.m_7556_().renderType()), poseStack.m_85850_(), camera, partialTick);
        }
    }

    /** Drops every particle and the counts (a new game). */
    public void clearParticles() {
        particles.clear();
        unhandledCounts.clear();
    }

    /** How many spawns of each type had no provider (vanilla particle types), by type id. */
    public Map<String, Integer> unhandledCounts() {
        return unhandledCounts;
    }
}
