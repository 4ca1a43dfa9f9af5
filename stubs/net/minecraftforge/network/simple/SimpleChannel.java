// Stand-in for Forge's SimpleChannel (plain, for the console and tests). Each message is encoded with its
// registered encoder into a FriendlyByteBuf (after its id as a VarInt), decoded again with its decoder, and
// handed to its consumer with a NetworkEvent.Context; see StandInNetwork for who handles what.
package net.minecraftforge.network.simple;

import java.lang.reflect.Array;
import java.lang.reflect.RecordComponent;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.StandInNetwork;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {

    private final ResourceLocation name;
    private final Supplier<String> networkProtocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    /**
     * True when the other end of the connection speaks this channel: the stand-in's clients all run this mod,
     * so that is when there is a connection and both sides accept the protocol version.
     */
    public boolean isRemotePresent(Connection manager) {
        String version = networkProtocolVersion.get();
        return manager != null && clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
    }

    /** Server to client(s). */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        for (ServerPlayer player : StandInNetwork.players(target)) {
            String who = player.m_36316_().getName();
            if (player.f_8906_ == null) {
                StandInNetwork.log("[net] dropped (no connection) -> " + who + ": " + describe(message));
                continue;
            }
            Message<MSG> registered = lookup(message);
            FriendlyByteBuf buf = encode(registered, message);
            MSG decoded = decode(registered, buf);
            UUID local = StandInNetwork.localPlayer();
            if (local != null && local.equals(player.m_20148_())) {
                StandInNetwork.log("[net] -> " + who + " (local client): #" + registered.id() + " " + describe(decoded));
                // The client handler runs here, before send returns and on the caller's thread; in
                // Forge the packet crosses the connection and is handled later on the receiving
                // side.
                handle(registered, decoded, null);
            } else {
                StandInNetwork.log("[net] -> " + who + ": #" + registered.id() + " " + describe(decoded));
            }
        }
    }

    /** Local client to server: the sender is the local client's player on the current server. */
    public <MSG> void sendToServer(MSG message) {
        Message<MSG> registered = lookup(message);
        FriendlyByteBuf buf = encode(registered, message);
        MSG decoded = decode(registered, buf);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        UUID local = StandInNetwork.localPlayer();
        ServerPlayer sender = server == null || local == null ? null : server.m_6846_().m_11259_(local);
        if (sender == null) {
            StandInNetwork.log("[net] dropped (no server or local player) <- " + describe(decoded));
            return;
        }
        StandInNetwork.log("[net] <- " + sender.m_36316_().getName() + ": #" + registered.id() + " " + describe(decoded));
        handle(registered, decoded, sender);
    }

    @SuppressWarnings("unchecked")
    private <MSG> Message<MSG> lookup(MSG message) {
        Message<MSG> registered = (Message<MSG>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName()
                    + " is not registered on channel " + name);
        }
        return registered;
    }

    private static <MSG> FriendlyByteBuf encode(Message<MSG> registered, MSG message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The id is written as a VarInt here, while Forge's indexed codec writes only the low byte
        // of the message index, so ids above 255 work here but not in Forge.
        buf.m_130130_(registered.id());
        registered.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <MSG> MSG decode(Message<MSG> expected, FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        Message<?> registered = byId.get(id);
        if (registered != expected) {
            throw new IllegalStateException("Channel " + name + ": packet id " + id + " does not match its type");
        }
        MSG decoded = (MSG) registered.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Channel " + name + ": " + buf.readableBytes()
                    + " bytes left after decoding " + registered.type().getSimpleName());
        }
        return decoded;
    }

    private static <MSG> void handle(Message<MSG> registered, MSG message, ServerPlayer sender) {
        NetworkEvent.Context context = StandInNetwork.context(sender);
        registered.consumer().accept(message, () -> context);
    }

    /** A readable one-line form of a message: record components with arrays spelled out. */
    static String describe(Object message) {
        Class<?> type = message.getClass();
        if (!type.isRecord()) {
            return type.getSimpleName();
        }
        StringBuilder out = new StringBuilder(type.getSimpleName()).append('[');
        RecordComponent[] components = type.getRecordComponents();
        for (int i = 0; i < components.length; i++) {
            if (i > 0) {
                out.append(", ");
            }
            out.append(components[i].getName()).append('=');
            try {
                Object value = components[i].getAccessor().invoke(message);
                if (value != null && value.getClass().isArray()) {
                    StringBuilder array = new StringBuilder("[");
                    for (int j = 0; j < Array.getLength(value); j++) {
                        array.append(j > 0 ? ", " : "").append(Array.get(value, j));
                    }
                    value = array.append(']');
                }
                out.append(value);
            } catch (ReflectiveOperationException e) {
                out.append('?');
            }
        }
        return out.append(']').toString();
    }

    public static class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        private final Class<MSG> type;
        private final int id;
        private BiConsumer<MSG, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<MSG> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the main thread (the stand-in has one thread), then the packet counts as handled. */
        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, context) -> {
                context.get().enqueueWork(() -> handler.accept(msg, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        /** The handler runs as the packet arrives and marks it handled itself. */
        public MessageBuilder<MSG> consumerNetworkThread(BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getSimpleName() + " needs an encoder, a decoder and a consumer");
            }
            if (channel.byId.containsKey(id) || channel.byType.containsKey(type)) {
                throw new IllegalStateException("Message id " + id + " or type " + type.getSimpleName()
                        + " registered twice on channel " + channel.name);
            }
            Message<MSG> message = new Message<>(id, type, encoder, decoder, consumer);
            channel.byId.put(id, message);
            channel.byType.put(type, message);
        }
    }
}
