// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer.chat.report;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Player reports being written. The stand-in has no report editor, so there is never a draft: leaving the
 * world goes ahead at once.
 */
public class ReportingContext {
    public boolean hasDraftReport() {
        return false;
    }

    /** Runs {@code quitter}, after asking about an unsent draft when there is one. */
    public void draftReportHandled(Minecraft minecraft, Screen screen, Runnable quitter, boolean quitToTitle) {
        quitter.run();
    }
}
