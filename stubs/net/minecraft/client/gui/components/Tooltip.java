// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

public class Tooltip {
    private static final int MAX_WIDTH = 170;
    private final Component message;
    @Nullable
    private List<FormattedCharSequence> cachedTooltip;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft) {
        return this.lines(minecraft.font);
    }

    List<FormattedCharSequence> lines(Font font) {
        // The split is cached once with whichever font came first, while the game's tooltip splits
        // again when the game language changes.
        if (this.cachedTooltip == null) {
            this.cachedTooltip = font.split(this.message, MAX_WIDTH);
        }
        return this.cachedTooltip;
    }
}
