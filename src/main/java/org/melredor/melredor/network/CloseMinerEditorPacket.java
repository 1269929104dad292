/*
 * Sent to the server to end customization of one miner entity for the player who sent it. encode
 * writes the entity id and decode reads it back, so the two must keep the same order. handle
 * queues the lookup onto the game thread, and it marks the packet handled straight away rather
 * than waiting for that work.
 */
package org.melredor.melredor.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

import org.melredor.melredor.entity.AlphaMinerEntity;

public record CloseMinerEditorPacket(int entityId) {
	public static void encode(CloseMinerEditorPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130130_(packet.entityId);
	}

	public static CloseMinerEditorPacket decode(FriendlyByteBuf buffer) {
		return new CloseMinerEditorPacket(buffer.m_130242_());
	}

	public static void handle(CloseMinerEditorPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// With no sending player the message has no one to end customization for, so it is
			// dropped.
			if (player == null) {
				return;
			}

			Entity entity = player.m_9236_().m_6815_(packet.entityId);
			// An id that finds no entity, or finds an entity that is not an AlphaMinerEntity, is
			// ignored.
			if (entity instanceof AlphaMinerEntity miner) {
				miner.endCustomization(player);
			}
		});
		context.setPacketHandled(true);
	}
}
