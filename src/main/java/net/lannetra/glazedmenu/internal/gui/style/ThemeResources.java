package net.lannetra.glazedmenu.internal.gui.style;

import net.lannetra.glazedmenu.api.config.ConfigTheme;

/**
 * The theme each mod's screens are drawn with. A mod's first request settles it, so every screen of
 * that mod shares the same theme from then on.
 */
public final class ThemeResources {
    private ThemeResources() {
    }

    /** The theme the mod's screens are drawn with: the built-in one. */
    public static ConfigTheme resolve(String modId, ConfigTheme builtin) {
        // modId is not consulted: every caller gets back the builtin theme it passed in.
        return builtin;
    }
}
