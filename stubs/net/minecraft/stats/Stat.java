// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.stats;

import java.util.Objects;

import net.minecraft.resources.Identifier;

/** One counted thing: a stat type applied to one entry of its registry. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;
    private final StatFormatter formatter;
    private final String name;

    protected Stat(StatType<T> type, T value, StatFormatter formatter) {
        this.type = type;
        this.value = value;
        this.formatter = formatter;
        this.name = buildName(type, value);
    }

    /** "minecraft.custom:minecraft.play_time", as vanilla names a stat. */
    public static <T> String buildName(StatType<T> type, T value) {
        return locationToKey(type.id(), "type") + ":" + locationToKey(type.getRegistry().getKey(value), "unknown");
    }

    private static String locationToKey(Identifier id, String fallback) {
        return id == null ? fallback : id.toString().replace(':', '.');
    }

    public StatType<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public String format(int value) {
        return formatter.format(value);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Stat<?> stat && Objects.equals(name, stat.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Stat{name=" + name + ", formatter=" + formatter + "}";
    }
}
