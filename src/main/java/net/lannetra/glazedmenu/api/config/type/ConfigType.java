package net.lannetra.glazedmenu.api.config.type;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Objects;

import net.lannetra.glazedmenu.internal.config.ConfigJson;
import net.minecraft.network.chat.Component;

/**
 * The type of a single config value: its codec and its {@link #validate(Object) validation rules}.
 *
 * @param <T> the held value type
 */
public interface ConfigType<T> {
    /**
     * The codec describing this value's serialized shape.
     */
    Codec<T> codec();

    /**
     * The full rule set, beyond the codec's shape.
     */
    ValidationResult<T> validate(T value);

    /**
     * Parses raw text through this type: decode via the codec, then {@link #validate}.
     */
    default ValidationResult<T> parse(String text) {
        // The codec fixes the shape first; validate sees only what the codec decoded from the
        // text.
        return ConfigJson.parse(codec(), text).then(this::validate);
    }

    /**
     * The compact JSON form of a value.
     */
    default String format(T value) {
        // No validation runs here, so any value the codec can encode is formatted.
        return ConfigJson.compact(ConfigJson.encode(codec(), value));
    }

    /**
     * Human-readable description lines; empty by default.
     */
    default List<Component> describe() {
        return List.of();
    }

    /**
     * Candidate values offered for this type; empty by default.
     */
    default List<String> suggestions() {
        return List.of();
    }

    /**
     * Whether two values of this type mean the same thing. The default is plain
     * {@link Objects#equals}.
     */
    default boolean equals(T a, T b) {
        // This is a two-argument overload, not an override of Object.equals. It is null-safe, and
        // two nulls count as equal. Types whose distinct values mean the same thing override it.
        return Objects.equals(a, b);
    }
}
