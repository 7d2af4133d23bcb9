package net.lannetra.glazedmenu.internal.source.spec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.modlist.ModCatalog;
import net.lannetra.glazedmenu.internal.source.Access;
import net.lannetra.glazedmenu.internal.source.ConfigSource;
import net.lannetra.glazedmenu.internal.source.Values;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfig;

/**
 * Other mods' configs, declared with another config system: each {@link Reader} added (one per system
 * present) finds the installed mods' configs in it.
 */
public final class ModConfigSource implements ConfigSource {
    public static final ModConfigSource INSTANCE = new ModConfigSource();

    /**
     * Copy-on-write, so a reader can be added while configs() is iterating.
     */
    private final List<Reader> readers = new CopyOnWriteArrayList<>();

    private ModConfigSource() {
    }

    public void addReader(Reader reader) {
        this.readers.add(reader);
    }


    @Override
    public String name() {
        return "Mod configs";
    }

    /** What the readers find now for every installed mod; configs registered later show up then. */
    @Override
    public List<Config> configs() {
        // With no reader added, there is nothing to look for and the catalog is never walked.
        if (this.readers.isEmpty()) return List.of();
        // Built anew on every call. owns() works only because each reader returns the same objects
        // each time.
        List<Config> configs = new ArrayList<>();
        for (ModCatalog.Mod mod : ModCatalog.all()) {
            for (Reader reader : this.readers) {
                try {
                    configs.addAll(reader.read(mod.id()));
                } catch (RuntimeException | LinkageError e) {
                    GlazedMenu.LOGGER.warn("Couldn't read the configs of {}", mod.id(), e);
                }
            }
        }
        return configs;
    }

    @Override
    public boolean owns(Config config) {
        // Each call reads every mod's configs again.
        return configs().contains(config);
    }

    @Override
    public Access access(Config config) {
        // Configs that aren't ExternalConfigs are treated as local.
        return config instanceof ExternalConfig external ? external.access() : Access.LOCAL;
    }

    @Override
    public void apply(Config config, Map<ConfigValue<?>, Object> values) {
        // Every value is set before the single save.
        values.forEach(Values::set);
        config.save();
    }

    @Override
    public String fileName(Config config) {
        // Configs that aren't ExternalConfigs are named by the path of their id.
        return config instanceof ExternalConfig external ? external.fileName() : config.id().getPath();
    }

    /**
     * Finds a mod's configs in one config system, giving the same config objects for the same
     * configs on every call.
     */
    @FunctionalInterface
    public interface Reader {
        List<? extends Config> read(String modId);
    }
}
