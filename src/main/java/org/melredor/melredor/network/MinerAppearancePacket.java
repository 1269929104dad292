/*
 * Carries a client request to restyle or reset one miner entity. The server applies it only after
 * checking that the sender holds the customizer item and is near that miner.
 */
package org.melredor.melredor.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

import org.melredor.melredor.Murder_minecraft;
import org.melredor.melredor.entity.AlphaMinerEntity;

public record MinerAppearancePacket(int entityId, int helmetVariant, int[] colors, boolean reset) {
	public static void encode(MinerAppearancePacket packet, FriendlyByteBuf buffer) {
		buffer.m_130130_(packet.entityId);
		buffer.m_130130_(packet.helmetVariant);
		buffer.m_130089_(packet.colors);
		buffer.writeBoolean(packet.reset);
	}

	public static MinerAppearancePacket decode(FriendlyByteBuf buffer) {
		// Arguments are evaluated left to right, matching the order in which encode wrote the four
		// fields.
		return new MinerAppearancePacket(buffer.m_130242_(), buffer.m_130242_(), buffer.m_130116_(AlphaMinerEntity.ARMOR_COLOR_COUNT), buffer.readBoolean());
	}

	public static void handle(MinerAppearancePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// Drops a missing sender, a sender for whom m_5833_ is true, and a sender holding the
			// customizer item in neither the m_21205_ nor the m_21206_ stack.
			if (player == null || player.m_5833_() || (!player.m_21205_().m_150930_(Murder_minecraft.MINER_CUSTOMIZER.get()) && !player.m_21206_().m_150930_(Murder_minecraft.MINER_CUSTOMIZER.get()))) {
				return;
			}

			Entity entity = player.m_9236_().m_6815_(packet.entityId);
			// Squared distance: the miner must be within 8 blocks
			if (!(entity instanceof AlphaMinerEntity miner) || player.m_20280_(miner) > 64.0D) {
				return;
			}

			// reset takes priority, so any helmet and colors sent with it are ignored.
			if (packet.reset) {
				miner.clearMinerAppearance();
			} else if (packet.colors.length == AlphaMinerEntity.ARMOR_COLOR_COUNT && packet.helmetVariant >= 0 && packet.helmetVariant < AlphaMinerEntity.HELMET_VARIANT_COUNT) {
				miner.setMinerAppearance(packet.helmetVariant, packet.colors);
			}

			// Reached for every request that passes the sender and entity checks, whether or not
			// the appearance changed.
			miner.endCustomization(player);
		});
		// Marked handled right away, before the queued work runs on the server thread.
		context.setPacketHandled(true);
	}
}
