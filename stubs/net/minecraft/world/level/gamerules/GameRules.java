// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.gamerules;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/** The game rules of one world: each rule's value, its default until set. */
public class GameRules {
    /**
     * Holds only the thirteen rules below, far fewer than the game defines.
     */
    private static final List<GameRule<?>> RULES = new ArrayList<>();
    /** What a boolean rule's command argument reads: {@code true} or {@code false}. */
    private static final ArgumentType<Boolean> BOOL = reader -> {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.equals("true") || word.equals("false")) return Boolean.parseBoolean(word);
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + word + "'", reader.getString(), start);
    };

    public static final GameRule<Boolean> KEEP_INVENTORY = bool("keep_inventory", GameRuleCategory.PLAYER, false);
    public static final GameRule<Boolean> IMMEDIATE_RESPAWN = bool("immediate_respawn", GameRuleCategory.PLAYER, false);
    public static final GameRule<Integer> PLAYERS_SLEEPING_PERCENTAGE = integer("players_sleeping_percentage", GameRuleCategory.PLAYER, 100, 0, Integer.MAX_VALUE);
    public static final GameRule<Boolean> MOB_GRIEFING = bool("mob_griefing", GameRuleCategory.MOBS, true);
    public static final GameRule<Integer> MAX_ENTITY_CRAMMING = integer("max_entity_cramming", GameRuleCategory.MOBS, 24, 0, Integer.MAX_VALUE);
    public static final GameRule<Boolean> SPAWN_MOBS = bool("spawn_mobs", GameRuleCategory.SPAWNING, true);
    public static final GameRule<Boolean> MOB_DROPS = bool("mob_drops", GameRuleCategory.DROPS, true);
    public static final GameRule<Boolean> ADVANCE_TIME = bool("advance_time", GameRuleCategory.UPDATES, true);
    public static final GameRule<Boolean> ADVANCE_WEATHER = bool("advance_weather", GameRuleCategory.UPDATES, true);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = integer("random_tick_speed", GameRuleCategory.UPDATES, 3, 0, Integer.MAX_VALUE);
    public static final GameRule<Integer> SPAWN_CHUNK_RADIUS = integer("spawn_chunk_radius", GameRuleCategory.UPDATES, 2, 0, 32);
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES = bool("show_death_messages", GameRuleCategory.CHAT, true);
    public static final GameRule<Boolean> ANNOUNCE_ADVANCEMENTS = bool("announce_advancements", GameRuleCategory.CHAT, true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    private static GameRule<Boolean> bool(String path, GameRuleCategory category, boolean defaultValue) {
        return register(new GameRule<>(Identifier.withDefaultNamespace(path), category, GameRuleType.BOOL, BOOL, defaultValue));
    }

    private static GameRule<Integer> integer(String path, GameRuleCategory category, int defaultValue, int min, int max) {
        return register(new GameRule<>(Identifier.withDefaultNamespace(path), category, GameRuleType.INT, IntegerArgumentType.integer(min, max), defaultValue));
    }

    private static <T> GameRule<T> register(GameRule<T> rule) {
        RULES.add(rule);
        return rule;
    }

    public Stream<GameRule<?>> availableRules() {
        return RULES.stream();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    /**
     * The server argument is ignored in this stub; the game passes the change on to the server
     * when one is given.
     */
    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) {
        values.put(rule, value);
    }
}
