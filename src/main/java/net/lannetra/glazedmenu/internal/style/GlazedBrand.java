package net.lannetra.glazedmenu.internal.style;

import java.util.Set;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.api.theme.ConfigEffect;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Glazed Menu's brand: its built-in theme, the colour schemes to choose from, and the brand gradient
 * of the chosen scheme, painted as fills and as text.
 */
public final class GlazedBrand {
    /** The built-in theme: the brand gradient with a glow, a vignette and a sheen. */
    public static final ConfigTheme THEME = new ConfigTheme("glazedmenu:glazed", true,
            Set.of(ConfigEffect.GLOW, ConfigEffect.VIGNETTE, ConfigEffect.SHEEN));

    /** The colour schemes: each a gradient from one colour to another. */
    public enum Scheme {
        /**
         * Each scheme is a fully opaque ARGB pair: the gradient's start and end.
         */
        GLAZE(0xFFE86BA8, 0xFF8B6CF6),
        OCEAN(0xFF3CC8B4, 0xFF4D7CFF),
        FOREST(0xFF8BD450, 0xFF2E9E6A),
        SUNSET(0xFFF6B04A, 0xFFF0605A),
        BERRY(0xFFB07CF0, 0xFFE0508A),
        SLATE(0xFF9AA4B8, 0xFF5E6A86);

        private final int from;
        private final int to;

        Scheme(int from, int to) {
            this.from = from;
            this.to = to;
        }

        /** The gradient's colour at t, 0 to 1. */
        public int at(float t) {
            // t is clamped, so values outside 0 to 1 give the end colours.
            return ConfigStyle.mix(from, to, Math.clamp(t, 0.0F, 1.0F));
        }

        /** The scheme's one colour: the middle of its gradient. */
        public int swatch() {
            return at(0.5F);
        }
    }

    private GlazedBrand() {
    }

    private static boolean light() {
        return GlazedSettings.themeMode() == ConfigTheme.Mode.LIGHT;
    }

    /** The brand gradient's colour at t (0 to 1), a little deeper in light mode. */
    public static int now(float t) {
        int color = GlazedSettings.colorScheme().at(t);
        // Light mode takes the colour 12% toward black.
        return light() ? ConfigStyle.mix(color, 0xFF000000, 0.12F) : color;
    }

    /** The colour lightened toward white by the amount, keeping its alpha. */
    public static int lift(int argb, float amount) {
        // The alpha comes from the input and only the RGB from the mix, so a half-transparent
        // colour stays half-transparent.
        return argb & 0xFF000000 | ConfigStyle.mix(argb, 0xFFFFFFFF, amount) & 0xFFFFFF;
    }

    /**
     * A fixed colour that stands for one thing (a world, a server, a section) fitted to the scheme and
     * mode: drawn a little toward the accent, and deeper in light mode so it reads on light surfaces.
     */
    public static int identity(int argb) {
        // Each identity colour takes 8% of the scheme's swatch.
        int color = ConfigStyle.mix(argb, GlazedSettings.colorScheme().swatch(), 0.08F);
        if (light()) {
            color = ConfigStyle.mix(color, 0xFF000000, 0.18F);
        }
        // The input's alpha is kept, whatever the mixes did to it.
        return argb & 0xFF000000 | color & 0xFFFFFF;
    }

    /** Fills the area with the brand gradient, left to right, at the alpha (0 to 255). */
    public static void fill(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int alpha) {
        fill(graphics, x, y, width, height, alpha, 0.0F);
    }

    /** Fills the area with the brand gradient, darkened by the shade (0 to 1). */
    public static void fill(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int alpha, float shade) {
        // Zero or negative sizes draw nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A horizontal gradient as vertical strips, about four pixels each.
        int strips = Math.clamp(width / 4, 1, 32);
        // There are 1 to 32 strips. A 10-wide area gets 2; a 200-wide one gets 32 of about 6
        // pixels each.
        for (int i = 0; i < strips; i++) {
            // Bounds come from i * width / strips, so strips tile without gaps and the last ends
            // at x + width. For width 10 and 2 strips: 0 to 5 and 5 to 10.
            int x0 = x + width * i / strips;
            int x1 = x + width * (i + 1) / strips;
            // Each strip takes the gradient's colour at its centre.
            int color = ConfigStyle.mix(now((i + 0.5F) / strips), 0xFF000000, shade);
            ConfigStyle.rect(graphics, x0, y, x1 - x0, height, ConfigStyle.withAlpha(color, alpha));
        }
    }

    /** Writes the text in the brand gradient, one colour per letter; returns its width. */
    public static int text(GuiGraphicsExtractor graphics, Font font, String text, int x, int y) {
        return text(graphics, font, text, x, y, 0.0F);
    }

    /** Writes the text in the brand gradient darkened by the shade; returns its width. */
    public static int text(GuiGraphicsExtractor graphics, Font font, String text, int x, int y, float shade) {
        MutableComponent line = Component.empty();
        // Split by code points, so a character outside the BMP gets one colour and isn't split
        // into halves.
        int[] letters = text.codePoints().toArray();
        for (int i = 0; i < letters.length; i++) {
            // A single letter takes the gradient's middle. Otherwise the first letter is at 0 and
            // the last at 1.
            float t = letters.length == 1 ? 0.5F : (float) i / (letters.length - 1);
            int color = ConfigStyle.mix(now(t), 0xFF000000, shade);
            line.append(Component.literal(Character.toString(letters[i])).withColor(color & 0xFFFFFF));
        }
        // Letter colours carry RGB only. The alpha comes from this white base, faded by GuiFade.
        graphics.text(font, line, x, y, GuiFade.apply(0xFFFFFFFF), false);
        return font.width(text);
    }
}
