// Stand-in for NeoForge's config spec interface, as carried by Forge Config API Port.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Reads the config's file, writing it with the defaults when it is missing. */
    void load(Path file);
}
