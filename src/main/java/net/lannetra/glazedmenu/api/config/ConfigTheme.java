package net.lannetra.glazedmenu.api.config;

import java.util.Set;

import net.lannetra.glazedmenu.api.theme.ConfigEffect;

/**
 * A look the screens are drawn with: its palettes for dark and light mode, tinted with an accent,
 * and the effects laid over it.
 *
 * @param id      the theme's id, {@code namespace:name}
 * @param glazed  whether it paints with the brand gradient; otherwise with a solid accent
 * @param effects the effects it lays over the screens
 */
public record ConfigTheme(String id, boolean glazed, Set<ConfigEffect> effects) {

    /** Dark or light. */
    public enum Mode {
        DARK, LIGHT
    }

    public ConfigTheme {
        // Set.copyOf makes an unmodifiable copy, so later changes to the caller's set have no
        // effect; it throws on a null set or a null effect.
        effects = Set.copyOf(effects);
    }

    public boolean has(ConfigEffect effect) {
        return effects.contains(effect);
    }

    /**
     * The palette for the given mode, its surfaces tinted a little toward the accent.
     */
    public ConfigColorScheme colors(Mode mode, int accent) {
        // Every mode but DARK, including null, gets the light palette.
        if (mode == Mode.DARK) {
            return new ConfigColorScheme(
                    0xFFECEEF4, 0xFFB6BACB, 0xFF80859A,
                    tint(0xD8171922, accent, 0.05F), tint(0xFF30344A, accent, 0.18F), tint(0xFF1B1E2A, accent, 0.05F),
                    tint(0xC8101118, accent, 0.04F), tint(0xFF0C0D14, accent, 0.06F),
                    tint(0xFF262A3A, accent, 0.06F), tint(0xFF33384D, accent, 0.12F), 0xFF1D1F28,
                    0xFF12141C, tint(0xFF3A3F55, accent, 0.15F), 0x22FFFFFF, 0xFF454A5F, 0xFFF3F4F8,
                    0xFF5BC467, 0xFFF2B93B, 0xFFF0605A, 0xFFF2A33B);
        }
        return new ConfigColorScheme(
                0xFF1B1D27, 0xFF474C5E, 0xFF7A7F91,
                tint(0xE6FFFFFF, accent, 0.03F), tint(0xFFC8CCD8, accent, 0.16F), tint(0xFFF8F9FC, accent, 0.03F),
                tint(0xD8EFF1F6, accent, 0.04F), tint(0xFFE6E9F1, accent, 0.08F),
                tint(0xFFF1F2F7, accent, 0.05F), tint(0xFFE3E6EF, accent, 0.12F), 0xFFE4E6EC,
                0xFFFFFFFF, tint(0xFFB8BDCB, accent, 0.15F), 0x16000000, 0xFFC0C5D2, 0xFFFFFFFF,
                0xFF2E9C48, 0xFFB9820F, 0xFFD03B35, 0xFFB86E0C);
    }

    /** Moves the colour's red, green and blue toward the accent's by t, keeping its alpha. */
    private static int tint(int argb, int accent, float t) {
        // The shifts bring each channel to the low byte; channel() masks off everything above it,
        // including the alpha and its sign bits.
        int r = channel(argb >> 16, accent >> 16, t);
        int g = channel(argb >> 8, accent >> 8, t);
        int b = channel(argb, accent, t);
        // Alpha is copied untouched, so translucent fills stay translucent.
        return argb & 0xFF000000 | r << 16 | g << 8 | b;
    }

    private static int channel(int from, int to, float t) {
        from &= 0xFF;
        to &= 0xFF;
        // Linear blend, rounded: from 0x17 (23) toward an accent channel of 0xFF (255) at t 0.05
        // gives 23 + 232 × 0.05 = 34.6, so 35.
        return Math.round(from + (to - from) * t);
    }
}
