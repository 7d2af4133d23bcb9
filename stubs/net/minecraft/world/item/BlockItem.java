// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Identifier id, Block block) {
        super(id);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
