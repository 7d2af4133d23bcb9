// Stand-in for Fabric Loader: a mod read from a fabric.mod.json.
package standin.loader;

import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod: its container and its metadata. */
final class StandinMod implements ModContainer, ModMetadata {
    final ModJson json;
    private final String id;
    private final Version version;
    ModContainer containing;

    StandinMod(ModJson json) {
        this.json = json;
        this.id = json.id();
        String friendly = json.string("version", null);
        if (friendly == null) {
            throw new IllegalStateException(json.source() + " has no \"version\"");
        }
        // The version here only hands back the raw string, while Fabric Loader parses it, as a
        // semantic version where it can, so that versions can be compared.
        this.version = () -> friendly;
    }

    @Override
    public ModMetadata getMetadata() {
        return this;
    }

    @Override
    public Optional<ModContainer> getContainingMod() {
        return Optional.ofNullable(containing);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public String getName() {
        return json.string("name", id);
    }

    @Override
    public String getDescription() {
        return json.string("description", "");
    }

    @Override
    public boolean containsCustomValue(String key) {
        return custom().has(key);
    }

    @Override
    public CustomValue getCustomValue(String key) {
        JsonElement value = custom().get(key);
        return value == null ? null : JsonCustomValue.of(value);
    }

    private JsonObject custom() {
        JsonElement custom = json.json().get("custom");
        return custom != null && custom.isJsonObject() ? custom.getAsJsonObject() : new JsonObject();
    }

    @Override
    public String toString() {
        return id + " " + version.getFriendlyString();
    }
}
