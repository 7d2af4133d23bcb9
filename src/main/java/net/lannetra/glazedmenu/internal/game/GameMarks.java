/*
 * Keeps the player's favorite worlds, favorite servers and per-key play times in a single JSON
 * file in the platform's config directory. values() reads the file on first use and caches the
 * result in the static field for the rest of the run. Every mutator changes that cached copy and
 * then rewrites the whole file through save(). All access goes through static methods synchronized
 * on the class, so loading, reads and writes never interleave.
 */
package net.lannetra.glazedmenu.internal.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;

import org.jetbrains.annotations.Nullable;

/**
 * What the player marked about games: which <b>worlds</b> are favorites, which servers are,
 * and how long each world has been played. All of it lives in one file.
 */
public final class GameMarks {
    private GameMarks() {
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Gson shape of the file: the field names are the JSON keys, and the linked collections keep
     * entries in insertion order when written back.
     */
    private static final class Values {
        Set<String> favoriteWorlds = new LinkedHashSet<>();
        Set<String> favoriteServers = new LinkedHashSet<>();
        Map<String, Played> played = new LinkedHashMap<>();
    }

    private static final class Played {
        long total;
        long last;
    }

    @Nullable
    private static Values values;

    private static Path file() {
        return GlazedPlatform.get().configDir().resolve("glazedmenu-game.json");
    }

    /**
     * If the file is missing or can't be read, the cache starts empty, and the next save replaces
     * the file with that empty state plus the new change.
     */
    private static synchronized Values values() {
        if (values == null) {
            Values read = null;
            Path file = file();
            if (Files.exists(file)) {
                try {
                    read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Values.class);
                } catch (IOException | JsonParseException e) {
                    GlazedMenu.LOGGER.warn("Couldn't read {}; starting with nothing marked", file, e);
                }
            }
            // A null result from Gson falls back to fresh Values, and any field Gson left null is
            // replaced, so the accessors below never need null checks.
            values = read != null ? read : new Values();
            if (values.favoriteWorlds == null) values.favoriteWorlds = new LinkedHashSet<>();
            if (values.favoriteServers == null) values.favoriteServers = new LinkedHashSet<>();
            if (values.played == null) values.played = new LinkedHashMap<>();
        }
        return values;
    }

    private static synchronized void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(values()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            GlazedMenu.LOGGER.error("Couldn't save {}", file(), e);
        }
    }

    // Favorite worlds
    public static synchronized boolean isFavoriteWorld(String levelId) {
        return values().favoriteWorlds.contains(levelId);
    }

    public static synchronized void toggleFavoriteWorld(String levelId) {
        // Set.remove returns false when the id was absent, and only then is it added; calling this
        // twice restores the original state.
        if (!values().favoriteWorlds.remove(levelId)) values().favoriteWorlds.add(levelId);
        save();
    }

    // Play times

    static synchronized long playedTotal(String key) {
        Played played = values().played.get(key);
        // A key that was never recorded reports 0.
        return played == null ? 0 : played.total;
    }

    static synchronized long playedLast(String key) {
        Played played = values().played.get(key);
        return played == null ? 0 : played.last;
    }

    static synchronized void addPlayed(String key, long more, long session) {
        Played played = values().played.computeIfAbsent(key, each -> new Played());
        // total accumulates while last is overwritten: with total 300, addPlayed(key, 120, 120)
        // leaves total 420 and last 120.
        played.total += more;
        played.last = session;
        save();
    }

    static synchronized void setPlayedTotal(String key, long total) {
        // Replaces the total outright, creating the entry with last 0 if the key was new.
        values().played.computeIfAbsent(key, each -> new Played()).total = total;
        save();
    }

    // Favorite servers

    public static synchronized boolean isFavoriteServer(String address) {
        return values().favoriteServers.contains(address);
    }

    public static synchronized void toggleFavoriteServer(String address) {
        if (!values().favoriteServers.remove(address)) values().favoriteServers.add(address);
        save();
    }
}
