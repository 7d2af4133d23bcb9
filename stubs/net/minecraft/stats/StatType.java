// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.stats;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

/** A kind of stat (mined, crafted, killed...), over the entries of one registry. */
public class StatType<T> implements Iterable<Stat<T>> {
    private final Identifier id;
    private final Registry<T> registry;
    private final Map<T, Stat<T>> map = Collections.synchronizedMap(new LinkedHashMap<>());

    public StatType(Identifier id, Registry<T> registry) {
        this.id = id;
        this.registry = registry;
    }

    public Identifier id() {
        return id;
    }

    /** Whether a stat of this type has been made for {@code value}. */
    public boolean contains(T value) {
        return map.containsKey(value);
    }

    public Stat<T> get(T value, StatFormatter formatter) {
        return map.computeIfAbsent(value, entry -> new Stat<>(this, entry, formatter));
    }

    public Stat<T> get(T value) {
        return get(value, StatFormatter.DEFAULT);
    }

    public Registry<T> getRegistry() {
        return registry;
    }

    @Override
    public Iterator<Stat<T>> iterator() {
        synchronized (map) {
            return java.util.List.copyOf(map.values()).iterator();
        }
    }
}
