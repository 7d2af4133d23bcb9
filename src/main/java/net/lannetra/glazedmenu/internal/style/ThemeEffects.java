package net.lannetra.glazedmenu.internal.style;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.api.theme.ConfigEffect;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the {@link ConfigEffect effects} of the theme in use: over the background, over everything
 * else, and over single widgets.
 */
public final class ThemeEffects {
    private ThemeEffects() {
    }

    private static ConfigTheme theme() {
        return ConfigStyle.currentTheme();
    }

    /** The effects under the screen's content: a soft accent glow falling from the top. */
    public static void background(GuiGraphicsExtractor graphics, int width, int height, int mouseX, int mouseY, float partialTick) {
        // Only the GLOW effect paints here.
        if (!theme().has(ConfigEffect.GLOW)) {
            return;
        }
        // The glow is a little stronger in dark mode than in light.
        int glow = ConfigStyle.mode() == ConfigTheme.Mode.DARK ? 0x28 : 0x1C;
        // It covers the top third and fades to fully transparent.
        graphics.fillGradient(0, 0, width, height / 3,
                GuiFade.apply(ConfigStyle.withAlpha(ConfigStyle.accent(), glow)), 0);
    }

    /** The effects over the screen's content: a shade along the bottom edge in dark mode. */
    public static void foreground(GuiGraphicsExtractor graphics, int width, int height, int mouseX, int mouseY, float partialTick) {
        // The vignette shows only in dark mode, and only with VIGNETTE in the theme.
        if (!theme().has(ConfigEffect.VIGNETTE) || ConfigStyle.mode() != ConfigTheme.Mode.DARK) {
            return;
        }
        // At most 40 pixels deep. A 120-high screen gets 20.
        int depth = Math.min(40, height / 6);
        graphics.fillGradient(0, height - depth, width, height, 0, GuiFade.apply(0x30000000));
    }

    /**
     * The effects over one widget: a sheen while it is hovered and active, and a ring while it has
     * the keyboard focus. Cards get a brighter sheen with the brand's colour along their top.
     */
    public static void widget(GuiGraphicsExtractor graphics, ConfigEffect.WidgetKind kind, int x, int y, int width, int height,
                              boolean hovered, boolean focused, boolean active) {
        // Disabled widgets get neither sheen nor ring.
        if (!active) {
            return;
        }
        if (hovered && theme().has(ConfigEffect.SHEEN)) {
            // Light mode uses a stronger sheen so it shows on pale faces.
            int sheen = ConfigStyle.mode() == ConfigTheme.Mode.DARK ? 0x10 : 0x38;
            if (kind == ConfigEffect.WidgetKind.CARD) {
                // Cards get a sheen over their top third. Other widgets get one over their top
                // half, less a pixel.
                ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height / 3, ConfigStyle.withAlpha(0xFFFFFFFF, sheen));
                ConfigStyle.rect(graphics, x + 2, y + height - 2, width - 4, 1, ConfigStyle.withAlpha(GlazedBrand.now(0.5F), 0x90));
            } else {
                ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height / 2 - 1, ConfigStyle.withAlpha(0xFFFFFFFF, sheen));
            }
        }
        // The ring shows only when focused and not hovered, so it never stacks with the sheen. It
        // lies 1 pixel outside the widget.
        if (focused && !hovered) {
            ConfigStyle.outline(graphics, x - 1, y - 1, width + 2, height + 2, ConfigStyle.withAlpha(ConfigStyle.accent(), 0xC0));
        }
    }
}
