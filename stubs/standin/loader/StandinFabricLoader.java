// Stand-in for Fabric Loader: the mod list and folders behind FabricLoader.getInstance().
package standin.loader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * {@link FabricLoader} over every {@code fabric.mod.json} on the class path. The game folder is the
 * system property {@value #GAME_DIR_PROPERTY}, else {@code run/}; the config folder is its {@code config/}.
 */
public final class StandinFabricLoader implements FabricLoader {
    public static final String GAME_DIR_PROPERTY = "glazedmenu.gameDir";

    private static StandinFabricLoader instance;

    private final Map<String, StandinMod> mods = new LinkedHashMap<>();

    private StandinFabricLoader(List<ModJson> files) {
        for (ModJson file : files) {
            StandinMod mod = new StandinMod(file);
            StandinMod other = mods.putIfAbsent(mod.getId(), mod);
            if (other != null) {
                throw new IllegalStateException("Duplicate mod id " + mod.getId() + ": " + other.json.source()
                        + " and " + file.source());
            }
        }
        // A mod is contained in the one whose "jars" names the jar it was read from.
        for (StandinMod mod : mods.values()) {
            String jar = mod.json.jarName();
            for (StandinMod parent : mods.values()) {
                if (jar != null && parent != mod && parent.json.nestedJarNames().contains(jar)) {
                    mod.containing = parent;
                }
            }
        }
    }

    public static synchronized StandinFabricLoader get() {
        if (instance == null) {
            instance = new StandinFabricLoader(ModJson.find(StandinFabricLoader.class.getClassLoader()));
        }
        return instance;
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods.values());
    }

    @Override
    public Path getGameDir() {
        // The game folder comes from the glazedmenu.gameDir system property or falls back to run.
        // A relative path is resolved against the working directory. In Fabric Loader, the
        // launcher supplies the game folder instead.
        return Path.of(System.getProperty(GAME_DIR_PROPERTY, "run")).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path config = getGameDir().resolve("config");
        try {
            Files.createDirectories(config);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + config, e);
        }
        return config;
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        ClassLoader loader = StandinFabricLoader.class.getClassLoader();
        return mods.values().stream()
                .flatMap(mod -> mod.json.entrypoints(key).stream())
                .map(name -> {
                    try {
                        // Each call loads every named class and builds a new instance through its
                        // no-argument constructor. Fabric Loader keeps one instance per entrypoint
                        // across calls, and also accepts Class::member references, which would
                        // fail here.
                        return type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create entrypoint " + key + " " + name, e);
                    }
                })
                .toList();
    }
}
