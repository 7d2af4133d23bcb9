// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;

    public Item(Identifier id) {
        this.id = id;
    }

    public Identifier id() {
        return id;
    }

    public String getDescriptionId() {
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** The item's name; the English fallback is spelled from the id ("diamond_sword" → "Diamond Sword"). */
    public Component getName(ItemStack stack) {
        StringBuilder words = new StringBuilder();
        for (String word : id.getPath().substring(id.getPath().lastIndexOf('/') + 1).split("_")) {
            if (word.isEmpty()) continue;
            if (!words.isEmpty()) words.append(' ');
            words.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.translatableWithFallback(getDescriptionId(), words.toString());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
