// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.biome;

/** A biome. The stand-in generates no terrain, so a level's biomes are unregistered ones without a name. */
public class Biome {
}
