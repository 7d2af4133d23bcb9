// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.block;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public class Block {
    @Nullable
    Item item;

    public Block() {
    }

    /** The item that places this block, or air when there is none. */
    public Item asItem() {
        return item != null ? item : Items.AIR;
    }

    /** Set when a block item for this block is made. */
    public void setItem(Item item) {
        this.item = item;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        StringBuilder words = new StringBuilder();
        if (id != null) {
            for (String word : id.getPath().split("_")) {
                if (word.isEmpty()) continue;
                if (!words.isEmpty()) words.append(' ');
                words.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
        }
        return Component.translatableWithFallback(getDescriptionId(), words.toString());
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
