/*
 * Lets the client ask the server to fire or reload a MurderPistolItem. The server reads the stack
 * from the sender's own m_21205_ rather than from the packet, then applies the action on the
 * server thread.
 */
package org.melredor.melredor.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.melredor.melredor.item.MurderPistolItem;

public record PistolActionPacket(boolean reload) {
	public static void encode(PistolActionPacket packet, FriendlyByteBuf buffer) {
		buffer.writeBoolean(packet.reload);
	}

	public static PistolActionPacket decode(FriendlyByteBuf buffer) {
		return new PistolActionPacket(buffer.readBoolean());
	}

	public static void handle(PistolActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			if (player == null) {
				return;
			}

			ItemStack stack = player.m_21205_();
			if (!(stack.m_41720_() instanceof MurderPistolItem pistol)) {
				return;
			}

			// Reload returns before the cooldown and stack checks below, so it runs even while
			// firing is blocked.
			if (packet.reload) {
				pistol.reload(player, stack);
				return;
			}

			// A fire request is dropped while the cooldown tracker reports the pistol as cooling
			// down.
			if (player.m_36335_().m_41519_(pistol)) {
				return;
			}

			// Firing is also dropped once m_41773_ has reached m_41776_ on this stack.
			if (stack.m_41773_() >= stack.m_41776_()) {
				return;
			}

			pistol.shoot(player, stack);
		});
		context.setPacketHandled(true);
	}
}
