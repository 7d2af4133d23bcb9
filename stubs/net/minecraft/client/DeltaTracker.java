// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean ignoreFrozen);

    float getRealtimeDeltaTicks();

    record DefaultValue(float value) implements DeltaTracker {
        @Override
        public float getGameTimeDeltaTicks() {
            return value;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean ignoreFrozen) {
            return value;
        }

        @Override
        public float getRealtimeDeltaTicks() {
            return value;
        }
    }
}
