// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;

public class Block {
    public Block() {
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
