/*
 * Exposes a setting held by another system as an editable config value. The type and default are
 * fixed when the value is built, while every read and write of the live value goes straight
 * through the binding. The owning config and the dotted path come from the node this value belongs
 * to.
 */
package net.lannetra.glazedmenu.internal.source.external;

import java.util.List;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.api.config.type.ConfigType;

import org.jetbrains.annotations.Nullable;

/**
 * A value held by another system, read and written through its {@link Binding}.
 *
 * @param <T> the held value type
 */
public final class ExternalValue<T> extends ExternalNode implements ConfigValue<T> {
    private final ConfigType<T> type;
    private final T defaultValue;
    private final Binding<T> binding;

    ExternalValue(String key, ExternalGroup parent, @Nullable String translationKey, @Nullable String tooltipKey, String fallbackName, List<String> comment,
                  ConfigType<T> type, T defaultValue, Binding<T> binding) {
        super(key, parent, translationKey, tooltipKey, fallbackName, comment);
        this.type = type;
        this.defaultValue = defaultValue;
        this.binding = binding;
    }

    @Override
    public Config config() {
        return owner();
    }

    @Override
    public String path() {
        return nodePath();
    }

    @Override
    public ConfigType<T> type() {
        return this.type;
    }

    /**
     * Asks the binding on every call, so the result follows changes made by the other system;
     * nothing is cached here.
     */
    @Override
    public T getStored() {
        return this.binding.get();
    }

    @Override
    public T getDefault() {
        return this.defaultValue;
    }

    @Override
    public void set(T value) {
        this.binding.set(value);
    }

    /**
     * Throws IllegalStateException through owner() if the value was never attached to a built
     * config.
     */
    @Override
    public String toString() {
        return owner().id() + "/" + path();
    }

    /**
     * Where the value lives: read and written in place.
     */
    public interface Binding<T> {
        T get();

        void set(T value);
    }
}
