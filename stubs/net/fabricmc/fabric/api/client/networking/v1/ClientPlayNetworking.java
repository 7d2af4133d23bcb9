// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.game.Net;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return Net.registerClientReceiver(type.id(), handler);
    }

    /** True only while connected to a server that registered a receiver for {@code type}. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.serverReceives(type.id());
    }

    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        connection.sendPayload(payload.type().id(), Net.encode(PayloadTypeRegistry.serverboundPlay(), payload));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Holds only the client, where Fabric's Context also gives the player and a response sender.
     */
    public record Context(Minecraft client) {
    }
}
