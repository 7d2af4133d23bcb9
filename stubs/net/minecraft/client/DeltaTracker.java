// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DefaultValue(1.0F);

    /**
     * Holds a value but exposes no delta getters, whereas Minecraft's returns it from each one.
     */
    record DefaultValue(float value) implements DeltaTracker {
    }
}
