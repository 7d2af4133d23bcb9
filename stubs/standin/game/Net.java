// Stand-in for Fabric's networking internals: codecs over a real netty ByteBuf, receivers on both sides.
package standin.game;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Encodes payloads with their registered codecs and hands decoded payloads to the registered receivers. */
public final class Net {
    private static final Map<Identifier, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new LinkedHashMap<>();
    private static final Map<Identifier, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new LinkedHashMap<>();

    private Net() {
    }

    public static synchronized boolean registerServerReceiver(Identifier id, ServerPlayNetworking.PlayPayloadHandler<?> handler) {
        return SERVER_RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static synchronized boolean registerClientReceiver(Identifier id, ClientPlayNetworking.PlayPayloadHandler<?> handler) {
        return CLIENT_RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** The integrated server runs this game's mods, so it receives what they registered. */
    public static synchronized boolean serverReceives(Identifier id) {
        return SERVER_RECEIVERS.containsKey(id);
    }

    /** Channels a client running this game's mods announces to the server. */
    public static synchronized Set<Identifier> clientChannels() {
        return Collections.unmodifiableSet(Set.copyOf(CLIENT_RECEIVERS.keySet()));
    }

    /** Writes {@code payload} with the codec registered for its type; fails loudly if there is none. */
    @SuppressWarnings("unchecked")
    public static ByteBuf encode(PayloadTypeRegistry<ByteBuf> registry, CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        StreamCodec<? super ByteBuf, ?> codec = registry.codec(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " has no " + registry.side() + " codec registered");
        }
        ByteBuf buffer = Unpooled.buffer();
        ((StreamCodec<ByteBuf, CustomPacketPayload>) codec).encode(buffer, payload);
        return buffer;
    }

    /** Reads a payload of channel {@code id}; the whole buffer must be used. */
    public static CustomPacketPayload decode(PayloadTypeRegistry<ByteBuf> registry, Identifier id, ByteBuf bytes) {
        StreamCodec<? super ByteBuf, ?> codec = registry.codec(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " has no " + registry.side() + " codec registered");
        }
        try {
            CustomPacketPayload payload = (CustomPacketPayload) codec.decode(bytes);
            if (bytes.isReadable()) {
                throw new IllegalStateException("Payload " + id + " was larger than expected, " + bytes.readableBytes() + " bytes extra");
            }
            return payload;
        } finally {
            bytes.release();
        }
    }

    /** A serverbound payload arrived from {@code from}'s client. Unknown channels are dropped, as on a real server. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toServer(ServerPlayer from, Identifier id, ByteBuf bytes) {
        CustomPacketPayload payload = decode(PayloadTypeRegistry.serverboundPlay(), id, bytes);
        ServerPlayNetworking.PlayPayloadHandler handler;
        synchronized (Net.class) {
            handler = SERVER_RECEIVERS.get(id);
        }
        if (handler == null) return;
        handler.receive(payload, new ServerPlayNetworking.Context(from.level().getServer(), from));
    }

    /** A clientbound payload arrived at the local client. Channels without a receiver are dropped. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void toLocalClient(Minecraft minecraft, Identifier id, ByteBuf bytes) {
        CustomPacketPayload payload = decode(PayloadTypeRegistry.clientboundPlay(), id, bytes);
        ClientPlayNetworking.PlayPayloadHandler handler;
        synchronized (Net.class) {
            handler = CLIENT_RECEIVERS.get(id);
        }
        if (handler == null) return;
        handler.receive(payload, new ClientPlayNetworking.Context(minecraft));
    }
}
