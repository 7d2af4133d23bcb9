// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/** A player's counts, one number per stat. */
public class StatsCounter {
    protected final Map<Stat<?>, Integer> stats = new ConcurrentHashMap<>();

    public void increment(Player player, Stat<?> stat, int amount) {
        int value = (int) Math.min((long) this.getValue(stat) + amount, Integer.MAX_VALUE);
        this.setValue(player, stat, value);
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        this.stats.put(stat, value);
    }

    public <T> int getValue(StatType<T> type, T value) {
        return type.contains(value) ? this.getValue(type.get(value)) : 0;
    }

    public int getValue(Stat<?> stat) {
        return this.stats.getOrDefault(stat, 0);
    }
}
