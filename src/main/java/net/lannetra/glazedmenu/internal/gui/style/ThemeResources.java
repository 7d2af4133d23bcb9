package net.lannetra.glazedmenu.internal.gui.style;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lannetra.glazedmenu.api.config.ConfigTheme;

/**
 * The theme each mod's screens are drawn with. A mod's first request settles it, so every screen of
 * that mod shares the same theme from then on.
 */
public final class ThemeResources {
    private static final Map<String, ConfigTheme> IN_USE = new ConcurrentHashMap<>();

    private ThemeResources() {
    }

    /** The theme the mod's screens are drawn with; the built-in one unless the mod already has one. */
    public static ConfigTheme resolve(String modId, ConfigTheme builtin) {
        return IN_USE.computeIfAbsent(modId, id -> builtin);
    }
}
