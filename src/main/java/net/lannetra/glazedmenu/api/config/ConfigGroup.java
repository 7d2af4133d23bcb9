package net.lannetra.glazedmenu.api.config;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * A group of config nodes; the root group's children are a config screen's tabs.
 */
public interface ConfigGroup extends ConfigNode {
    /**
     * The direct children, in their order.
     */
    List<ConfigNode> children();

    /**
     * The direct child with that key, if any.
     */
    @Nullable ConfigNode child(String key);

    /**
     * Every value in this group and, recursively, in its subgroups.
     */
    Stream<ConfigValue<?>> values();
}
