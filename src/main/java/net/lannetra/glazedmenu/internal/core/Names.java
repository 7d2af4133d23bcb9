package net.lannetra.glazedmenu.internal.core;

import net.lannetra.glazedmenu.internal.modlist.ModCatalog;

/**
 * Names to show for things known by an id.
 */
public final class Names {
    /**
     * No instances; the class only holds static lookups.
     */
    private Names() {
    }

    /** The installed mod's display name; the id itself when no such mod is installed. */
    public static String modName(String modId) {
        return ModCatalog.find(modId).map(ModCatalog.Mod::name).orElse(modId);
    }
}
