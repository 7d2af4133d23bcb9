package net.lannetra.glazedmenu.internal.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.api.config.type.ValidationResult;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.lannetra.glazedmenu.internal.source.ConfigSources;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The store for config profiles — named sets of values for any number of configs. Kept in a
 * single {@code <configDir>/glazedmenu-profiles.json} (profile name → config id → value path → value).
 * The on-disk shape is:
 * <pre>
 * {
 *   "profiles": {
 *     "my profile": {
 *       "config id": { "value path": value, ... }
 *     },
 *     ...
 *   }
 * }
 * </pre>
 * A profile only {@link #resolve resolves} into values the configs' {@link ConfigValue#validate rules} accept.
 */
public final class ConfigProfiles {
    /**
     * Pretty printing keeps the file hand-editable. With HTML escaping off, characters such as <
     * and & are stored as written.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    @Nullable
    private static JsonObject profiles;
    /** Set when the file is there but couldn't be read: it is then never written over. */
    private static boolean unreadable;

    private ConfigProfiles() {
    }

    private static Path file() {
        return GlazedPlatform.get().configDir().resolve("glazedmenu-profiles.json");
    }

    /**
     * The whole store, read on first use.
     */
    private static synchronized JsonObject profiles() {
        if (profiles == null) {
            // The store is set before reading, so a failed read leaves it empty and the file is
            // not read again.
            profiles = new JsonObject();
            Path file = file();
            if (Files.exists(file)) {
                try {
                    JsonObject read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
                    // A file that parses but has no "profiles" object also starts empty, and
                    // unreadable stays false.
                    if (read != null && read.has("profiles") && read.get("profiles").isJsonObject())
                        profiles = read.getAsJsonObject("profiles");
                } catch (IOException | JsonParseException e) {
                    // Once set, this is never cleared, so every later save is refused.
                    unreadable = true;
                    GlazedMenu.LOGGER.warn("Couldn't read {}; starting with no profiles and leaving it as it is", file, e);
                }
            }
        }
        return profiles;
    }

    /**
     * Flushes the store to disk.
     */
    private static synchronized void write() {
        if (unreadable) {
            GlazedMenu.LOGGER.error("Couldn't save {}: it couldn't be read, so it is not written over", file());
            return;
        }
        JsonObject root = new JsonObject();
        // The live store object is written itself, not a copy.
        root.add("profiles", profiles());
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            GlazedMenu.LOGGER.error("Couldn't save {}", file(), e);
        }
    }

    /**
     * All profile names.
     */
    public static synchronized List<String> names() {
        // Copied, so later saves or deletes don't change the returned list.
        return List.copyOf(profiles().keySet());
    }

    public static synchronized int size(String name) {
        JsonObject profile = profiles().getAsJsonObject(name);
        if (profile == null) return 0;
        int count = 0;
        for (Map.Entry<String, JsonElement> config : profile.entrySet())
            if (config.getValue().isJsonObject()) count += config.getValue().getAsJsonObject().size();
        return count;
    }

    /**
     * Replaces the profile of that name with the given values, grouped by their config.
     */
    public static synchronized void save(String name, Collection<ConfigValue<?>> values) {
        // Built fresh so the saved profile holds only the given values. A value that fails to
        // encode is left out, and the rest are still saved.
        JsonObject profile = new JsonObject();
        for (ConfigValue<?> value : values) {
            try {
                String config = value.config().id().toString();
                if (!profile.has(config)) profile.add(config, new JsonObject());
                profile.getAsJsonObject(config).add(value.path(), encode(value));
            } catch (RuntimeException e) {
                GlazedMenu.LOGGER.warn("Couldn't put {} of {} in the profile {}", value.path(), value.config().id(), name, e);
            }
        }
        // Any existing profile with this name is replaced as a whole.
        profiles().add(name, profile);
        write();
    }

    public static synchronized void delete(String name) {
        // The file is only written when a profile was actually removed.
        if (profiles().remove(name) != null) write();
    }

    /**
     * The values a profile holds, per config, decoded and validated against the values' rules.
     * A saved value that no longer fits is skipped with a log line. Configs that are not
     * installed contribute nothing.
     */
    @SuppressWarnings("unchecked")
    public static synchronized Map<Config, Map<ConfigValue<?>, Object>> resolve(String name) {
        Map<Config, Map<ConfigValue<?>, Object>> found = new LinkedHashMap<>();
        JsonObject profile = profiles().getAsJsonObject(name);
        if (profile == null) return found;
        // Only installed configs are visited, so groups for other configs stay in the file but
        // resolve to nothing. Result order follows ConfigSources.all().
        for (Config config : ConfigSources.all()) {
            JsonElement saved = profile.get(config.id().toString());
            if (saved == null || !saved.isJsonObject()) continue;
            Map<ConfigValue<?>, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : saved.getAsJsonObject().entrySet()) {
                ConfigValue<?> value = config.find(entry.getKey()).orElse(null);
                // Paths this config no longer has are skipped without a log line.
                if (value == null) continue;
                ValidationResult<?> decoded = decode(value, entry.getValue());
                if (decoded.hasValue()) values.put(value, decoded.value());
                else
                    GlazedMenu.LOGGER.debug("The profile {} has a value for {} of {} that no longer fits: {}", name, entry.getKey(), config.id(), decoded.messageString());
            }
            // Configs with no usable value are left out, so an empty map means nothing to apply.
            if (!values.isEmpty()) found.put(config, values);
        }
        return found;
    }

    private static <T> JsonElement encode(ConfigValue<T> value) {
        // The stored value is saved, not the value get() returns.
        return ConfigJson.encode(value.type().codec(), value.getStored());
    }

    /**
     * Decodes a saved element through the codec, then the value's rules; a decoder throwing on a
     * malformed entry is reported as a failure.
     */
    private static <T> ValidationResult<T> decode(ConfigValue<T> value, JsonElement json) {
        try {
            return ConfigJson.decode(value.type().codec(), json).then(value::validate);
        } catch (RuntimeException e) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            return ValidationResult.error(Component.literal(String.valueOf(e.getMessage())));
        }
    }
}
