// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.clock;

import java.util.function.LongSupplier;

/** A level's clock: the ticks its world has run, which its timelines count periods of. */
public class ClockManager {
    private final LongSupplier totalTicks;

    public ClockManager(LongSupplier totalTicks) {
        this.totalTicks = totalTicks;
    }

    public long getTotalTicks() {
        return totalTicks.getAsLong();
    }
}
