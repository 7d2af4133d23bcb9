package net.lannetra.glazedmenu.internal.style;

import net.lannetra.glazedmenu.api.config.ConfigColorScheme;
import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The style every Glazed screen is drawn with: the theme in use, its colours following the colour
 * scheme and light or dark mode chosen in {@link GlazedSettings} as they change, and the drawing
 * helpers built on them. Every helper's colours go through {@link GuiFade}.
 */
public final class ConfigStyle {
    private static final String ELLIPSIS = "…";

    private static ConfigTheme theme = GlazedBrand.THEME;

    // The palette last computed, and what it was computed from.
    private static ConfigColorScheme colors;
    private static ConfigTheme colorsTheme;
    private static ConfigTheme.Mode colorsMode;
    private static int colorsAccent;

    private ConfigStyle() {
    }

    /** Makes the theme the one the following drawing uses. */
    public static void use(ConfigTheme next) {
        theme = next;
    }

    /** The theme the drawing uses. */
    public static ConfigTheme currentTheme() {
        return theme;
    }

    /** Whether the theme in use paints with the brand gradient. */
    public static boolean isGlazed() {
        return theme.glazed();
    }

    /** Dark or light, as chosen in the settings. */
    public static ConfigTheme.Mode mode() {
        return GlazedSettings.themeMode();
    }

    /** The chosen scheme's colour, a little deeper in light mode. */
    public static int accent() {
        int swatch = GlazedSettings.colorScheme().swatch();
        // Light mode mixes 12% toward opaque black, so 0xFF4080C0 becomes 0xFF3871A9 and an opaque
        // swatch stays opaque.
        return mode() == ConfigTheme.Mode.LIGHT ? mix(swatch, 0xFF000000, 0.12F) : swatch;
    }

    /** The theme's palette for the current mode and scheme. */
    public static synchronized ConfigColorScheme colors() {
        ConfigTheme.Mode mode = mode();
        int accent = accent();
        // Rebuilt only when the theme object, the mode or the accent differs from the cached ones.
        // The theme is compared by identity, so an equal but new theme still rebuilds.
        // Synchronized so the four fields always change together.
        if (colors == null || colorsTheme != theme || colorsMode != mode || colorsAccent != accent) {
            colors = theme.colors(mode, accent);
            colorsTheme = theme;
            colorsMode = mode;
            colorsAccent = accent;
        }
        return colors;
    }

    // Colours

    /** The colour with the alpha (0 to 255) in place of its own. */
    public static int withAlpha(int argb, int alpha) {
        // Alpha outside 0 to 255 is clamped, so 300 gives 0xFF. For example, withAlpha(0xFF123456,
        // 0x30) is 0x30123456.
        return Math.clamp(alpha, 0, 255) << 24 | argb & 0xFFFFFF;
    }

