// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public abstract class MinecraftServer implements Executor {
    private final Path worldDir;
    private final String levelName;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private boolean running = true;
    private int tickCount;

    protected MinecraftServer(Path worldDir, String levelName) {
        this.worldDir = worldDir;
        this.levelName = levelName;
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    /** The advancements of the stand-in game. */
    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** The folder of the world this server runs. */
    public Path worldDir() {
        return worldDir;
    }

    /** The world's name as its save shows it. */
    public String levelName() {
        return levelName;
    }

    private net.minecraft.world.level.storage.@org.jetbrains.annotations.Nullable WorldData worldData;

    /** A file or folder of the world this server runs. */
    public Path getWorldPath(net.minecraft.world.level.storage.LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** The world's saved data ({@code level.json}); a world without it is one made with the default settings under its name. */
    public net.minecraft.world.level.storage.WorldData getWorldData() {
        if (worldData == null) {
            try {
                worldData = net.minecraft.world.level.storage.PrimaryLevelData.exists(worldDir)
                        ? net.minecraft.world.level.storage.PrimaryLevelData.read(worldDir) : null;
            } catch (java.io.IOException | RuntimeException exception) {
                worldData = null;
            }
            // A missing or unreadable level.json gives default settings with a random seed; the
            // game has its world data before starting.
            if (worldData == null) {
                worldData = new net.minecraft.world.level.storage.PrimaryLevelData(new net.minecraft.world.level.LevelSettings(levelName,
                        net.minecraft.world.level.GameType.SURVIVAL, false,
                        new net.minecraft.world.level.LevelSettings.DifficultySettings(net.minecraft.world.Difficulty.NORMAL, false), false,
                        new net.minecraft.world.level.gamerules.GameRules(), net.minecraft.world.level.WorldDataConfiguration.DEFAULT),
                        net.minecraft.world.level.levelgen.WorldOptions.defaultWithRandomSeed(), "normal");
            }
        }
        return worldData;
    }

    public abstract String getMotd();

    public abstract int getMaxPlayers();

    public boolean isPublished() {
        return getMultiplayerScope() != MultiplayerScope.OFF;
    }

    public MultiplayerScope getMultiplayerScope() {
        return MultiplayerScope.OFF;
    }

    /** Queues {@code task} for the server thread: it runs at the next server tick, in order. */
    @Override
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** One server tick: runs every queued task, including ones queued meanwhile. */
    public void tickServer() {
        if (!running) return;
        tickCount++;
        // Queued tasks run inside the tick in this stub; the game runs them between ticks.
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) break;
            task.run();
        }
        for (net.minecraft.server.level.ServerPlayer player : playerList.getPlayers()) player.tick();
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    /** Who else may join this server. */
    public enum MultiplayerScope {
        OFF("off"),
        LAN("lan");

        private final String key;

        MultiplayerScope(String key) {
            this.key = key;
        }

        public net.minecraft.network.chat.Component getDisplayName() {
            return net.minecraft.network.chat.Component.translatable("menu.multiplayerOptions.scope." + key);
        }

        public net.minecraft.network.chat.Component getTooltip() {
            return net.minecraft.network.chat.Component.translatable("menu.multiplayerOptions.scope." + key + ".tooltip");
        }
    }

    /** Stops the server, saving the world's data first (marked played now), as the game does on leaving. */
    public void halt() {
        if (!running) return;
        // Saves right here on the calling thread, unlike the game, whose halt only stops the
        // server thread and saves later.
        if (getWorldData() instanceof net.minecraft.world.level.storage.PrimaryLevelData data) {
            data.markPlayed();
            try {
                data.write(worldDir);
            } catch (java.io.IOException exception) {
                System.err.println("Failed to save the world data of " + worldDir + ": " + exception);
            }
        }
        playerList.removeAll();
        synchronized (tasks) {
            tasks.clear();
        }
        running = false;
    }
}
