// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.EventLoopGroupHolder;

import org.jetbrains.annotations.Nullable;

import standin.net.LocalServers;

/**
 * Asks servers for their status. There is no network here: only a server this stand-in serves on this machine
 * answers ({@link LocalServers}); any other valid address is refused, and text that is no address is an
 * unknown host.
 */
public class ServerStatusPinger {
    /** Pings whose connection was accepted and whose answer comes on the next {@link #tick}. */
    private final List<Pending> pending = new ArrayList<>();

    private record Pending(ServerData data, Runnable onPersistentDataChange, Runnable onPingSuccess, long sentAt) {
    }

    /**
     * Connects to the server: an unknown host throws {@link UnknownHostException}, a refused connection
     * {@link ConnectException}. The status itself arrives on a later {@link #tick}.
     */
    public void pingServer(ServerData data, Runnable onPersistentDataChange, Runnable onPingSuccess,
                           EventLoopGroupHolder eventLoopGroupHolder) throws UnknownHostException {
        if (!ServerAddress.isValidAddress(data.ip)) throw new UnknownHostException(data.ip);
        ServerAddress address = ServerAddress.parseString(data.ip);
        if (LocalServers.find(address) == null) refused(new ConnectException("Connection refused: " + address));
        synchronized (pending) {
            pending.add(new Pending(data, onPersistentDataChange, onPingSuccess, System.nanoTime()));
        }
    }

    /** Delivers the answers of the servers asked since the last tick. */
    public void tick() {
        List<Pending> answered;
        synchronized (pending) {
            answered = new ArrayList<>(pending);
            pending.clear();
        }
        for (Pending ping : answered) answer(ping);
    }

    private static void answer(Pending ping) {
        ServerData data = ping.data();
        MinecraftServer server = LocalServers.find(ServerAddress.parseString(data.ip));
        if (server == null) {
            // The server went away between the connection and its status.
            data.setState(ServerData.State.UNREACHABLE);
            data.motd = Component.translatable("multiplayer.status.cannot_connect").withStyle(ChatFormatting.DARK_RED);
            return;
        }
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        data.motd = Component.literal(server.getMotd());
        data.version = Component.literal(SharedConstants.getCurrentVersion().name());
        data.protocol = SharedConstants.getCurrentVersion().protocolVersion();
        data.status = Component.translatable("multiplayer.status.player_count",
                        Component.literal(Integer.toString(players.size())).withStyle(ChatFormatting.GRAY),
                        Component.literal(Integer.toString(server.getMaxPlayers())).withStyle(ChatFormatting.GRAY))
                .withStyle(ChatFormatting.DARK_GRAY);
        // Every player is listed here; a real server sends a sample of at most 12 names.
        List<Component> names = new ArrayList<>();
        for (ServerPlayer player : players) names.add(Component.literal(player.getGameProfile().name()));
        data.playerList = List.copyOf(names);
        // This measures the wait until the next tick, not a network round trip as in the game.
        data.ping = (System.nanoTime() - ping.sentAt()) / 1_000_000L;

        byte[] icon = icon(server.worldDir().resolve("icon.png"));
        if (!Arrays.equals(icon, data.getIconBytes())) {
            data.setIconBytes(icon);
            ping.onPersistentDataChange().run();
        }
        ping.onPingSuccess().run();
    }

    private static byte @Nullable [] icon(Path file) {
        try {
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Drops the pings still waiting for an answer. */
    public void removeAll() {
        synchronized (pending) {
            pending.clear();
        }
    }

    /** Throws the refusal as the network layer does: a checked exception the signature does not declare. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void refused(Throwable refusal) throws T {
        throw (T) refusal;
    }
}