    /** The colour t of the way from a to b, every channel including alpha. */
    public static int mix(int a, int b, float t) {
        // t is clamped to 0 to 1, so each channel stays between its value in a and its value in b.
        float u = Math.clamp(t, 0.0F, 1.0F);
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // The unsigned shift stops a high alpha from pulling sign bits into the channel. Each
            // result lies between its two ends, so no channel carries into the next:
            // mix(0xFF000000, 0xFFFFFFFF, 0.5F) is 0xFF808080.
            int from = a >>> shift & 0xFF;
            int to = b >>> shift & 0xFF;
            out |= Math.round(from + (to - from) * u) << shift;
        }
        return out;
    }

    /** Dark ink for a light background, white for a dark one. */
    public static int readableOn(int background) {
        int r = background >> 16 & 0xFF;
        int g = background >> 8 & 0xFF;
        int b = background & 0xFF;
        // Rec. 709 weights on the raw channel values, with alpha ignored. Pure yellow scores about
        // 0.93 and gets dark ink; pure blue scores about 0.07 and gets white.
        float luminance = (0.2126F * r + 0.7152F * g + 0.0722F * b) / 255.0F;
        return luminance > 0.6F ? 0xFF15161D : 0xFFFFFFFF;
    }

    // Shapes

    public static void rect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int argb) {
        // A zero or negative size draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        graphics.fill(x, y, x + width, y + height, GuiFade.apply(argb));
    }

    /** A rectangle into a batch; the batch folds in the fade itself. */
    public static void rect(FillBatch batch, int x, int y, int width, int height, int argb) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // There is no GuiFade here because the batch applies it, and applying it here as well
        // would fade twice.
        batch.fill(x, y, x + width, y + height, argb);
    }

    /** A one-pixel rim inside the area, its corners left out so it looks rounded. */
    public static void outline(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int argb) {
        // Below 2 pixels, a rim with its corners left out has nothing to draw.
        if (width < 2 || height < 2) {
            return;
        }
        int color = GuiFade.apply(argb);
        // The top and bottom rows stop one pixel short of each end, and the sides stop one pixel
        // short of top and bottom, so the four corner pixels stay empty.
        graphics.fill(x + 1, y, x + width - 1, y + 1, color);
        graphics.fill(x + 1, y + height - 1, x + width - 1, y + height, color);
        graphics.fill(x, y + 1, x + 1, y + height - 1, color);
        graphics.fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** A glass panel with a soft shadow under it. */
    public static void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        panel(graphics, x, y, width, height, true);
    }

    /** A glass panel; a panel lying inside another goes without the shadow. */
    public static void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, boolean shadow) {
        ConfigColorScheme colors = colors();
        if (shadow) {
            // A 2-pixel strip under the panel and a 1-pixel column to its right. Both lie outside
            // the panel's area and do not overlap, so neither darkens the other.
            rect(graphics, x + 1, y + height, width - 1, 2, 0x30000000);
            rect(graphics, x + width, y + 2, 1, height - 1, 0x20000000);
        }
        // The body is inset one pixel so the outline frames it, and whatever lies behind shows
        // through its empty corners.
        rect(graphics, x + 1, y + 1, width - 2, height - 2, colors.panel());
        outline(graphics, x, y, width, height, colors.panelBorder());
        // A faint highlight along the top edge.
        rect(graphics, x + 2, y + 1, width - 4, 1, withAlpha(0xFFFFFFFF, mode() == ConfigTheme.Mode.DARK ? 0x12 : 0x60));
    }

    /** A recessed bar: the top and bottom bars, channels and pills. */
    public static void bar(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        ConfigColorScheme colors = colors();
        rect(graphics, x + 1, y + 1, width - 2, height - 2, colors.bar());
        outline(graphics, x, y, width, height, colors.panelBorder());
        // The inner shadow along the top.
        rect(graphics, x + 1, y + 1, width - 2, 1, 0x24000000);
    }

    /** The full-screen backdrop: the background colour, the brand's waves across it, then the overlay. */
    public static void background(GuiGraphicsExtractor graphics, int width, int height, Runnable overlay) {
        ConfigColorScheme colors = colors();
        rect(graphics, 0, 0, width, height, colors.backdrop());
        // Three bands of the brand gradient rolling across the lower half, drifting when they move.
        boolean moving = GlazedSettings.animatedWaves() && GlazedSettings.transitions();
        // Seconds from an arbitrary origin; only the change over time matters. If either setting
        // is off, time is pinned at 0 and the waves hold still.
        double time = moving ? System.nanoTime() / 1_000_000_000.0 : 0.0;
        int step = 4;
        for (int wave = 0; wave < 3; wave++) {
            // Multiplying before dividing keeps the percentage exact: at height 200 the bands sit
            // at 110, 134 and 158.
            int base = height * (55 + wave * 12) / 100;
            // Each band is drawn over the one before, so their translucent fills build up toward
            // the bottom.
            int alpha = mode() == ConfigTheme.Mode.DARK ? 0x16 + wave * 6 : 0x12 + wave * 5;
            for (int x = 0; x < width; x += step) {
                double phase = x / (70.0 + wave * 25.0) + time * (0.25 + wave * 0.1) + wave * 1.7;
                // Amplitudes are 10, 14 and 18 pixels. A crest pushed to the screen's bottom gives
                // a non-positive height, which rect skips.
                int top = base + (int) Math.round(Math.sin(phase) * (10 + wave * 4));
                // The gradient position runs from 0 to just under 1 across the width; the max only
                // guards the division.
                int color = withAlpha(GlazedBrand.now((float) x / Math.max(1, width)), alpha);
                // The last column is narrowed so nothing is filled past the right edge.
                rect(graphics, x, top, Math.min(step, width - x), height - top, color);
            }
        }
        // Run last so the overlay lies on top of the waves.
        overlay.run();
    }

    /** A tinted tile behind a glyph. */
    public static void iconFrame(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int argb) {
        rect(graphics, x + 1, y + 1, width - 2, height - 2, argb);
        // The border is the tile colour taken 35% toward black.
        outline(graphics, x, y, width, height, mix(argb, 0xFF000000, 0.35F));
        rect(graphics, x + 2, y + 1, width - 4, 1, withAlpha(0xFFFFFFFF, 0x38));
    }

    /** A frame around a picture drawn in the area. */
    public static void pictureFrame(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        // The rim sits one pixel outside the area, so it never covers the picture.
        outline(graphics, x - 1, y - 1, width + 2, height + 2, colors().panelBorder());
        rect(graphics, x, y + height - 1, width, 1, 0x30000000);
    }

    // Text

    /** The text cut to the width, with an ellipsis where it was cut; its own style kept. */
    public static Component fit(Font font, Component text, int maxWidth) {
        // Text that already fits is returned as the same object.
        if (font.width(text) <= maxWidth) {
            return text;
        }
        // Only the text's top-level style is put back, applied to the whole cut string.
        String plain = text.getString();
        // The room for text is what remains after the ellipsis, never below 0.
        int room = Math.max(0, maxWidth - font.width(ELLIPSIS));
        String cut = font.plainSubstrByWidth(plain, room);
        // The style is measured too: a bold text is wider.
        Component fitted = Component.literal(cut + ELLIPSIS).setStyle(text.getStyle());
        // The cut is trimmed one character at a time until the styled result fits. If even the
        // ellipsis alone is too wide, the loop ends with an empty cut and the result stays wider
        // than maxWidth.
        while (!cut.isEmpty() && font.width(fitted) > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
            fitted = Component.literal(cut + ELLIPSIS).setStyle(text.getStyle());
        }
        return fitted;
    }

    /** One line of text, cut to the width. */
    public static void text(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int maxWidth, int argb) {
        if (maxWidth <= 0) {
            return;
        }
        graphics.text(font, fit(font, text, maxWidth), x, y, GuiFade.apply(argb), false);
    }

    /** One line of text centred on x, cut to the width. */
    public static void centeredText(GuiGraphicsExtractor graphics, Font font, Component text, int centerX, int y, int maxWidth, int argb) {
        if (maxWidth <= 0) {
            return;
        }
        Component fitted = fit(font, text, maxWidth);
        // The text is centred on the cut width; an odd width puts the extra pixel to the right of
        // centerX.
        graphics.text(font, fitted, centerX - font.width(fitted) / 2, y, GuiFade.apply(argb), false);
    }

    /** A title: bold, cut to the width, with a shadow in dark mode. */
    public static void titleText(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int maxWidth, int argb) {
        if (maxWidth <= 0) {
            return;
        }
        // Bold is added to a copy before fitting, so the bold width is the one measured and the
        // caller's component is left unchanged.
        Component bold = text.copy().withStyle(ChatFormatting.BOLD);
        graphics.text(font, fit(font, bold, maxWidth), x, y, GuiFade.apply(argb), mode() == ConfigTheme.Mode.DARK);
    }

    /** A small tag in the colour; returns its width. */
    public static int badge(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int argb) {
        // Four pixels of padding on each side, a fixed height of 11, and the text 2 pixels down.
        // The text is never cut, so the caller must leave room for it.
        int width = font.width(text) + 8;
        // The fill uses alpha 0x30 and the rim 0xA0 of the same colour; the text keeps the
        // colour's own alpha.
        rect(graphics, x + 1, y + 1, width - 2, 9, withAlpha(argb, 0x30));
        outline(graphics, x, y, width, 11, withAlpha(argb, 0xA0));
        graphics.text(font, text, x + 4, y + 2, GuiFade.apply(argb), false);
        return width;
    }
}
