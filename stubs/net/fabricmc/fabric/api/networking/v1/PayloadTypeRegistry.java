// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final PayloadTypeRegistry<ByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>("serverbound play");
    private static final PayloadTypeRegistry<ByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>("clientbound play");

    private final String side;
    private final Map<Identifier, StreamCodec<? super B, ?>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry(String side) {
        this.side = side;
    }

    public static PayloadTypeRegistry<ByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public static PayloadTypeRegistry<ByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /**
     * Returns nothing here, where Fabric's register hands back the type paired with its codec.
     */
    public synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered for " + side);
        }
    }

    /** Stand-in lookup for the loopback connection. */
    public synchronized @Nullable StreamCodec<? super B, ?> codec(Identifier id) {
        return codecs.get(id);
    }

    public String side() {
        return side;
    }
}
