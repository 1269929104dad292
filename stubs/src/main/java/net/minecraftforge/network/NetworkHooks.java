// Stand-in for Forge's NetworkHooks: builds the packet that tells clients an entity spawned.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    private NetworkHooks() {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    // The entity's id and position, as the spawn message carries them.
    public record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {
        @Override
        public void write(FriendlyByteBuf buffer) {
            buffer.m_130130_(entity.m_19879_());
            buffer.writeDouble(entity.m_20185_());
            buffer.writeDouble(entity.m_20186_());
            buffer.writeDouble(entity.m_20189_());
        }
    }
}
