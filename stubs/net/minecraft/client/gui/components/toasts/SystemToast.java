// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components.toasts;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

/** A titled notice with an optional message, one per id: a second one replaces the first's text. */
public class SystemToast implements Toast {
    private final SystemToastId id;
    private Component title;
    @Nullable
    private Component message;

    public SystemToast(SystemToastId id, Component title, @Nullable Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static void add(ToastManager manager, SystemToastId id, Component title, @Nullable Component message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, @Nullable Component message) {
        SystemToast shown = manager.getToast(SystemToast.class, id);
        if (shown == null) {
            add(manager, id, title, message);
        } else {
            shown.reset(title, message);
            manager.restart(shown);
        }
    }

    public static void onWorldAccessFailure(Minecraft minecraft, String levelId) {
        add(minecraft.getToastManager(), SystemToastId.WORLD_ACCESS_FAILURE,
            Component.translatable("selectWorld.access_failure"), Component.literal(levelId));
    }

    public static void onWorldDeleteFailure(Minecraft minecraft, String levelId) {
        add(minecraft.getToastManager(), SystemToastId.WORLD_ACCESS_FAILURE,
            Component.translatable("selectWorld.delete_failure"), Component.literal(levelId));
    }

    public void reset(Component title, @Nullable Component message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public Object getToken() {
        return this.id;
    }

    @Override
    public boolean isVisible(long shownMillis) {
        return shownMillis < this.id.displayTime;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int x, int y) {
        // The title and only the first line of the message are drawn at the default width of 160,
        // whereas Minecraft's system toast grows wider to fit its text and draws every message
        // line.
        graphics.text(font, this.title, x + 18, y + 7, 0xFFFFFF00, false);
        if (this.message != null) {
            List<FormattedCharSequence> lines = font.split(this.message, this.width() - 24);
            if (!lines.isEmpty()) {
                graphics.text(font, lines.getFirst(), x + 18, y + 18, 0xFFFFFFFF, false);
            }
        }
    }

    public static class SystemToastId {
        public static final SystemToastId WORLD_BACKUP = new SystemToastId();
        public static final SystemToastId WORLD_ACCESS_FAILURE = new SystemToastId();
        public static final SystemToastId PERIODIC_NOTIFICATION = new SystemToastId();
        final long displayTime;

        public SystemToastId(long displayTime) {
            this.displayTime = displayTime;
        }

        public SystemToastId() {
            this(5000L);
        }
    }
}
