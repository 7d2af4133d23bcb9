/*
 * Keeps per-mod favorite, hidden and ignored-update marks in one static Values instance, loaded
 * from a JSON file in the platform config directory on first access. Every public method, values()
 * and save() is synchronized on the class, so all threads share and change that one instance. Each
 * change rewrites the whole file straight away. A missing or unreadable file gives empty marks,
 * and a failed write is only logged, which leaves memory ahead of disk until the next successful
 * save.
 */
package net.lannetra.glazedmenu.internal.modlist;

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
 * "Favorite", "hidden" and "ignored update" flags for mods. Kept in
 * {@code glazedmenu-mods.json} in the config directory.
 */
public final class ModMarks {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ModMarks() {}

    /** What gets written to disk. */
    private static final class Values {
        Set<String> favorites = new LinkedHashSet<>();
        Set<String> hidden = new LinkedHashSet<>();
        // Update version to suppress, per mod.
        Map<String, String> ignoredUpdates = new LinkedHashMap<>();
    }

    private static @Nullable Values values;

    private static Path file() {
        return GlazedPlatform.get().configDir().resolve("glazedmenu-mods.json");
    }

    /**
     * Loads at most once: after the first call the cached instance is returned and the file is
     * never read again, even if it changes on disk.
     */
    private static synchronized Values values() {
        if (values == null) {
            Values read = null;
            Path file = file();
            if (Files.exists(file)) {
                try {
                    read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Values.class);
                } catch (IOException | JsonParseException exception) {
                    GlazedMenu.LOGGER.warn("Couldn't read {}; starting with nothing marked", file, exception);
                }
            }
            // read is still null when the file is absent or failed to parse, so the marks start
            // out empty.
            values = read != null ? read : new Values();
            // A file with explicit nulls leaves these fields null, so normalise them once.
            if (values.favorites == null) values.favorites = new LinkedHashSet<>();
            if (values.hidden == null) values.hidden = new LinkedHashSet<>();
            if (values.ignoredUpdates == null) values.ignoredUpdates = new LinkedHashMap<>();
        }
        return values;
    }

    private static synchronized void save() {
        try {
            Files.createDirectories(file().getParent());
            // Writes through values(), so a save before any read first loads the file and then
            // writes it back.
            Files.writeString(file(), GSON.toJson(values()), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            GlazedMenu.LOGGER.error("Couldn't save {}", file(), exception);
        }
    }

    public static synchronized boolean isFavorite(String modId) {
        return values().favorites.contains(modId);
    }

    public static synchronized void toggleFavorite(String modId) {
        // remove returns false when the id was absent, so one call flips the mark: with favorites
        // {a}, toggling "a" removes it and toggling "b" adds it.
        if (!values().favorites.remove(modId)) values().favorites.add(modId);
        save();
    }

    public static synchronized boolean isHidden(String modId) {
        return values().hidden.contains(modId);
    }

    public static synchronized void toggleHidden(String modId) {
        if (!values().hidden.remove(modId)) values().hidden.add(modId);
        save();
    }

    /** True when this exact update version is one the user asked to suppress. */
    public static synchronized boolean isIgnored(String modId, String version) {
        // With no entry for the mod, get returns null and equals is false; version itself must be
        // non-null. With "1.2" ignored, "1.3" returns false.
        return version.equals(values().ignoredUpdates.get(modId));
    }

    /** Suppress {@code version} for the mod, so a later release surfaces again. */
    public static synchronized void ignoreUpdate(String modId, String version) {
        // put replaces any earlier ignored version, so each mod holds at most one.
        values().ignoredUpdates.put(modId, version);
        save();
    }
}
