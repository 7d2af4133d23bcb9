// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The blocks of the stand-in game. */
public final class Blocks {
    public static final Block STONE = register("stone");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block SAND = register("sand");
    public static final Block OAK_LOG = register("oak_log");
    public static final Block OAK_PLANKS = register("oak_planks");
    public static final Block CRAFTING_TABLE = register("crafting_table");
    public static final Block TORCH = register("torch");

    private Blocks() {
    }

    /**
     * Only these nine bare blocks exist here, with no properties, unlike the game's hundreds of
     * configured blocks.
     */
    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), new Block());
    }
}
