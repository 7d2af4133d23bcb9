// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public final class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    public static MutableComponent create(ComponentContents contents) {
        return new MutableComponent(contents, new ArrayList<>(), Style.EMPTY);
    }

    @Override
    public ComponentContents getContents() {
        return this.contents;
    }

    @Override
    public List<Component> getSiblings() {
        return this.siblings;
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) {
        return text.isEmpty() ? this : this.append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return this.setStyle(change.apply(this.style));
    }

    public MutableComponent withStyle(Style style) {
        return this.setStyle(style.applyTo(this.style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return this.setStyle(this.style.applyFormats(formats));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return this.setStyle(this.style.applyFormat(format));
    }

    public MutableComponent withColor(int rgb) {
        return this.setStyle(this.style.withColor(rgb));
    }

    /**
     * A fresh sequence is built on every call; Minecraft caches it and rebuilds it only when the
     * language changes.
     */
    @Override
    public FormattedCharSequence getVisualOrderText() {
        return Language.getInstance().getVisualOrder(this);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof MutableComponent component
            && this.contents.equals(component.contents) && this.style.equals(component.style)
            && this.siblings.equals(component.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.contents, this.style, this.siblings);
    }

    /**
     * Gives the plain text, whereas Minecraft prints a debug form listing contents, style and
     * siblings.
     */
    @Override
    public String toString() {
        return this.getString();
    }
}
