// Stand-in for Forge's SimpleChannel: indexed messages; sendToServer encodes, decodes and handles them on the integrated server.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Message index " + index + " used twice on channel " + name);
        }
        Message<M> message = new Message<>(index, encoder, decoder, handler, direction);
        byClass.put(messageType, message);
        byIndex.put(index, message);
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Message<M> type = (Message<M>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " not registered on channel " + name);
        }
        if (type.direction().isPresent() && type.direction().get() != NetworkDirection.PLAY_TO_SERVER) {
            throw new IllegalStateException("Message " + message.getClass().getSimpleName() + " cannot be sent to the server");
        }
        // Encodes, decodes and handles the message at once on the calling thread, with the first
        // player of the singleplayer server as sender, while Forge sends it over the connection
        // and runs the handler later on the network thread.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(type.index());
        type.encoder().accept(message, buffer);

        Message<Object> received = (Message<Object>) byIndex.get((int) buffer.readUnsignedByte());
        Object decoded = received.decoder().apply(buffer);
        ServerPlayer sender = Minecraft.m_91087_().getSingleplayerServer().m_6846_().getPlayers().get(0);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }
}
