package net.lannetra.glazedmenu.internal.source;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.internal.game.GameRulesSource;
import net.lannetra.glazedmenu.internal.source.game.GameOptionsSource;
import net.lannetra.glazedmenu.internal.source.glazed.GlazedSettingsSource;
import net.lannetra.glazedmenu.internal.source.spec.ModConfigSource;

/**
 * Every {@link ConfigSource}: the configs they have, and which one owns a config.
 */
public final class ConfigSources {
    /**
     * The order matters: sourceOf returns the first source that owns a config, and all() lists
     * configs in this order.
     */
    private static final List<ConfigSource> SOURCES = List.of(GameOptionsSource.INSTANCE, GameRulesSource.INSTANCE, ModConfigSource.INSTANCE,
            GlazedSettingsSource.INSTANCE);

    private ConfigSources() {
    }

    /**
     * Every config the sources list now.
     */
    public static List<Config> all() {
        List<Config> all = new ArrayList<>();
        // The list is rebuilt on each call, so configs a source adds or drops show up next time.
        for (ConfigSource source : SOURCES) all.addAll(source.configs());
        return all;
    }

    /**
     * The configs of one mod, {@code minecraft} for the game's own.
     */
    public static List<Config> forMod(String modId) {
        // A config belongs to the mod whose id equals its identifier's namespace.
        return all().stream().filter(config -> config.id().getNamespace().equals(modId)).toList();
    }

    /**
     * The source that reads and writes the config.
     */
    public static Optional<ConfigSource> sourceOf(Config config) {
        return SOURCES.stream().filter(source -> source.owns(config)).findFirst();
    }
}
