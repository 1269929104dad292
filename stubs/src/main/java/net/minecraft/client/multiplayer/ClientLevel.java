// Stand-in for Minecraft's ClientLevel: the client's view of the server level (same entities and blocks, plus the local player).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.EventLog;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private LocalPlayer player;

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
        shareWorldOf(server);
    }

    /** Sets the local player; it takes its server twin's id and joins this level. */
    public void setPlayer(LocalPlayer player) {
        this.player = player;
        for (ServerPlayer serverPlayer : server.m_6907_()) {
            if (serverPlayer.m_20148_().equals(player.m_20148_())) {
                player.setId(serverPlayer.m_19879_());
            }
        }
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
    }

    @Override
    public List<Entity> entityList() {
        List<Entity> seen = new ArrayList<>();
        for (Entity entity : server.entityList()) {
            if (!(entity instanceof ServerPlayer)) {
                seen.add(entity);
            }
        }
        if (player != null) {
            seen.add(player);
        }
        return seen;
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    // A client has no server of its own, as in Minecraft.
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    // The client plays a sound only when its own player made it (the server plays everyone else's).
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except != null && except == player) {
            printSound(sound, x, y, z, volume, pitch);
        }
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        printSound(sound, x, y, z, volume, pitch);
    }

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        EventLog.add(String.format(Locale.ROOT, "particle %s %.2f %.2f %.2f", particleId(options), x, y, z));
        spawnParticle(options, x, y, z, dx, dy, dz);
    }

    /** Creates the particle without printing (ServerLevel.sendParticles already printed one line for all of them). */
    public void spawnParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null) {
            minecraft.particleEngine.createParticle(options, x, y, z, dx, dy, dz);
        }
    }
}
