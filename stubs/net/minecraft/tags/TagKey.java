// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The name of a tag: a named set of entries in one registry. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    /**
     * Each call makes a new key, where the game interns them; compare with equals.
     */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }
}
