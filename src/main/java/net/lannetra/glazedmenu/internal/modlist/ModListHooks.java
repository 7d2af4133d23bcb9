package net.lannetra.glazedmenu.internal.modlist;

import java.lang.reflect.Field;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * Puts the Glazed mod list where Mod Menu's would open.
 */
public final class ModListHooks {
    private static final String MOD_MENU = "com.terraformersmc.modmenu.gui.ModsScreen";

    private ModListHooks() {
    }

    /**
     * Mod Menu's mods screen becomes the Glazed mod list, returning to the same screen, when the
     * settings ask for it. Everything else passes through.
     */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        // The class is matched by name, so nothing here needs Mod Menu's classes when Mod Menu
        // isn't installed.
        if (screen == null || !screen.getClass().getName().equals(MOD_MENU) || !GlazedSettings.replaceModList()) {
            return screen;
        }
        try {
            // previousScreen is a private field of Mod Menu's screen. If it is renamed or missing,
            // the catch below opens Mod Menu's screen unchanged.
            Field field = screen.getClass().getDeclaredField("previousScreen");
            field.setAccessible(true);
            return new GlazedModsScreen((Screen) field.get(screen));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The fallback is Mod Menu's own screen.
            GlazedMenu.LOGGER.warn("Couldn't read Mod Menu's screen; it opens as it is", e);
            return screen;
        }
    }
}
