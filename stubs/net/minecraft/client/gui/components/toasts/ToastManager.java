// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.jetbrains.annotations.Nullable;

/** The shown toasts, stacked down the right edge, each dropped when its time is up. */
public class ToastManager {
    private static final int MAX_VISIBLE = 5;
    private final List<Shown> visible = new ArrayList<>();

    public void addToast(Toast toast) {
        this.visible.add(new Shown(toast, System.currentTimeMillis()));
        // Past five toasts, this stub drops the oldest one that is showing, while Minecraft holds
        // extra toasts in a queue until a slot frees up.
        while (this.visible.size() > MAX_VISIBLE) {
            this.visible.removeFirst();
        }
    }

    @Nullable
    public <T extends Toast> T getToast(Class<? extends T> type, Object token) {
        for (Shown shown : this.visible) {
            if (type.isInstance(shown.toast) && shown.toast.getToken().equals(token)) {
                return type.cast(shown.toast);
            }
        }
        return null;
    }

    /** Restarts a toast's time, as when its text is replaced. */
    void restart(Toast toast) {
        for (Shown shown : this.visible) {
            if (shown.toast == toast) {
                shown.since = System.currentTimeMillis();
            }
        }
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
        this.expire();
        int y = 0;
        for (Shown shown : this.visible) {
            shown.toast.extractRenderState(graphics, font, graphics.guiWidth() - shown.toast.width(), y);
            y += shown.toast.height();
        }
    }

    private void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Shown> it = this.visible.iterator(); it.hasNext(); ) {
            Shown shown = it.next();
            if (!shown.toast.isVisible(now - shown.since)) {
                it.remove();
            }
        }
    }

    private static final class Shown {
        final Toast toast;
        long since;

        Shown(Toast toast, long since) {
            this.toast = toast;
            this.since = since;
        }
    }
}
