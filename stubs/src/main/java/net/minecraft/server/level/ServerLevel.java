// Stand-in for Minecraft's ServerLevel: owns the entities, ticks them, sends sounds and particles to the client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.EventLog;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private int nextId = 1;
    private long gameTime;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public List<Entity> entityList() {
        return entities;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /** Gives the entity the next id, adds it and posts EntityJoinLevelEvent for this level, then for the client level. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        // Ids are handed out when an entity is added, and one is used up even when the join event
        // is cancelled; Minecraft gives each entity its id when it is constructed.
        entity.setId(nextId++);
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        ClientLevel client = clientLevel();
        if (client != null && !(entity instanceof ServerPlayer)) {
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, client));
        }
        return true;
    }

    private static ClientLevel clientLevel() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft == null ? null : minecraft.f_91073_;
    }

    /** One server tick: level tick START, every entity not removed, removal of the removed, level tick END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
        gameTime++;
    }

    // The only listener is the player; a sound it made itself was already played on its client.
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (!(except instanceof ServerPlayer)) {
            printSound(sound, x, y, z, volume, pitch);
        }
    }

    /** Prints one line, then spawns the particles on the client (as the particle packet does). */
    public int m_8767_(ParticleOptions options, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        EventLog.add(String.format(Locale.ROOT, "particles %s x%d %.2f %.2f %.2f", particleId(options), count, x, y, z));
        ClientLevel client = clientLevel();
        if (client == null) {
            return 0;
        }
        if (count == 0) {
            client.spawnParticle(options, x, y, z, dx * speed, dy * speed, dz * speed);
        } else {
            for (int i = 0; i < count; i++) {
                client.spawnParticle(options,
                        x + f_46441_.m_188583_() * dx, y + f_46441_.m_188583_() * dy, z + f_46441_.m_188583_() * dz,
                        f_46441_.m_188583_() * speed, f_46441_.m_188583_() * speed, f_46441_.m_188583_() * speed);
            }
        }
        // Counts every player not removed, whatever its distance; Minecraft's sendParticles
        // returns how many players in range were sent the packet.
        return m_6907_().size();
    }
}
