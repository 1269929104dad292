// Stand-in for ClientGamePacketListener: the client side that game packets are addressed to (only used as a type here).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
