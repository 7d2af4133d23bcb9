// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.level.progress;

import org.jetbrains.annotations.Nullable;

/** The loading state of the chunks around the spawn, as the loading screen's map draws them. */
public interface ChunkLoadStatusView {
    /** How many chunks the map reaches out from its centre. */
    int radius();

    /** The state of the chunk at (x, z) from the centre, or null while it has not started loading. */
    @Nullable
    String get(int x, int z);
}
