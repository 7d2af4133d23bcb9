// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** The entry's key, when it is a registered entry. */
    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A value outside any registry. */
    record Direct<T>(T value) implements Holder<T> {
    }

    /** A registered entry, with its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
