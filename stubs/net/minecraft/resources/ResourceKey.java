// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** The name of an entry in a given registry. */
public final class ResourceKey<T> {
    private final Identifier registryName;
    private final Identifier identifier;

    /**
     * Each call makes a new key, compared by equals; the game interns keys, so equal ones are one
     * shared object.
     */
    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier identifier) {
        return new ResourceKey<>(registry.identifier, identifier);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier identifier) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), identifier);
    }

    public Identifier identifier() {
        return identifier;
    }

    public Identifier registry() {
        return registryName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceKey<?> key && registryName.equals(key.registryName) && identifier.equals(key.identifier);
    }

    @Override
    public int hashCode() {
        return registryName.hashCode() * 31 + identifier.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }
}
