// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    @Nullable final TextColor color;
    @Nullable final Boolean bold;
    @Nullable final Boolean underlined;
    @Nullable final ClickEvent clickEvent;
    @Nullable final String insertion;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean underlined,
                  @Nullable ClickEvent clickEvent, @Nullable String insertion) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.insertion = insertion;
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
        return new Style(color, this.bold, this.underlined, this.clickEvent, this.insertion);
    }

    public Style withColor(@Nullable ChatFormatting formatting) {
        return this.withColor(formatting == null ? null : TextColor.fromLegacyFormat(formatting));
    }

    public Style withColor(int rgb) {
        return this.withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(@Nullable Boolean bold) {
        return new Style(this.color, bold, this.underlined, this.clickEvent, this.insertion);
    }

    public Style withUnderlined(@Nullable Boolean underlined) {
        return new Style(this.color, this.bold, underlined, this.clickEvent, this.insertion);
    }

    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> this.withBold(true);
            case UNDERLINE -> this.withUnderlined(true);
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
            this.underlined != null ? this.underlined : parent.underlined,
            this.clickEvent != null ? this.clickEvent : parent.clickEvent,
            this.insertion != null ? this.insertion : parent.insertion);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Style style
            && Objects.equals(this.color, style.color) && Objects.equals(this.bold, style.bold)
            && Objects.equals(this.underlined, style.underlined)
            && Objects.equals(this.clickEvent, style.clickEvent) && Objects.equals(this.insertion, style.insertion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.color, this.bold, this.underlined, this.clickEvent, this.insertion);
    }
}
