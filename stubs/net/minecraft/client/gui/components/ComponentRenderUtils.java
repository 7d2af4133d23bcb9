// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public final class ComponentRenderUtils {
    private ComponentRenderUtils() {
    }

    /** Chat-style wrapping: the text split to the width, each line in visual order. */
    public static List<FormattedCharSequence> wrapComponents(FormattedText text, int maxWidth, Font font) {
        return font.split(text, maxWidth);
    }
}
