// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import standin.loader.StandinFabricLoader;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return StandinFabricLoader.get();
    }

    boolean isModLoaded(String id);

    Collection<ModContainer> getAllMods();

    Path getGameDir();

    Path getConfigDir();

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
