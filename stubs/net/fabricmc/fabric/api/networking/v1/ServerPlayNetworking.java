// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.game.Net;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return Net.registerServerReceiver(type.id(), handler);
    }

    /** True only when {@code player}'s client announced a receiver for {@code type}. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.client().canReceive(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.client().receivePayload(payload.type().id(), Net.encode(PayloadTypeRegistry.clientboundPlay(), payload));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Offers no response sender, unlike Fabric's Context, which has one beside the server and
     * player.
     */
    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
