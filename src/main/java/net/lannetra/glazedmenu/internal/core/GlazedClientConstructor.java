package net.lannetra.glazedmenu.internal.core;

import net.lannetra.glazedmenu.internal.gui.setup.SetupScreen;
import net.minecraft.client.Minecraft;

/** The loader-neutral part of the client's start and of each client tick. */
public final class GlazedClientConstructor {
    /** Set by {@code /glazedmenu setup}: the next tick opens the setup. */
    static boolean setupAsked;

    private GlazedClientConstructor() {
    }

    /** Runs once as the client starts: reads the settings, so a bad file is reported at start. */
    public static void init() {
        // Calling firstRunSetup() loads glazedmenu.json now; the platform must already be set, or
        // this throws.
        GlazedMenu.LOGGER.info("Glazed Menu on {}, setup {}", GlazedPlatform.get().loaderName(),
                GlazedSettings.firstRunSetup() ? "pending" : "done");
    }

    /** Runs at the start of every client tick. */
    public static void tick(Minecraft minecraft) {
        if (setupAsked) {
            // Cleared before opening, so one command opens the setup only once.
            setupAsked = false;
            minecraft.gui.setScreen(new SetupScreen(minecraft.gui.screen()));
        }
        SetupScreen.tick(minecraft);
    }
}
