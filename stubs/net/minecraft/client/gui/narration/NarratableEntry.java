// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.narration;

/** Something the narrator could read; the stand-in has no narrator, so only isActive is kept. */
public interface NarratableEntry {
    default boolean isActive() {
        return true;
    }
}
