// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * A player's counts on the server, kept in the world's {@code stats/<uuid>.json}
 * ({@code {"stats": {"minecraft:custom": {"minecraft:play_time": 120}}}}).
 */
public class ServerStatsCounter extends StatsCounter {
    @Nullable
    private final Path file;

    public ServerStatsCounter(@Nullable Path file) {
        this.file = file;
        if (file != null && Files.isRegularFile(file)) load(file);
    }

    private void load(Path file) {
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject types = root.has("stats") ? root.getAsJsonObject("stats") : new JsonObject();
            for (Map.Entry<String, JsonElement> type : types.entrySet()) {
                StatType<?> statType = BuiltInRegistries.STAT_TYPE.getValue(Identifier.parse(type.getKey()));
                if (statType == null) continue;
                for (Map.Entry<String, JsonElement> entry : type.getValue().getAsJsonObject().entrySet()) {
                    Stat<?> stat = stat(statType, Identifier.parse(entry.getKey()));
                    if (stat != null) this.stats.put(stat, entry.getValue().getAsInt());
                }
            }
        } catch (IOException | RuntimeException e) {
            org.slf4j.LoggerFactory.getLogger(ServerStatsCounter.class).error("Couldn't read statistics file {}", file, e);
        }
    }

    private static <T> @Nullable Stat<T> stat(StatType<T> type, Identifier id) {
        T value = type.getRegistry().getValue(id);
        return value == null ? null : type.get(value);
    }

    public void save() {
        if (file == null) return;
        JsonObject types = new JsonObject();
        for (Map.Entry<Stat<?>, Integer> entry : this.stats.entrySet()) {
            Stat<?> stat = entry.getKey();
            String type = stat.getType().id().toString();
            if (!types.has(type)) types.add(type, new JsonObject());
            Identifier key = key(stat);
            if (key != null) types.getAsJsonObject(type).addProperty(key.toString(), entry.getValue());
        }
        // No data version is written here, where the game writes one beside the counts and uses it
        // to upgrade old files when it loads them.
        JsonObject root = new JsonObject();
        root.add("stats", types);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger(ServerStatsCounter.class).error("Couldn't save stats to {}", file, e);
        }
    }

    private static <T> @Nullable Identifier key(Stat<T> stat) {
        return stat.getType().getRegistry().getKey(stat.getValue());
    }

    /** Answers a client's request for its statistics with every count. */
    public void sendStats(net.minecraft.server.level.ServerPlayer player) {
        // Every count goes out on each request in this stub, where the game sends only the counts
        // changed since the last send.
        player.client().handle(new net.minecraft.network.protocol.game.ClientboundAwardStatsPacket(snapshot()));
    }

    /** Every count, as the answer to a client's request for its statistics. */
    public Map<Stat<?>, Integer> snapshot() {
        return new LinkedHashMap<>(this.stats);
    }
}
