// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return text.isEmpty() ? EMPTY : sink -> {
            int position = 0;
            while (position < text.length()) {
                // In this stub a lone surrogate reaches the sink as its own char value, whereas
                // the game's string decomposer feeds the replacement character U+FFFD for it.
                int codepoint = text.codePointAt(position);
                if (!sink.accept(position, style, codepoint)) {
                    return false;
                }
                position += Character.charCount(codepoint);
            }
            return true;
        };
    }

    static FormattedCharSequence composite(FormattedCharSequence first, FormattedCharSequence second) {
        return sink -> first.accept(sink) && second.accept(sink);
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return switch (parts.size()) {
            case 0 -> EMPTY;
            case 1 -> parts.getFirst();
            default -> {
                List<FormattedCharSequence> copy = List.copyOf(parts);
                yield sink -> {
                    for (FormattedCharSequence part : copy) {
                        if (!part.accept(sink)) {
                            return false;
                        }
                    }
                    return true;
                };
            }
        };
    }

    /** The plain characters of a sequence (stand-in helper for measuring and recording text). */
    static String plain(FormattedCharSequence sequence) {
        StringBuilder out = new StringBuilder();
        sequence.accept((position, style, codepoint) -> {
            out.appendCodePoint(codepoint);
            return true;
        });
        return out.toString();
    }
}
