/*
 * Sets up one Forge channel for the client to send gun and miner-customizer requests to the
 * server. It also maps each message class to its encoder, decoder and handler. register must run
 * before any of these packets is sent. Both sides must register the same classes under the same
 * ids so that incoming bytes decode into the right message.
 */
package org.melredor.melredor.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class GunNetwork {
	private static final String PROTOCOL = "1";
	/**
	 * Each side accepts a peer only when that peer's version string equals PROTOCOL, so peers with
	 * any other value refuse the channel.
	 */
	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
		new ResourceLocation("melredor", "guns"),
		() -> PROTOCOL,
		PROTOCOL::equals,
		PROTOCOL::equals
	);

	/**
	 * Set on the first call to register, so later calls return at once and ids 0 to 4 are
	 * registered only once.
	 */
	private static boolean registered;

	private GunNetwork() {
	}

	public static void register() {
		if (registered) {
			return;
		}

		registered = true;
		// The ids are the discriminators that tag each message on the wire. Every message here is
		// accepted only when it travels from client to server.
		CHANNEL.registerMessage(0, ShotgunActionPacket.class, ShotgunActionPacket::encode, ShotgunActionPacket::decode, ShotgunActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
		CHANNEL.registerMessage(1, MinerAppearancePacket.class, MinerAppearancePacket::encode, MinerAppearancePacket::decode, MinerAppearancePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
		CHANNEL.registerMessage(2, CloseMinerEditorPacket.class, CloseMinerEditorPacket::encode, CloseMinerEditorPacket::decode, CloseMinerEditorPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
		CHANNEL.registerMessage(3, SaveMinerPresetPacket.class, SaveMinerPresetPacket::encode, SaveMinerPresetPacket::decode, SaveMinerPresetPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
		CHANNEL.registerMessage(4, PistolActionPacket.class, PistolActionPacket::encode, PistolActionPacket::decode, PistolActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
	}
}
