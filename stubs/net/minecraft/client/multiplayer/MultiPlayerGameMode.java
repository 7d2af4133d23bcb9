// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

/** The local player's game mode, as the client knows it. */
public class MultiPlayerGameMode {
    private GameType localPlayerMode;

    public MultiPlayerGameMode(GameType localPlayerMode) {
        this.localPlayerMode = localPlayerMode;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    /**
     * Unlike the game, player abilities stay unchanged.
     */
    public void setLocalMode(GameType mode) {
        this.localPlayerMode = mode;
    }
}
