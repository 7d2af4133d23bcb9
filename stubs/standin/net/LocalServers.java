// Stand-in for this machine's listening game ports (no real name in Minecraft): which servers the stand-in serves.
package standin.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The game servers running in this stand-in and the ports they listen on. A server is reached at a loopback
 * address and its port. The integrated server counts while it is open to LAN; any other server the stand-in
 * runs registers with {@link #serve}. Nothing here opens a socket.
 */
public final class LocalServers {
    /** Hosts that name this machine. */
    private static final List<String> THIS_MACHINE = List.of("localhost", "127.0.0.1", "0.0.0.0", "::1", "0:0:0:0:0:0:0:1");
    private static final Map<Integer, MinecraftServer> SERVED = new LinkedHashMap<>();

    private LocalServers() {
    }

    /** {@code server} now listens on {@code port}. */
    public static synchronized void serve(int port, MinecraftServer server) {
        if (SERVED.containsKey(port) && SERVED.get(port) != server) {
            throw new IllegalStateException("Port " + port + " is already in use");
        }
        SERVED.put(port, server);
    }

    /** The running server listening at this address, or null if nothing answers there. */
    public static @Nullable MinecraftServer find(ServerAddress address) {
        String host = address.getHost().toLowerCase(Locale.ROOT);
        if (!THIS_MACHINE.contains(host) && !host.startsWith("127.")) return null;
        MinecraftServer server;
        synchronized (LocalServers.class) {
            server = SERVED.get(address.getPort());
        }
        if (server == null) {
            IntegratedServer integrated = integrated();
            if (integrated != null && integrated.isPublished() && integrated.getPort() == address.getPort()) server = integrated;
        }
        return server != null && server.isRunning() ? server : null;
    }

    /**
     * The games announced on the local network, by address: worlds opened to LAN (a dedicated server does not
     * announce itself).
     */
    public static Map<String, MinecraftServer> announced() {
        Map<String, MinecraftServer> found = new LinkedHashMap<>();
        synchronized (LocalServers.class) {
            SERVED.forEach((port, server) -> {
                if (server.isRunning() && server instanceof IntegratedServer lan && lan.isPublished()) {
                    found.put("127.0.0.1:" + port, server);
                }
            });
        }
        IntegratedServer integrated = integrated();
        if (integrated != null && integrated.isRunning() && integrated.isPublished()) {
            found.putIfAbsent("127.0.0.1:" + integrated.getPort(), integrated);
        }
        return found;
    }

    /** One tick of every server served here other than the integrated one (which the client ticks). */
    public static void tick() {
        List<MinecraftServer> servers;
        synchronized (LocalServers.class) {
            servers = List.copyOf(SERVED.values());
        }
        for (MinecraftServer server : servers) {
            if (server != integrated()) server.tickServer();
        }
    }

    /** The player with this id on a server served here or on the integrated one, or null. */
    public static @Nullable ServerPlayer player(UUID id) {
        List<MinecraftServer> servers;
        synchronized (LocalServers.class) {
            servers = new ArrayList<>(SERVED.values());
        }
        if (integrated() != null) servers.add(integrated());
        for (MinecraftServer server : servers) {
            ServerPlayer player = server.isRunning() ? server.getPlayerList().getPlayer(id) : null;
            if (player != null) return player;
        }
        return null;
    }

    private static @Nullable IntegratedServer integrated() {
        Minecraft minecraft = Minecraft.instanceOrNull();
        return minecraft == null ? null : minecraft.getSingleplayerServer();
    }
}
