package net.lannetra.glazedmenu.internal.game;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

/**
 * A door to the shader mods, reached by name through reflection so that there is
 * no dependency on either.
 */
public final class ShaderBridge {
    private static final String IRIS = "net.irisshaders.iris.Iris";
    private static final String IRIS_API = "net.irisshaders.iris.api.v0.IrisApi";
    static final String IRIS_SCREEN = "net.irisshaders.iris.gui.screen.ShaderPackScreen";
    private static final String SODIUM_SCREEN = "net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen";

    /** The Iris screen last handed out, until {@link #isPassing} sees it. */
    @Nullable
    private static Screen passing;

    private ShaderBridge() {}

    /** Whether Iris is there to be managed at all. */
    public static boolean hasShaders() {
        return GlazedPlatform.get().isModLoaded("iris");
    }

    /** Whether Sodium is there. */
    public static boolean hasSodium() {
        return GlazedPlatform.get().isModLoaded("sodium");
    }

    private static Object iris(String method) throws ReflectiveOperationException {
        // Every call goes to a static no-argument method on the Iris class. When Iris is absent
        // this throws, and each caller catches it.
        return Class.forName(IRIS).getMethod(method).invoke(null);
    }

    private static Object config() throws ReflectiveOperationException {
        return iris("getIrisConfig");
    }

    /** The packs Iris can find in its folder. */
    public static List<String> packs() {
        try {
            var manager = iris("getShaderpacksDirectoryManager");
            // An unchecked cast to a list of names. The copy cannot be changed, and a null element
            // makes it throw, which also ends in the empty list.
            return List.copyOf((List<String>) manager.getClass().getMethod("enumerate").invoke(manager));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            GlazedMenu.LOGGER.debug("Couldn't list Iris's shader packs", e);
            return List.of();
        }
    }

    /** The chosen pack, empty when none has been chosen yet. */
    public static Optional<String> chosenPack() {
        try {
            var config = config();
            return (Optional<String>) config.getClass().getMethod("getShaderPackName").invoke(config);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return Optional.empty();
        }
    }

    /** Whether the shaders themselves are turned on. */
    public static boolean enabled() {
        try {
            var config = config();
            return (boolean) config.getClass().getMethod("areShadersEnabled").invoke(config);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** The folder the packs live in. */
    public static @Nullable Path folder() {
        try {
            return (Path) iris("getShaderpacksDirectory");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Tells Iris the pack to use and whether shaders run, and applies it; answers
     * whether that worked.
     */
    public static boolean apply(@Nullable String pack, boolean enabled) {
        try {
            var config = config();
            // The pack is set only when it differs from the chosen one. A null pack keeps whatever
            // is chosen.
            if (pack != null && !pack.equals(chosenPack().orElse(null))) {
                // A different pack: the options queued for the old one no longer apply.
                Class.forName(IRIS).getMethod("clearShaderPackOptionQueue").invoke(null);
                config.getClass().getMethod("setShaderPackName", String.class).invoke(config, pack);
            }
            // Enabling and applying go through Iris's public API object rather than the config.
            var api = Class.forName(IRIS_API).getMethod("getInstance").invoke(null);
            var apiConfig = Class.forName(IRIS_API).getMethod("getConfig").invoke(api);
            Class.forName("net.irisshaders.iris.api.v0.IrisApiConfig")
                    .getMethod("setShadersEnabledAndApply", boolean.class)
                    .invoke(apiConfig, enabled);
            // True means only that no reflective call threw.
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            GlazedMenu.LOGGER.warn("Couldn't tell Iris the shader pack to use", e);
            return false;
        }
    }

    /**
     * Copy a pack into Iris's folder, through Iris and not through the file system;
     * answers false when Iris doesn't take it as a shader pack.
     */
    public static boolean addPack(Path source) {
        try {
            // A source Iris does not accept is refused before anything is copied. The copy keeps
            // the source's file name.
            if (!(boolean) Class.forName(IRIS).getMethod("isValidShaderpack", Path.class).invoke(null, source))
                return false;
            var manager = iris("getShaderpacksDirectoryManager");
            manager.getClass().getMethod("copyPackIntoDirectory", String.class, Path.class)
                    .invoke(manager, source.getFileName().toString(), source);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            GlazedMenu.LOGGER.warn("Couldn't copy {} into the shader packs folder", source, e);
            return false;
        }
    }

    /** Iris's own shader pack screen, or {@code null} if it couldn't be opened. */
    public static @Nullable Screen irisScreen(@Nullable Screen back) {
        try {
            var screen = (Screen) Class.forName(IRIS_SCREEN).getConstructor(Screen.class).newInstance(back);
            // Remembered by identity so isPassing can tell this exact instance apart from any
            // other Iris screen.
            passing = screen;
            return screen;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            GlazedMenu.LOGGER.warn("Couldn't open Iris's screen", e);
            return null;
        }
    }

    /** Whether this is the Iris screen just handed out; answers true only once. */
    static boolean isPassing(Screen next) {
        if (next != passing) return false;
        // Cleared on the first match, so a second check of the same screen answers false.
        passing = null;
        return true;
    }

    /** Sodium's own video settings, or {@code null} if they couldn't be opened. */
    public static @Nullable Screen sodiumScreen(@Nullable Screen back) {
        try {
            // Sodium's screen is built through its static createScreen factory, not a constructor.
            return (Screen) Class.forName(SODIUM_SCREEN).getMethod("createScreen", Screen.class).invoke(null, back);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            GlazedMenu.LOGGER.warn("Couldn't open Sodium's video settings", e);
            return null;
        }
    }
}
