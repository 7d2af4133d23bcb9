// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

import standin.game.ClientEnd;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }

    public @Nullable ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    /** A client logged in: every client learns of the new player, the new one of everybody, then the join line goes out. */
    public ServerPlayer placeNewPlayer(GameProfile profile, ClientEnd client) {
        if (getPlayer(profile.id()) != null) throw new IllegalStateException(profile.name() + " is already on the server");
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, client);
        players.add(player);
        for (ServerPlayer other : players) {
            if (other != player) other.client().playerAdded(profile);
            client.playerAdded(other.getGameProfile());
        }
        // The join line has no colour in this stub, where the game shows it in yellow.
        broadcastSystemMessage(Component.translatableWithFallback("multiplayer.player.joined", "%s joined the game",
                player.getDisplayName()), false);
        return player;
    }

    public void remove(ServerPlayer player) {
        if (!players.remove(player)) return;
        player.getStats().save();
        player.getAdvancements().save();
        player.discard();
        for (ServerPlayer other : players) other.client().playerRemoved(player.getUUID());
        // Like the join line, the leave line has no colour here, where the game shows it in
        // yellow.
        broadcastSystemMessage(Component.translatableWithFallback("multiplayer.player.left", "%s left the game",
                player.getDisplayName()), false);
    }

    public void removeAll() {
        for (ServerPlayer player : List.copyOf(players)) remove(player);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : List.copyOf(players)) player.sendSystemMessage(message, overlay);
    }

    /** A chat message from {@code sender}, sent to every player. */
    public void broadcastChatMessage(ServerPlayer sender, String message) {
        // This stub sends plain text with no signature, chat type or per-player filtering, all of
        // which the game's chat broadcast carries.
        for (ServerPlayer player : List.copyOf(players)) player.client().playerChat(sender.getGameProfile(), message);
    }
}
