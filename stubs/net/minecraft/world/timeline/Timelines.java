// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.timeline;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Timelines {
    public static final ResourceKey<Timeline> OVERWORLD_DAY = ResourceKey.create(Registries.TIMELINE, Identifier.withDefaultNamespace("overworld_day"));
    /** The overworld's day is 24000 ticks long. */
    public static final int DAY_TICKS = 24000;

    private Timelines() {
    }
}
