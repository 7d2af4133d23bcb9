// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** A small notice in the top-right corner that goes away by itself. */
public interface Toast {
    Object NO_TOKEN = new Object();
    int SLOT_HEIGHT = 32;

    default Object getToken() {
        return NO_TOKEN;
    }

    /** Whether the toast is still shown, given how long it has been. */
    boolean isVisible(long shownMillis);

    default int width() {
        return 160;
    }

    default int height() {
        return SLOT_HEIGHT;
    }

    void extractRenderState(GuiGraphicsExtractor graphics, Font font, int x, int y);
}
