// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    /**
     * Not Items.AIR, so a counted Items.AIR stack isn't empty here and empty stacks return this
     * item, unlike the game.
     */
    private static final Item AIR = new Item(Identifier.withDefaultNamespace("air"));
    public static final ItemStack EMPTY = new ItemStack(AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    public Component getDisplayName() {
        return Component.literal("[").append(getHoverName()).append("]");
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
