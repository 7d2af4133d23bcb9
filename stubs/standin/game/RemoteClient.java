// Stand-in for another player's game client, connected to the integrated server (no real name in Minecraft).
package standin.game;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * A simulated other player. A modded one runs the same mods as this game, so it announces the same
 * payload receivers; a vanilla one announces none. What it receives is decoded and recorded.
 */
public final class RemoteClient implements ClientEnd {
    private final GameProfile profile;
    private final boolean modded;
    private final MinecraftServer server;
    private final List<CustomPacketPayload> payloads = new ArrayList<>();
    private final List<Component> chat = new ArrayList<>();
    private @Nullable ServerPlayer player;

    RemoteClient(GameProfile profile, boolean modded, MinecraftServer server) {
        this.profile = profile;
        this.modded = modded;
        this.server = server;
    }

    void connected(ServerPlayer player) {
        this.player = player;
    }

    public GameProfile profile() {
        return profile;
    }

    public String name() {
        return profile.name();
    }

    /** This client's player on the server, or null once it left. */
    public @Nullable ServerPlayer player() {
        return player != null && !player.isRemoved() ? player : null;
    }

    /** Every custom payload this client received, decoded, oldest first. */
    public List<CustomPacketPayload> payloads() {
        return Collections.unmodifiableList(payloads);
    }

    /** Every chat line this client received (system messages and player chat), oldest first. */
    public List<Component> chat() {
        return Collections.unmodifiableList(chat);
    }

    /** Sends serverbound payload bytes on {@code channel}, as this client's mod would. */
    public void sendPayload(Identifier channel, ByteBuf bytes) {
        ServerPlayer self = player();
        if (self == null) {
            bytes.release();
            throw new IllegalStateException(name() + " is not connected");
        }
        Net.toServer(self, channel, bytes);
    }

    /** Sends a chat message; the server relays it on its thread. */
    public void chat(String message) {
        server.execute(() -> {
            ServerPlayer self = player();
            if (self != null) server.getPlayerList().broadcastChatMessage(self, message);
        });
    }

    @Override
    public boolean canReceive(Identifier channel) {
        return modded && Net.clientChannels().contains(channel);
    }

    @Override
    public void receivePayload(Identifier channel, ByteBuf bytes) {
        payloads.add(Net.decode(PayloadTypeRegistry.clientboundPlay(), channel, bytes));
    }

    @Override
    public void systemMessage(Component message, boolean overlay) {
        if (!overlay) chat.add(message);
    }

    @Override
    public void playerChat(GameProfile sender, String message) {
        chat.add(Component.translatableWithFallback("chat.type.text", "<%s> %s",
                Component.literal(sender.name()), Component.literal(message)));
    }

    /** A simulated player presses Respawn at once. */
    @Override
    public void combatKill(Component message) {
        server.execute(() -> {
            ServerPlayer self = player();
            if (self != null) self.respawn();
        });
    }

    @Override
    public void respawned() {
    }

    /**
     * Empty: this client keeps no player list, while a real client adds the player to its tab list
     * here.
     */
    @Override
    public void playerAdded(GameProfile added) {
    }

    /**
     * Empty as well, where a real client drops the player from its tab list.
     */
    @Override
    public void playerRemoved(UUID id) {
    }
}
