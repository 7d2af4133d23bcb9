// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

public interface Component extends FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    default MutableComponent plainCopy() {
        return MutableComponent.create(this.getContents());
    }

    default MutableComponent copy() {
        // Siblings are copied deeply here, while Minecraft puts the same sibling objects in a new
        // list.
        MutableComponent copy = this.plainCopy().setStyle(this.getStyle());
        for (Component sibling : this.getSiblings()) {
            copy.append(sibling.copy());
        }
        return copy;
    }

    FormattedCharSequence getVisualOrderText();

    @Override
    default <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        Optional<T> own = this.getContents().visit(consumer);
        if (own.isPresent()) {
            return own;
        }
        for (Component sibling : this.getSiblings()) {
            Optional<T> result = sibling.visit(consumer);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        Style merged = this.getStyle().applyTo(style);
        Optional<T> own = this.getContents().visit(consumer, merged);
        if (own.isPresent()) {
            return own;
        }
        for (Component sibling : this.getSiblings()) {
            Optional<T> result = sibling.visit(consumer, merged);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }
}
