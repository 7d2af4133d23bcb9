// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The screen shown while a long task runs; Escape does not close it. */
public class ProgressScreen extends Screen {
    /**
     * clearScreenAfterStop is ignored here; Minecraft's screen closes itself once its task stops
     * when this is true.
     */
    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.empty());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
