// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

public class IntegratedServer extends MinecraftServer {
    private static final int MAX_PLAYERS = 8;

    private final String hostName;
    private MultiplayerScope scope = MultiplayerScope.OFF;
    private int port = -1;

    public IntegratedServer(Path worldDir, String levelName, String hostName) {
        super(worldDir, levelName);
        this.hostName = hostName;
    }

    @Override
    public String getMotd() {
        return hostName + " - " + levelName();
    }

    @Override
    public int getMaxPlayers() {
        return MAX_PLAYERS;
    }

    @Override
    public MultiplayerScope getMultiplayerScope() {
        return scope;
    }

    /** Opens the world to LAN on {@code port}; returns false if it already is. */
    public boolean publishServer(@Nullable GameType gameMode, boolean allowCommands, int port) {
        if (scope == MultiplayerScope.LAN) return false;
        this.scope = MultiplayerScope.LAN;
        this.port = port;
        return true;
    }

    /** The LAN port, or -1 while not published. */
    public int getPort() {
        return port;
    }
}
