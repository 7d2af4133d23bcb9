// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum ChatFormatting {
    BLACK('0', 0x000000),
    DARK_BLUE('1', 0x0000AA),
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k'),
    BOLD('l'),
    STRIKETHROUGH('m'),
    UNDERLINE('n'),
    ITALIC('o'),
    RESET('r');

    public static final char PREFIX_CODE = '\u00a7';

    private final char code;
    private final boolean isFormat;
    @Nullable
    private final Integer color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.isFormat = false;
        this.color = color;
    }

    ChatFormatting(char code) {
        this.code = code;
        this.isFormat = code != 'r';
        this.color = null;
    }

    public char getChar() {
        return this.code;
    }

    public boolean isFormat() {
        return this.isFormat;
    }

    public boolean isColor() {
        return !this.isFormat && this != RESET;
    }

    @Nullable
    public Integer getColor() {
        return this.color;
    }

    public String getName() {
        return this.name().toLowerCase(java.util.Locale.ROOT);
    }

    @Nullable
    public static ChatFormatting getByCode(char code) {
        char lower = Character.toLowerCase(code);
        for (ChatFormatting each : values()) {
            if (each.code == lower) {
                return each;
            }
        }
        return null;
    }

    /** The text without any section-sign formatting codes. */
    @Nullable
    public static String stripFormatting(@Nullable String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + this.code;
    }
}
