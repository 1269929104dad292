// Stand-in for Packet: a message that can write itself into a FriendlyByteBuf.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T> {
    void write(FriendlyByteBuf buffer);
}
