package net.lannetra.glazedmenu.internal.source.external;

import java.util.List;
import java.util.Map;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.internal.source.Access;
import net.lannetra.glazedmenu.internal.source.ConfigSource;
import net.lannetra.glazedmenu.internal.source.Values;

import org.jetbrains.annotations.Nullable;

/**
 * A source of {@link ExternalConfig}s, found once on first use by {@link #discover()}.
 */
public abstract class ExternalSource implements ConfigSource {
    /**
     * Null until the first configs() call. The synchronized getter makes sure discover() runs only
     * once, even when first calls overlap.
     */
    private @Nullable List<ExternalConfig> configs;

    @Override
    public synchronized List<ExternalConfig> configs() {
        // The unmodifiable copy keeps the same objects on every call, which owns() relies on.
        if (this.configs == null) this.configs = List.copyOf(discover());
        return this.configs;
    }

    /**
     * Reads the configs this source has.
     */
    protected abstract List<ExternalConfig> discover();

    @Override
    public boolean owns(Config config) {
        // Calling this triggers discovery if it hasn't happened yet.
        return config instanceof ExternalConfig && configs().contains(config);
    }

    @Override
    public Access access(Config config) {
        // Only configs this source owns may be passed; any other kind fails the cast.
        return ((ExternalConfig) config).access();
    }

    /**
     * Writes each value through its binding, then saves the config.
     */
    @Override
    public void apply(Config config, Map<ConfigValue<?>, Object> values) {
        // Every value is set before the single save, so the save sees all of them.
        values.forEach(Values::set);
        config.save();
    }

    @Override
    public String fileName(Config config) {
        return ((ExternalConfig) config).fileName();
    }
}
