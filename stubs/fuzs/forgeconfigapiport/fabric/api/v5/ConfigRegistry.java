// Stand-in for Forge Config API Port's registration entry point on Fabric.
package fuzs.forgeconfigapiport.fabric.api.v5;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public interface ConfigRegistry {
    ConfigRegistry INSTANCE = new ConfigRegistry() {
    };

    /** Registers the mod's config of the type, in {@code <modId>-<type>.toml}. */
    default ModConfig register(String modId, ModConfig.Type type, IConfigSpec spec) {
        return ConfigTracker.INSTANCE.registerConfig(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }
}
