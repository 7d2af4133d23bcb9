// Stand-in for NeoForge's ConfigTracker, as carried by Forge Config API Port: every registered mod config.
package net.neoforged.fml.config;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) {
            configSets.put(type, Collections.synchronizedSet(new LinkedHashSet<>()));
        }
    }

    /** Registers the config as {@code <fileName>} in the config folder and loads it there. */
    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, String modId, String fileName) {
        ModConfig config = new ModConfig(type, spec, modId, fileName, FabricLoader.getInstance().getConfigDir().resolve(fileName));
        // Every type loads here at registration, server configs too; NeoForge loads server configs
        // per world.
        spec.load(config.getFullPath());
        configSets.get(type).add(config);
        return config;
    }

    public Map<ModConfig.Type, Set<ModConfig>> configSets() {
        return Collections.unmodifiableMap(configSets);
    }
}
