// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui;

public enum TextAlignment {
    LEFT;

    /** The left edge of a text of the given width placed at the anchor. */
    public int calculateLeft(int anchor, int width) {
        return anchor;
    }
}
