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
    private final Component narration;
    @Nullable
    private List<FormattedCharSequence> cachedTooltip;

    private Tooltip(Component message, @Nullable Component narration) {
        this.message = message;
        this.narration = narration;
    }

    public static Tooltip create(Component message, @Nullable Component narration) {
        return new Tooltip(message, narration);
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message, message);
    }

    public Component message() {
        return this.message;
    }

    @Nullable
    public Component narration() {
        return this.narration;
    }

    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft) {
        return this.lines(minecraft.font);
    }

    List<FormattedCharSequence> lines(Font font) {
        if (this.cachedTooltip == null) {
            this.cachedTooltip = font.split(this.message, MAX_WIDTH);
        }
        return this.cachedTooltip;
    }

    public static List<FormattedCharSequence> splitTooltip(Minecraft minecraft, Component message) {
        return minecraft.font.split(message, MAX_WIDTH);
    }
}
