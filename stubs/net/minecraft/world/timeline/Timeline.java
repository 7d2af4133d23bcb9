// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.timeline;

import net.minecraft.world.clock.ClockManager;

/** A repeating span of the world's clock, such as the overworld's day. */
public class Timeline {
    private final int periodTicks;

    public Timeline(int periodTicks) {
        this.periodTicks = periodTicks;
    }

    public int periodTicks() {
        return periodTicks;
    }

    /** How many whole periods the clock has run through. */
    public long getPeriodCount(ClockManager clocks) {
        return clocks.getTotalTicks() / periodTicks;
    }
}
