// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;

/** What a new world is generated from: its options, world type and data packs. */
public record WorldCreationContext(WorldOptions options, String worldType, WorldDataConfiguration dataConfiguration) {
    /** The world types this game knows, by their preset ids. */
    public static final java.util.List<String> PRESETS = java.util.List.of(
            "normal", "flat", "large_biomes", "amplified", "single_biome_surface", "debug_all_block_states");

    public WorldCreationContext withOptions(WorldOptions options) {
        return new WorldCreationContext(options, worldType, dataConfiguration);
    }

    public WorldCreationContext withWorldType(String worldType) {
        return new WorldCreationContext(options, worldType, dataConfiguration);
    }

    public WorldCreationContext withDataConfiguration(WorldDataConfiguration dataConfiguration) {
        return new WorldCreationContext(options, worldType, dataConfiguration);
    }

    /** Fails when the world type is not one this game can generate. */
    public void validate() {
        if (!PRESETS.contains(worldType)) throw new IllegalStateException("Unknown world type: " + worldType);
    }
}
