/*
 * Stores a helmet-and-color preset on the customizer item that the sender is holding, then logs it
 * in readable form. The payload is validated before the item is looked up, and the write and the
 * log happen on the server thread.
 */
package org.melredor.melredor.network;

import com.mojang.logging.LogUtils;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import org.melredor.melredor.Murder_minecraft;
import org.melredor.melredor.entity.AlphaMinerEntity;
import org.melredor.melredor.item.MinerCustomizerItem;
import org.slf4j.Logger;

public record SaveMinerPresetPacket(int helmetVariant, int[] colors) {
	private static final Logger LOGGER = LogUtils.getLogger();

	public static void encode(SaveMinerPresetPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130130_(packet.helmetVariant);
		buffer.m_130089_(packet.colors);
	}

	public static SaveMinerPresetPacket decode(FriendlyByteBuf buffer) {
		return new SaveMinerPresetPacket(buffer.m_130242_(), buffer.m_130116_(AlphaMinerEntity.ARMOR_COLOR_COUNT));
	}

	public static void handle(SaveMinerPresetPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// Bad helmet indexes and wrong color counts are rejected before any item lookup, so
			// savePreset only ever gets ARMOR_COLOR_COUNT colors and a helmet in range.
			if (player == null || packet.helmetVariant < 0 || packet.helmetVariant >= AlphaMinerEntity.HELMET_VARIANT_COUNT || packet.colors.length != AlphaMinerEntity.ARMOR_COLOR_COUNT) {
				return;
			}

			// Prefers the m_21205_ stack when it is the customizer and otherwise falls back to
			// m_21206_. The fallback is rechecked because it may hold some other item.
			ItemStack customizer = player.m_21205_().m_150930_(Murder_minecraft.MINER_CUSTOMIZER.get()) ? player.m_21205_() : player.m_21206_();
			if (!customizer.m_150930_(Murder_minecraft.MINER_CUSTOMIZER.get())) {
				return;
			}

			MinerCustomizerItem.savePreset(customizer, packet.helmetVariant, packet.colors);
			// The helmet is logged one-based, so variant 0 prints as helmet:1.
			StringBuilder preset = new StringBuilder("MinerPreset{helmet:").append(packet.helmetVariant + 1).append(",colors:[");
			for (int i = 0; i < packet.colors.length; i++) {
				if (i > 0) {
					preset.append(',');
				}
				// The mask keeps the low 24 bits, so 0xFF12AB34 prints as #12AB34. Locale.ROOT
				// keeps the hex output the same under any default locale.
				preset.append(String.format(Locale.ROOT, "#%06X", packet.colors[i] & 0xFFFFFF));
			}
			preset.append("]}");
			LOGGER.info("[Miner Armor Preset] player={} {}", player.m_36316_().getName(), preset);
		});
		context.setPacketHandled(true);
	}
}
