// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** The registries a world or connection knows, by their keys. */
public interface RegistryAccess {
    <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    /** The entry a key names, looked up in the registry the key belongs to. */
    default <T> Optional<Holder<T>> get(ResourceKey<T> key) {
        return this.<T>lookup(ResourceKey.createRegistryKey(key.registry())).flatMap(registry -> registry.get(key));
    }

    /** An access over the given registries. */
    static RegistryAccess of(Registry<?>... registries) {
        Map<ResourceKey<?>, Registry<?>> byKey = new LinkedHashMap<>();
        for (Registry<?> registry : registries) byKey.put(registry.key(), registry);
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                return Optional.ofNullable((Registry<T>) byKey.get(key));
            }
        };
    }
}
