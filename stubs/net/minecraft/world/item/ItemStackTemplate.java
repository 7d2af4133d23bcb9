// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.item;

/** An item and a count, from which stacks are made. */
public record ItemStackTemplate(Item item, int count) {
    public ItemStackTemplate(Item item) {
        this(item, 1);
    }

    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
