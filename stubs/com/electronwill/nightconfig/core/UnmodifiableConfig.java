// Stand-in for NightConfig (carried by Forge Config API Port): a read-only config tree.
package com.electronwill.nightconfig.core;

import java.util.List;
import java.util.Map;

public interface UnmodifiableConfig {
    /** The value at the path: a leaf, or an {@link UnmodifiableConfig} for a section; null when absent. */
    <T> T get(List<String> path);

    /** This level's entries, in their order. */
    Map<String, Object> valueMap();
}
