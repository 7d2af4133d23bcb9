// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** One code point at a position with its style; false stops the walk. */
    boolean accept(int position, Style style, int codepoint);
}
