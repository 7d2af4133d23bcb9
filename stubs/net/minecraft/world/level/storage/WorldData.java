// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;

/** A world's saved data, as the server holds it. */
public interface WorldData {
    LevelSettings getLevelSettings();

    WorldOptions worldGenOptions();

    String getLevelName();

    GameType getGameType();

    Difficulty getDifficulty();

    boolean isAllowCommands();

    WorldDataConfiguration getDataConfiguration();

    /** The world type's preset id, e.g. {@code normal} or {@code flat}. */
    String worldType();
}
