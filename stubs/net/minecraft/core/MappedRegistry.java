// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

/** A registry keeping its entries in the order they were registered. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet<T>> tags = new LinkedHashMap<>();

    @Nullable
    private Runnable beforeFirstRead;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** {@code beforeFirstRead} runs once, before the registry is first looked into: the game's content registers then. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable Runnable beforeFirstRead) {
        this.key = key;
        this.beforeFirstRead = beforeFirstRead;
    }

    private void read() {
        Runnable bootstrap = beforeFirstRead;
        if (bootstrap != null) {
            beforeFirstRead = null;
            bootstrap.run();
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Optional<HolderSet<T>> get(TagKey<T> tag) {
        // No shown code ever puts an entry in the tag map, so every tag lookup in this stub gives
        // empty, unlike Minecraft, which returns bound tags.
        read();
        return Optional.ofNullable(tags.get(tag));
    }

    public void register(Identifier id, T value) {
        // Registration stays open after the first read, since nothing here freezes the registry;
        // Minecraft's registries throw on register once frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.identifier());
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public @Nullable Identifier getKey(T value) {
        read();
        return byValue.get(value);
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        read();
        return id == null ? null : byId.get(id);
    }

    @Override
    public Optional<Holder<T>> get(Identifier id) {
        read();
        T value = byId.get(id);
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(ResourceKey.create(key, id), value));
    }

    @Override
    public Iterator<T> iterator() {
        read();
        return java.util.Collections.unmodifiableCollection(byId.values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
