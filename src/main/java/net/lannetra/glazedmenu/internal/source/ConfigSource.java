package net.lannetra.glazedmenu.internal.source;

import java.util.List;
import java.util.Map;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigValue;

/**
 * A provider of configs. Calls about a config belong to the source whose owns returns true for it.
 */
public interface ConfigSource {
    String name();

    /** Whatever configs this source currently has. */
    List<? extends Config> configs();

    /** True when this source is responsible for reading/writing {@code config}. */
    boolean owns(Config config);

    /** Whether {@code config} can be edited here. */
    Access access(Config config);

    /** Writes {@code values} through to wherever this source keeps its configs. */
    void apply(Config config, Map<ConfigValue<?>, Object> values);

    /** The file name a screen titles this config with. */
    String fileName(Config config);
}
