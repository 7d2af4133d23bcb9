// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    @Nullable final TextColor color;
    @Nullable final Boolean bold;
    @Nullable final Boolean italic;
    @Nullable final Boolean underlined;
    @Nullable final Boolean strikethrough;
    @Nullable final Boolean obfuscated;
    @Nullable final ClickEvent clickEvent;
    @Nullable final String insertion;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
                  @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable ClickEvent clickEvent,
                  @Nullable String insertion) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.insertion = insertion;
    }

    @Nullable
    public TextColor getColor() {
        return this.color;
    }

    public boolean isBold() {
        return this.bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return this.italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return this.underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return this.strikethrough == Boolean.TRUE;
    }

    public boolean isObfuscated() {
        return this.obfuscated == Boolean.TRUE;
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return this.clickEvent;
    }

    @Nullable
    public String getInsertion() {
        return this.insertion;
    }

    public boolean isEmpty() {
        return this == EMPTY || this.equals(EMPTY);
    }

    public Style withColor(@Nullable TextColor color) {
        return new Style(color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.insertion);
    }

    public Style withColor(@Nullable ChatFormatting formatting) {
        return this.withColor(formatting == null ? null : TextColor.fromLegacyFormat(formatting));
    }

    public Style withColor(int rgb) {
        return this.withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(@Nullable Boolean bold) {
        return new Style(this.color, bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.insertion);
    }

    public Style withItalic(@Nullable Boolean italic) {
        return new Style(this.color, this.bold, italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.insertion);
    }

    public Style withUnderlined(@Nullable Boolean underlined) {
        return new Style(this.color, this.bold, this.italic, underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.insertion);
    }

    public Style withStrikethrough(@Nullable Boolean strikethrough) {
        return new Style(this.color, this.bold, this.italic, this.underlined, strikethrough, this.obfuscated, this.clickEvent, this.insertion);
    }

    public Style withObfuscated(@Nullable Boolean obfuscated) {
        return new Style(this.color, this.bold, this.italic, this.underlined, this.strikethrough, obfuscated, this.clickEvent, this.insertion);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, clickEvent, this.insertion);
    }

    public Style withInsertion(@Nullable String insertion) {
        return new Style(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, insertion);
    }

    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> this.withBold(true);
            case ITALIC -> this.withItalic(true);
            case UNDERLINE -> this.withUnderlined(true);
            case STRIKETHROUGH -> this.withStrikethrough(true);
            case OBFUSCATED -> this.withObfuscated(true);
            case RESET -> EMPTY;
            default -> this.withColor(formatting);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return style;
    }

    /** This style with the unset parts taken from the given parent. */
    public Style applyTo(Style parent) {
        if (this.isEmpty()) {
            return parent;
        }
        if (parent.isEmpty()) {
            return this;
        }
        return new Style(
            this.color != null ? this.color : parent.color,
            this.bold != null ? this.bold : parent.bold,
            this.italic != null ? this.italic : parent.italic,
            this.underlined != null ? this.underlined : parent.underlined,
            this.strikethrough != null ? this.strikethrough : parent.strikethrough,
            this.obfuscated != null ? this.obfuscated : parent.obfuscated,
            this.clickEvent != null ? this.clickEvent : parent.clickEvent,
            this.insertion != null ? this.insertion : parent.insertion);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Style style
            && Objects.equals(this.color, style.color) && Objects.equals(this.bold, style.bold)
            && Objects.equals(this.italic, style.italic) && Objects.equals(this.underlined, style.underlined)
            && Objects.equals(this.strikethrough, style.strikethrough) && Objects.equals(this.obfuscated, style.obfuscated)
            && Objects.equals(this.clickEvent, style.clickEvent) && Objects.equals(this.insertion, style.insertion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.clickEvent, this.insertion);
    }
}
