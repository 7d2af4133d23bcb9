package net.lannetra.glazedmenu.api.config;

import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.lannetra.glazedmenu.api.config.type.ValidationResult;

/**
 * One setting of a {@link Config}: typed, with a stored value and a default.
 *
 * @param <T> the held value type
 */
public interface ConfigValue<T> extends ConfigNode {
    /**
     * The config the value belongs to.
     */
    Config config();

    /**
     * The keys of the groups above the value and its own key, joined with dots (without the root),
     * e.g. {@code font.forceUnicodeFont}.
     */
    String path();

    ConfigType<T> type();

    /**
     * The value as it is stored now, outside any unsaved edit.
     */
    T getStored();

    T getDefault();

    /**
     * Writes a value to where the config keeps it. The config's {@link Config#save()} persists it.
     */
    void set(T value);

    /**
     * The type's rules for a candidate value.
     */
    default ValidationResult<T> validate(T value) {
        // Only the type's rules apply, such as a NumberType's bounds and step; an implementation
        // that needs more checks overrides this.
        return type().validate(value);
    }
}
