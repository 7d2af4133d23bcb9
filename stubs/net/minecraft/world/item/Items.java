// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The items of the stand-in game, in registry order. */
public final class Items {
    /**
     * A plain Item here, while in the game AIR is an AirItem made for the air block.
     */
    public static final Item AIR = register("air");
    public static final Item STONE = register(Blocks.STONE);
    public static final Item COBBLESTONE = register(Blocks.COBBLESTONE);
    public static final Item DIRT = register(Blocks.DIRT);
    public static final Item GRASS_BLOCK = register(Blocks.GRASS_BLOCK);
    public static final Item SAND = register(Blocks.SAND);
    public static final Item OAK_LOG = register(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = register(Blocks.OAK_PLANKS);
    public static final Item CRAFTING_TABLE = register(Blocks.CRAFTING_TABLE);
    public static final Item TORCH = register(Blocks.TORCH);
    public static final Item STICK = register("stick");
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe");
    public static final Item STONE_PICKAXE = register("stone_pickaxe");
    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item BOW = register("bow");
    public static final Item ARROW = register("arrow");
    public static final Item APPLE = register("apple");
    public static final Item BREAD = register("bread");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item BONE = register("bone");

    private Items() {
    }

    private static Item register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(id));
    }

    private static Item register(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(id, block));
    }
}
