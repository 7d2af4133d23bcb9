// Stand-in for Minecraft's dedicated server: a server the console starts on this machine (see standin.net.LocalServers).
package net.minecraft.server.dedicated;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    private final String motd;

    /** A server running the world in {@code worldDir}, announcing {@code motd} to pings. */
    public DedicatedServer(Path worldDir, String motd) {
        super(worldDir, "world");
        this.motd = motd;
    }

    @Override
    public String getMotd() {
        return motd;
    }

    @Override
    public int getMaxPlayers() {
        // Fixed in this stub; the game reads server.properties.
        return 20;
    }
}
