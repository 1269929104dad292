/*
 * Lets the client ask the server to fire or reload a MurderShotgunItem. The server looks up the
 * stack from the sender's m_21205_ itself and runs the action on the server thread.
 */
package org.melredor.melredor.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.melredor.melredor.item.MurderShotgunItem;

public record ShotgunActionPacket(boolean reload) {
	public static void encode(ShotgunActionPacket packet, FriendlyByteBuf buffer) {
		buffer.writeBoolean(packet.reload);
	}

	public static ShotgunActionPacket decode(FriendlyByteBuf buffer) {
		return new ShotgunActionPacket(buffer.readBoolean());
	}

	public static void handle(ShotgunActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// Also drops the request when m_5833_ is true for the sender.
			if (player == null || player.m_5833_()) {
				return;
			}

			ItemStack stack = player.m_21205_();
			if (!(stack.m_41720_() instanceof MurderShotgunItem shotgun)) {
				return;
			}

			// Reload returns before the cooldown and stack checks, so it is honored even while
			// firing is blocked.
			if (packet.reload) {
				shotgun.reload(player, stack);
				return;
			}

			// A fire request is dropped while the cooldown tracker still holds the shotgun.
			if (player.m_36335_().m_41519_(shotgun)) {
				return;
			}

			// A fire request is also dropped once m_41773_ has reached m_41776_ on this stack.
			if (stack.m_41773_() >= stack.m_41776_()) {
				return;
			}

			shotgun.shoot(player, stack);
		});
		context.setPacketHandled(true);
	}
}
