// Stand-in for Minecraft's world-open and disconnect flows (no single real name): integrated server and players.
package standin.game;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Starts the integrated server for a world under {@code saves/}, connects the local player, adds other players. */
public final class Session {
    private static final Map<String, RemoteClient> REMOTES = new LinkedHashMap<>();

    private Session() {
    }

    /**
     * Starts an integrated server on {@code <gameDir>/saves/<worldFolder>} (the folder is created if missing)
     * and connects the local player: afterwards {@code Minecraft} has a level, a player and a connection.
     * A session already running is left first.
     */
    public static IntegratedServer startIntegrated(String worldFolder) {
        return startIntegrated(worldFolder, worldFolder);
    }

    /** As {@link #startIntegrated(String)}, for a world whose save names it {@code levelName}. */
    public static IntegratedServer startIntegrated(String worldFolder, String levelName) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getSingleplayerServer() != null || minecraft.getConnection() != null) disconnect();
        Path dir = minecraft.gameDirectory.toPath().resolve("saves").resolve(worldFolder);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create world folder " + dir, e);
        }
        GameProfile profile = minecraft.getGameProfile();
        IntegratedServer server = new IntegratedServer(dir, levelName, profile.name());
        ClientPacketListener connection = new ClientPacketListener(minecraft, server, profile);
        ClientLevel level = new ClientLevel(connection);
        minecraft.setLevel(level, new LocalPlayer(minecraft, level, connection, profile), server);
        minecraft.gameMode = new MultiPlayerGameMode(server.getWorldData().getGameType());
        server.getPlayerList().placeNewPlayer(profile, connection);
        return server;
    }

    /** Leaves the world: the server stops, the client forgets its level, player and connection. */
    public static void disconnect() {
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer server = minecraft.getSingleplayerServer();
        REMOTES.clear();
        if (server != null) server.halt();
        // Leaving a server served on this machine: its player list forgets us
        ServerPlayer served = standin.net.LocalServers.player(minecraft.getGameProfile().id());
        if (served != null) served.getServer().getPlayerList().remove(served);
        minecraft.setLevel(null, null, null);
    }

    /** Another player joins the running server through a simulated client. */
    public static RemoteClient join(String name, boolean modded) {
        IntegratedServer server = runningServer();
        if (REMOTES.containsKey(name) || server.getPlayerList().getPlayerByName(name) != null) {
            throw new IllegalStateException(name + " is already on the server");
        }
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        RemoteClient client = new RemoteClient(profile, modded, server);
        ServerPlayer player = server.getPlayerList().placeNewPlayer(profile, client);
        client.connected(player);
        REMOTES.put(name, client);
        return client;
    }

    /** Another player leaves. */
    public static void leave(String name) {
        RemoteClient client = remote(name);
        REMOTES.remove(name);
        ServerPlayer player = client.player();
        if (player != null) runningServer().getPlayerList().remove(player);
    }

    /** The simulated client of the player called {@code name}; fails if there is none. */
    public static RemoteClient remote(String name) {
        RemoteClient client = REMOTES.get(name);
        if (client == null) throw new IllegalArgumentException("No other player called " + name);
        return client;
    }

    /** The player called {@code name} (you or another) dies; {@code cause} is the death message, or "NAME died". */
    public static void kill(String name, @Nullable Component cause) {
        ServerPlayer player = runningServer().getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player called " + name);
        player.die(cause != null ? cause
                : Component.translatableWithFallback("death.attack.generic", "%s died", player.getDisplayName()));
    }

    /** Puts {@code stack} in the local player's main hand, on the server and (synced) on the client. */
    public static void holdLocal(ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer server = runningServer();
        ServerPlayer self = server.getPlayerList().getPlayer(minecraft.getGameProfile().id());
        if (self == null || minecraft.player == null) throw new IllegalStateException("Not in a world");
        self.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Set on both sides at once; in the game the client's stack arrives later in a slot update
        // from the server.
        minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
    }

    private static IntegratedServer runningServer() {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server == null || !server.isRunning()) throw new IllegalStateException("No world is open");
        return server;
    }
}
