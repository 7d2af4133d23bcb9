// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.gamerules.GameRules;

/** What a world is played with: its name, game mode, difficulty, commands and game rules. */
public final class LevelSettings {
    private final String levelName;
    private final GameType gameType;
    private final boolean hardcore;
    private final DifficultySettings difficultySettings;
    private final boolean allowCommands;
    private final GameRules gameRules;
    private final WorldDataConfiguration dataConfiguration;

    public LevelSettings(String levelName, GameType gameType, boolean hardcore, DifficultySettings difficultySettings,
                         boolean allowCommands, GameRules gameRules, WorldDataConfiguration dataConfiguration) {
        this.levelName = levelName;
        this.gameType = gameType;
        this.hardcore = hardcore;
        this.difficultySettings = difficultySettings;
        this.allowCommands = allowCommands;
        this.gameRules = gameRules;
        this.dataConfiguration = dataConfiguration;
    }

    public String levelName() {
        return levelName;
    }

    public GameType gameType() {
        return gameType;
    }

    public boolean hardcore() {
        return hardcore;
    }

    public DifficultySettings difficultySettings() {
        return difficultySettings;
    }

    public boolean allowCommands() {
        return allowCommands;
    }

    public GameRules gameRules() {
        return gameRules;
    }

    public WorldDataConfiguration getDataConfiguration() {
        return dataConfiguration;
    }

    public LevelSettings withLevelName(String name) {
        return new LevelSettings(name, gameType, hardcore, difficultySettings, allowCommands, gameRules, dataConfiguration);
    }

    public record DifficultySettings(Difficulty difficulty, boolean locked) {
    }
}
