package net.lannetra.glazedmenu.internal.core;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.lannetra.glazedmenu.internal.modlist.ModCatalog;
import net.minecraft.client.KeyMapping;

import org.jetbrains.annotations.Nullable;

/**
 * What Glazed Menu needs from the mod loader it runs on: where configs go, which mods are
 * loaded, and how key binds are set. The loader's entrypoint installs one with {@link #set}.
 */
public abstract class GlazedPlatform {
    @Nullable
    private static GlazedPlatform platform;

    /**
     * A later call replaces the earlier platform.
     */
    public static void set(GlazedPlatform loader) {
        platform = loader;
    }

    public static GlazedPlatform get() {
        GlazedPlatform loader = platform;
        // Fails fast for anything that runs before the entrypoint, such as the first read of
        // GlazedSettings.
        if (loader == null) throw new IllegalStateException("Glazed Menu's loader platform isn't set yet");
        return loader;
    }

    /** The loader's config folder, where the glazedmenu-*.json files go. */
    public abstract Path configDir();

    /**
     * Asked by mod id, as in GlazedMenu.MOD_ID.
     */
    public abstract boolean isModLoaded(String modId);

    /** Every installed mod, in the loader's order. */
    public abstract List<ModCatalog.Mod> mods();

    /** The loader's name, lower case, e.g. "fabric". */
    public abstract String loaderName();

    /** Binds {@code mapping} to {@code key}, held with {@code modifier} where the loader has key modifiers. */
    public abstract void bindKey(KeyMapping mapping, InputConstants.Key modifier, InputConstants.Key key);

    /** Whether the loader treats {@code key} as a modifier of another key. */
    public abstract boolean isKeyModifier(InputConstants.Key key);

    /** Puts {@code mapping} back on its default key. */
    public abstract void resetKey(KeyMapping mapping);
}
