/*
 * Wires the mod's client side onto Fabric. The platform backend is set first, then the client
 * constructor is initialised and ticked at the start of every client tick. Outgoing chat goes
 * through a ChatLink transport backed by ClientPlayNetworking, and incoming TypingOf payloads
 * reach ChatLink through the client's executor. The client command reports failures back to its
 * command source.
 */
package net.lannetra.glazedmenu.internal.core.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.lannetra.glazedmenu.internal.core.GlazedClientConstructor;
import net.lannetra.glazedmenu.internal.core.GlazedCommand;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.lannetra.glazedmenu.internal.game.ChatLink;
import net.lannetra.glazedmenu.internal.net.ChatPayloads;
import net.lannetra.glazedmenu.internal.source.spec.ForgeSpecView;
import net.lannetra.glazedmenu.internal.source.spec.ModConfigSource;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Fabric client entrypoint.
 *
 * <p>Supplies the {@link GlazedPlatform} backend, hooks the client tick, the chat
 * transport and receiver, and registers the client command.
 */
public final class GlazedFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Set before init so the backend is already in place when the constructor starts.
        GlazedPlatform.set(new FabricGlazedPlatform());

        GlazedClientConstructor.init();

        if (FabricLoader.getInstance().isModLoaded("forgeconfigapiport")) {
            // Forge-style config specs are read only when that port mod is loaded.
            ModConfigSource.INSTANCE.addReader(ForgeSpecView::of);
        }

        ClientTickEvents.START_CLIENT_TICK.register(GlazedClientConstructor::tick);

        ChatLink.setTransport(new ChatLink.Transport() {
            // canSend lets ChatLink skip sending when the connected server has not registered the
            // payload type.
            @Override public boolean canSend(CustomPacketPayload.Type<?> type) { return ClientPlayNetworking.canSend(type); }
            @Override public void send(CustomPacketPayload payload) { ClientPlayNetworking.send(payload); }
        });
        ClientPlayNetworking.registerGlobalReceiver(ChatPayloads.TypingOf.TYPE, (payload, context) ->
            context.client().execute(() -> ChatLink.typing(payload.player(), payload.typing())));

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, context) ->
            dispatcher.register(GlazedCommand.build(FabricClientCommandSource::sendError)));
    }
}
