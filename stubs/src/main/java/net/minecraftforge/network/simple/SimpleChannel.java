// Stand-in for Forge's SimpleChannel (GuardFix test host): indexed messages with their own encoder, decoder
// and handler; sendToServer encodes into a FriendlyByteBuf, queues it on the client's connection, and on
// delivery the server decodes it and calls the handler with the sending player.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler, direction);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    /** True when the server end of the connection has this channel. */
    public boolean isRemotePresent(Connection connection) {
        // Forge answers this from the channel list the remote peer announced while connecting;
        // this stub instead asks the server reached through the connection's packet listener, and
        // a connection with no listener counts as not having the channel.
        ServerGamePacketListenerImpl server = connection.getPacketListener();
        return server != null && server.f_9743_.m_20194_().hasChannel(name);
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        ClientPacketListener listener = Minecraft.m_91087_().m_91403_();
        if (listener == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        Message<M> type = (Message<M>) byType.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(type.index());
        type.encoder().accept(message, buf);
        listener.m_104910_().send(server -> receive(server, buf));
    }

    @SuppressWarnings("unchecked")
    private void receive(ServerGamePacketListenerImpl server, FriendlyByteBuf buf) {
        if (!server.f_9743_.m_20194_().hasChannel(name)) {
            LOGGER.warn("Server has no channel {}; message dropped", name);
            return;
        }
        Message<Object> type = (Message<Object>) byIndex.get(buf.m_130242_());
        if (type == null || type.direction().filter(d -> d != NetworkDirection.PLAY_TO_SERVER).isPresent()) {
            LOGGER.warn("Unknown or wrong-direction message on channel {}; dropped", name);
            return;
        }
        Object message = type.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(server.f_9743_);
        type.handler().accept(message, () -> context);
        if (!context.getPacketHandled()) {
            LOGGER.warn("Message {} on channel {} was not marked handled", message.getClass().getSimpleName(), name);
        }
    }
}
