// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Measures text with a fixed advance of {@link #CHAR_WIDTH} pixels per character; no glyphs. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codepoint = text.codePointAt(i);
            if (codepoint == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            count++;
            i += Character.charCount(codepoint);
        }
        return count * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        int[] count = {0};
        text.visit((style, piece) -> {
            count[0] += piece.codePointCount(0, piece.length());
            return Optional.empty();
        }, Style.EMPTY);
        return count[0] * CHAR_WIDTH;
    }

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((position, style, codepoint) -> {
            count[0]++;
            return true;
        });
        return count[0] * CHAR_WIDTH;
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return this.plainSubstrByWidth(text, maxWidth, false);
    }

    /** The longest start (or, when tail, end) of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        // Counts characters at a fixed 6 pixels each, so a maxWidth of 20 keeps 3 characters;
        // Minecraft sums the real glyph widths instead.
        int fits = Math.max(0, maxWidth / CHAR_WIDTH);
        int count = text.codePointCount(0, text.length());
        if (count <= fits) {
            return text;
        }
        if (tail) {
            return text.substring(text.offsetByCodePoints(text.length(), -fits));
        }
        return text.substring(0, text.offsetByCodePoints(0, fits));
    }

    /** Word wrapping: breaks at the last space that fits (the space is dropped), at newlines, or inside a word too long. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Glyph> glyphs = new ArrayList<>();
        text.visit((style, piece) -> {
            piece.codePoints().forEach(codepoint -> glyphs.add(new Glyph(codepoint, style)));
            return Optional.empty();
        }, Style.EMPTY);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (List<Glyph> line : wrap(glyphs, maxWidth)) {
            List<Glyph> copy = List.copyOf(line);
            lines.add(sink -> {
                for (int i = 0; i < copy.size(); i++) {
                    if (!sink.accept(i, copy.get(i).style, copy.get(i).codepoint)) {
                        return false;
                    }
                }
                return true;
            });
        }
        return lines;
    }

    /** The wrapped lines as plain strings. */
    public List<String> splitPlain(String text, int maxWidth) {
        List<Glyph> glyphs = new ArrayList<>();
        text.codePoints().forEach(codepoint -> glyphs.add(new Glyph(codepoint, Style.EMPTY)));
        List<String> lines = new ArrayList<>();
        for (List<Glyph> line : wrap(glyphs, maxWidth)) {
            StringBuilder out = new StringBuilder();
            line.forEach(glyph -> out.appendCodePoint(glyph.codepoint));
            lines.add(out.toString());
        }
        return lines;
    }

    private static List<List<Glyph>> wrap(List<Glyph> glyphs, int maxWidth) {
        // Line capacity is a fixed character count (a maxWidth of 40 gives 6), not the sum of
        // glyph widths that Minecraft uses; a maxWidth below 6 still allows one character per
        // line.
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<List<Glyph>> lines = new ArrayList<>();
        List<Glyph> line = new ArrayList<>();
        int lastSpace = -1;
        for (Glyph glyph : glyphs) {
            if (glyph.codepoint == '\n') {
                lines.add(line);
                line = new ArrayList<>();
                lastSpace = -1;
                continue;
            }
            if (line.size() >= perLine) {
                if (glyph.codepoint == ' ') {
                    lines.add(line);
                    line = new ArrayList<>();
                    lastSpace = -1;
                    continue;
                }
                if (lastSpace >= 0) {
                    List<Glyph> rest = new ArrayList<>(line.subList(lastSpace + 1, line.size()));
                    lines.add(new ArrayList<>(line.subList(0, lastSpace)));
                    line = rest;
                } else {
                    lines.add(line);
                    line = new ArrayList<>();
                }
                lastSpace = -1;
                for (int i = 0; i < line.size(); i++) {
                    if (line.get(i).codepoint == ' ') {
                        lastSpace = i;
                    }
                }
            }
            if (glyph.codepoint == ' ') {
                lastSpace = line.size();
            }
            line.add(glyph);
        }
        if (!line.isEmpty() || lines.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private record Glyph(int codepoint, Style style) {
    }
}
