// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum Difficulty {
    PEACEFUL("peaceful"),
    EASY("easy"),
    NORMAL("normal"),
    HARD("hard");

    private final String key;

    Difficulty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Component getDisplayName() {
        return Component.translatableWithFallback("options.difficulty." + key, name().charAt(0) + key.substring(1));
    }

    public Component getInfo() {
        return Component.translatable("options.difficulty." + key + ".info");
    }

    public static Difficulty byName(String name) {
        for (Difficulty difficulty : values()) {
            if (difficulty.key.equals(name.toLowerCase(Locale.ROOT))) return difficulty;
        }
        return NORMAL;
    }
}
