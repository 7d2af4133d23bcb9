// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.translatableWithFallback("multiplayer.status.quitting", "Quitting");

    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection) {
        this.connection = connection;
    }

    private final net.minecraft.world.clock.ClockManager clockManager = new net.minecraft.world.clock.ClockManager(this::serverTicks);

    private long serverTicks() {
        return connection.server().getTickCount();
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return connection.registryAccess();
    }

    /** The world's clock: the ticks its server has run. */
    public net.minecraft.world.clock.ClockManager clockManager() {
        return clockManager;
    }

    /**
     * This builds a new record on each call from the server's difficulty, unlike the game, which
     * returns one kept object.
     */
    public ClientLevelData getLevelData() {
        return new ClientLevelData(connection.server().getWorldData().getDifficulty());
    }

    /** The stand-in generates no terrain: every position's biome is an unnamed one. */
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(net.minecraft.core.BlockPos pos) {
        return net.minecraft.core.Holder.direct(new net.minecraft.world.level.biome.Biome());
    }

    /** What the client knows of its world's data. */
    public record ClientLevelData(net.minecraft.world.Difficulty difficulty) {
        public net.minecraft.world.Difficulty getDifficulty() {
            return difficulty;
        }
    }

    @Override
    public boolean isClientSide() {
        return true;
    }
}
