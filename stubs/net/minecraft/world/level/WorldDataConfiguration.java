// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level;

/** A world's data pack setup. */
public record WorldDataConfiguration(DataPackConfig dataPacks) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration(DataPackConfig.DEFAULT);
}
