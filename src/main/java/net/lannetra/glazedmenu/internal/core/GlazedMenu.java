package net.lannetra.glazedmenu.internal.core;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's id, its logger, and ids in its namespace. */
public final class GlazedMenu {
    public static final String MOD_ID = "glazedmenu";
    public static final Logger LOGGER = LoggerFactory.getLogger("Glazed Menu");

    private GlazedMenu() {
    }

    /** An id in the mod's namespace. */
    public static Identifier rl(String path) {
        // rl("icon"), for example, gives glazedmenu:icon; the path must be a valid identifier
        // path.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
