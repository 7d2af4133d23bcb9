// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level;

import java.util.List;

/** The data packs a world has on, and those it has off. */
public class DataPackConfig {
    public static final DataPackConfig DEFAULT = new DataPackConfig(List.of("vanilla"), List.of());

    private final List<String> enabled;
    private final List<String> disabled;

    public DataPackConfig(List<String> enabled, List<String> disabled) {
        this.enabled = List.copyOf(enabled);
        this.disabled = List.copyOf(disabled);
    }

    public List<String> getEnabled() {
        return enabled;
    }
}
