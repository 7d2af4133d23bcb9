// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Holds only eight of the game's formatting codes; its other colors and formats, such as ITALIC,
 * are absent.
 */
public enum ChatFormatting {
    DARK_RED('4', 0xAA0000),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    RED('c', 0xFF5555),
    YELLOW('e', 0xFFFF55),
    BOLD('l'),
    UNDERLINE('n'),
    RESET('r');

    private final char code;
    @Nullable
    private final Integer color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    ChatFormatting(char code) {
        this.code = code;
        this.color = null;
    }

    @Nullable
    public Integer getColor() {
        return this.color;
    }

    public String getName() {
        return this.name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String toString() {
        return "\u00a7" + this.code;
    }
}
