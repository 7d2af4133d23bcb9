// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    Version getVersion();

    String getName();

    String getDescription();

    boolean containsCustomValue(String key);

    CustomValue getCustomValue(String key);
}
