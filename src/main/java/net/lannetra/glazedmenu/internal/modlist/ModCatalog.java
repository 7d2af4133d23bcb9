package net.lannetra.glazedmenu.internal.modlist;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.lannetra.glazedmenu.internal.core.GlazedPlatform;

import org.jetbrains.annotations.Nullable;

/**
 * The installed mods, as the loader lists them. Read once, on first use: mods don't come or go
 * while the game runs.
 */
public final class ModCatalog {
    @Nullable
    private static List<Mod> mods;

    private ModCatalog() {
    }

    /**
     * One installed mod.
     *
     * @param parent  the id of the mod this one belongs to (the mod whose jar carries it, or the one
     *                its metadata names), {@code null} for a mod of its own
     * @param library whether the mod is a library other mods need, rather than one a player installs for itself
     */
    public record Mod(String id, String name, String version, String description, @Nullable String parent, boolean library) {
    }

    /** Every installed mod, in the loader's order. */
    public static synchronized Collection<Mod> all() {
        if (mods == null) {
            // List.copyOf takes an unmodifiable snapshot, and every caller gets that same list, so
            // no caller can change the catalog.
            mods = List.copyOf(GlazedPlatform.get().mods());
        }
        return mods;
    }

    /** The installed mod with the id. */
    public static Optional<Mod> find(String modId) {
        // This is a linear scan. If two mods share an id, the first one in the loader's order
        // wins.
        return all().stream().filter(mod -> mod.id().equals(modId)).findFirst();
    }

    /** Whether the mod belongs to another installed mod, and is listed under it. */
    public static boolean isChild(Mod mod) {
        // A mod that names itself as parent, or names a parent that isn't installed, is listed on
        // its own rather than under a missing entry.
        return mod.parent() != null && !mod.parent().equals(mod.id()) && find(mod.parent()).isPresent();
    }
}
