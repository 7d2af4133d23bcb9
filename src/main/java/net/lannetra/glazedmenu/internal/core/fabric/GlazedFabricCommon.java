/*
 * Registers the chat payloads on Fabric's common side and handles them on the server. Typing and
 * Showcase travel from client to server, and TypingOf travels back to clients. ChatRelay gets a
 * transport backed by ServerPlayNetworking. Each received payload is passed to ChatRelay through
 * the server's executor, together with the player who sent it.
 */
package net.lannetra.glazedmenu.internal.core.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.lannetra.glazedmenu.internal.net.ChatPayloads;
import net.lannetra.glazedmenu.internal.net.ChatRelay;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Common (both-sides) Fabric entrypoint.
 *
 * <p>Registers the chat payload types, wires the {@link ChatRelay} transport onto
 * {@link ServerPlayNetworking}, and registers the server-side receivers.
 */
public final class GlazedFabricCommon implements ModInitializer {
    @Override
    public void onInitialize() {
        PayloadTypeRegistry.serverboundPlay().register(ChatPayloads.Typing.TYPE, ChatPayloads.Typing.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ChatPayloads.Showcase.TYPE, ChatPayloads.Showcase.CODEC);
        // Only TypingOf goes from server to client, and the client receiver in GlazedFabric
        // listens for it.
        PayloadTypeRegistry.clientboundPlay().register(ChatPayloads.TypingOf.TYPE, ChatPayloads.TypingOf.CODEC);

        ChatRelay.setTransport(new ChatRelay.Transport() {
            @Override public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) { return ServerPlayNetworking.canSend(player, type); }
            @Override public void send(ServerPlayer player, CustomPacketPayload payload) { ServerPlayNetworking.send(player, payload); }
        });
        ServerPlayNetworking.registerGlobalReceiver(ChatPayloads.Typing.TYPE, (payload, context) ->
            context.server().execute(() -> ChatRelay.typing(context.player(), payload.typing())));
        // No field of the Showcase payload is read here; only the sending player is passed on.
        ServerPlayNetworking.registerGlobalReceiver(ChatPayloads.Showcase.TYPE, (payload, context) ->
            context.server().execute(() -> ChatRelay.showcase(context.player())));
    }
}
