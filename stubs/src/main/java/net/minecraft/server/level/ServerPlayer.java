// Stand-in for Minecraft's ServerPlayer: the server's player; ticks the shared cooldowns and holds the game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Creative lets the player build instantly and take no damage (abilities are shared with the client player). */
    public void setGameMode(boolean creative) {
        m_150110_().f_35937_ = creative;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_36335_().tick();
    }
}
