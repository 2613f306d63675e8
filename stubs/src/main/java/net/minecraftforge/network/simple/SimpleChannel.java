// Stand-in for Forge's SimpleChannel (not the real Forge): indexed messages, each encoded to a buffer, decoded and handed to the receiving side's handler in this process.
package net.minecraftforge.network.simple;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private record Handler<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final boolean versionAccepted;
    private final Map<Class<?>, Handler<?>> byType = new HashMap<>();
    private final Map<Integer, Handler<?>> byIndex = new HashMap<>();

    /** versionAccepted: both ends accepted the channel's protocol version; if not, nothing goes through. */
    public SimpleChannel(ResourceLocation name, boolean versionAccepted) {
        this.name = name;
        this.versionAccepted = versionAccepted;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        Handler<M> handler = new Handler<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        if (byType.containsKey(messageType)) throw new IllegalArgumentException("Duplicate message type " + messageType.getName() + " on channel " + name);
        byIndex.put(index, handler);
        byType.put(messageType, handler);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    /** Client to server: the sender is the player of this process's client. */
    public <M> void sendToServer(M message) {
        // The sender is the integrated server's first player, and with no server or no player
        // online the message is dropped without error; Forge sends it over the client's
        // connection, and the sender is the player of that connection.
        ServerPlayer sender = localPlayer();
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** The player of the client running in this process: the integrated server's first player. */
    private static ServerPlayer localPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }

    /** Server to each client the target selects (the target's direction). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        // The message is encoded, decoded and handled here once per recipient, with no sender and
        // no connection involved, unlike Forge, which writes one packet to each recipient's
        // connection.
        for (ServerPlayer ignored : target.recipients()) deliver(message, target.getDirection(), null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        if (!versionAccepted) return;
        Handler<M> out = (Handler<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        // The buffer is written and read back on the calling thread in this process, where Forge
        // sends it over the network and handles it on the receiving side.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(out.index());
        out.encoder().accept(message, buf);
        // the receiving side
        Handler<Object> in = (Handler<Object>) byIndex.get((int) buf.readUnsignedByte());
        if (in == null) return;
        if (in.direction().isPresent() && in.direction().get() != direction) {
            System.err.println("Received message " + in.type().getName() + " on channel " + name + " in the wrong direction " + direction);
            return;
        }
        Object decoded = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        in.consumer().accept(decoded, () -> context);
    }

    /** Builds one message registration: encoder, decoder and handler, then add(). */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread, and the message is marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.registerMessage(id, type, encoder != null ? encoder : (m, b) -> {}, decoder, consumer, direction);
        }
    }
}
