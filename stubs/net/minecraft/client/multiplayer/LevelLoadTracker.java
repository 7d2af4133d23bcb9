// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.progress.ChunkLoadStatusView;

import org.jetbrains.annotations.Nullable;

/**
 * Follows a world while it loads: the server starting, the player joining, then the first client tick in the level.
 * The stand-in's server has no chunks, so there is no chunk map ({@link #statusView()} is null).
 */
public class LevelLoadTracker {
    private static final int STEPS = 3;

    private boolean serverStarted;
    @Nullable
    private LocalPlayer player;
    @Nullable
    private ClientLevel level;
    private int clientTicks;

    /** The integrated (or remote) server has its level running. */
    public void markServerStarted() {
        serverStarted = true;
    }

    /** The local player has joined {@code level}. */
    public void startClientLoad(LocalPlayer player, ClientLevel level) {
        this.player = player;
        this.level = level;
    }

    /** One client tick while the loading screen shows. */
    public void tickClientLoad() {
        if (player != null && level != null) clientTicks++;
    }

    public boolean hasProgress() {
        return serverStarted;
    }

    /** The share of the steps done, 0 to 1. */
    public float serverProgress() {
        int done = (serverStarted ? 1 : 0) + (player != null ? 1 : 0) + (clientTicks > 0 ? 1 : 0);
        return done / (float) STEPS;
    }

    public boolean isLevelReady() {
        return serverStarted && player != null && clientTicks > 0;
    }

    @Nullable
    public ChunkLoadStatusView statusView() {
        return null;
    }
}
