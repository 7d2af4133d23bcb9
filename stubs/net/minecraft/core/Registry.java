// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        ((MappedRegistry<? super T>) registry).register(id, value);
        return value;
    }

    ResourceKey<? extends Registry<T>> key();

    @Nullable Identifier getKey(T value);

    @Nullable T getValue(@Nullable Identifier id);

    Optional<Holder<T>> get(Identifier id);

    default Optional<Holder<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    /** The entries under a tag, when the tag is bound. */
    Optional<HolderSet<T>> get(TagKey<T> tag);
}
