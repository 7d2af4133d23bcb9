package net.lannetra.glazedmenu.api.config;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A tree of settings shown in one config screen: the groups under its {@link #root()} and
 * their values.
 */
public interface Config {
    /**
     * {@code <mod id>:<name>}, e.g. {@code minecraft:options}.
     */
    Identifier id();

    /**
     * The name within the mod, e.g. {@code options}.
     */
    String name();

    Component title();

    ConfigScope scope();

    ConfigGroup root();

    /**
     * Writes the values set on this config to wherever it keeps them.
     */
    void save();

    /**
     * Every value, recursively.
     */
    default Stream<ConfigValue<?>> values() {
        return root().values();
    }

    /**
     * The value at a dotted {@link ConfigValue#path() path}.
     */
    default Optional<ConfigValue<?>> find(String path) {
        ConfigNode node = root();
        // Each dotted part steps one group deeper. Reaching a value before the last part, or a
        // missing child, ends with empty: a null node fails both instanceof checks.
        for (String key : path.split("\\.")) {
            if (!(node instanceof ConfigGroup group)) return Optional.empty();
            node = group.child(key);
        }
        // A path that ends on a group rather than a value is empty too.
        return node instanceof ConfigValue<?> value ? Optional.of(value) : Optional.empty();
    }
}
