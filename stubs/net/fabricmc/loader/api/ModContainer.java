// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.loader.api;

import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();

    /** The mod whose jar carries this one (jar-in-jar), if any. */
    Optional<ModContainer> getContainingMod();
}
