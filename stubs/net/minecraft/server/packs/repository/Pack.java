// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

/** A pack the game can use: its id, what it shows, and how to open its files. */
public class Pack {
    private final String id;
    private final Component title;
    private final Component description;
    private final PackCompatibility compatibility;
    private final PackSource packSource;
    private final boolean required;
    private final boolean fixedPosition;
    private final Position defaultPosition;
    private final ResourcesSupplier resources;

    public Pack(String id, Component title, Component description, PackCompatibility compatibility, PackSource packSource,
                boolean required, boolean fixedPosition, Position defaultPosition, ResourcesSupplier resources) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.compatibility = compatibility;
        this.packSource = packSource;
        this.required = required;
        this.fixedPosition = fixedPosition;
        this.defaultPosition = defaultPosition;
        this.resources = resources;
    }

    /**
     * Reads the pack's {@code pack.mcmeta} ({@code {"pack": {"description": ..., "pack_format": N}}});
     * null when it has none or it can't be read.
     */
    public static @Nullable Pack readMetaAndCreate(String id, Component title, PackSource source, ResourcesSupplier resources, Position position) {
        try (PackResources opened = resources.openPrimary()) {
            IoSupplier<InputStream> meta = opened.getRootResource("pack.mcmeta");
            if (meta == null) return null;
            JsonObject pack;
            try (Reader reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
                pack = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack");
            }
            if (pack == null) return null;
            Component description = pack.has("description") ? text(pack.get("description")) : Component.empty();
            int format = pack.has("pack_format") ? pack.get("pack_format").getAsInt() : -1;
            int min = format, max = format;
            JsonElement supported = pack.get("supported_formats");
            if (supported != null && supported.isJsonArray() && supported.getAsJsonArray().size() == 2) {
                min = supported.getAsJsonArray().get(0).getAsInt();
                max = supported.getAsJsonArray().get(1).getAsInt();
            } else if (supported != null && supported.isJsonPrimitive()) {
                min = max = supported.getAsInt();
            }
            PackCompatibility compatibility = format < 0 && supported == null ? PackCompatibility.UNKNOWN
                    : PackCompatibility.forVersion(min, max, PackCompatibility.CURRENT_FORMAT);
            // Packs made here are never required and never pinned, where the game takes both from
            // the selection settings its caller passes in.
            return new Pack(id, title, description, compatibility, source, false, false, position, resources);
        } catch (IOException | RuntimeException e) {
            org.slf4j.LoggerFactory.getLogger(Pack.class).warn("Couldn't read the metadata of pack {}", id, e);
            return null;
        }
    }

    /** A text component as pack.mcmeta writes it: a string, a list, or an object with "text" or "translate". */
    private static Component text(JsonElement json) {
        // Only plain strings, lists, "text", "translate" with "fallback", and "extra" are read in
        // this stub, so colours and other style keys are dropped, which the game's full component
        // parsing keeps.
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            var joined = Component.empty();
            for (JsonElement part : json.getAsJsonArray()) joined.append(text(part));
            return joined;
        }
        JsonObject object = json.getAsJsonObject();
        var text = object.has("translate")
                ? Component.translatableWithFallback(object.get("translate").getAsString(),
                        object.has("fallback") ? object.get("fallback").getAsString() : null)
                : Component.literal(object.has("text") ? object.get("text").getAsString() : "");
        if (object.has("extra")) text.append(text(object.get("extra")));
        return text;
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public PackCompatibility getCompatibility() {
        return compatibility;
    }

    public PackSource getPackSource() {
        return packSource;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isFixedPosition() {
        return fixedPosition;
    }

    public Position getDefaultPosition() {
        return defaultPosition;
    }

    /** Opens the pack's files; the caller closes them. */
    public PackResources open() {
        return resources.openPrimary();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Pack pack && id.equals(pack.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources openPrimary();
    }

    /** Where a pack goes when it is turned on: over the others, or under them. */
    public enum Position {
        TOP,
        BOTTOM;

        /**
         * Inserts {@code value} at this end of {@code list} (bottom first; {@code flipped} for a top-first
         * list), past the packs pinned to that end.
         */
        public <T> int insert(List<T> list, T value, Function<T, Pack> pack, boolean flipped) {
            Position position = flipped ? opposite() : this;
            if (position == BOTTOM) {
                int i = 0;
                while (i < list.size()) {
                    Pack other = pack.apply(list.get(i));
                    if (!other.isFixedPosition() || other.getDefaultPosition() != this) break;
                    i++;
                }
                list.add(i, value);
                return i;
            }
            int i = list.size() - 1;
            while (i >= 0) {
                Pack other = pack.apply(list.get(i));
                if (!other.isFixedPosition() || other.getDefaultPosition() != this) break;
                i--;
            }
            list.add(i + 1, value);
            return i + 1;
        }

        public Position opposite() {
            return this == TOP ? BOTTOM : TOP;
        }
    }
}
