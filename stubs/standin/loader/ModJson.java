// Stand-in for Fabric Loader: one fabric.mod.json found on the class path.
package standin.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** A parsed {@code fabric.mod.json} and where it was found. */
public record ModJson(URL source, JsonObject json) {
    public static final String FILE = "fabric.mod.json";

    /** Every {@code fabric.mod.json} the class loader sees, in class path order. */
    public static List<ModJson> find(ClassLoader loader) {
        List<ModJson> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(FILE))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    found.add(new ModJson(url, JsonParser.parseReader(reader).getAsJsonObject()));
                } catch (RuntimeException e) {
                    throw new IllegalStateException("Bad " + url + ": " + e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    public String id() {
        String id = string("id", null);
        if (id == null) {
            throw new IllegalStateException(source + " has no \"id\"");
        }
        return id;
    }

    public String string(String key, String fallback) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
    }

    /** The mixin config names of the {@code "mixins"} array (strings or {@code {"config": ...}} objects). */
    public List<String> mixinConfigs() {
        // An object's "environment" is ignored, so every config is added on either side; Fabric
        // Loader skips configs meant for the other side.
        return values(json.get("mixins"), "config");
    }

    /** The entrypoint class names under {@code "entrypoints"} for this key (strings or {@code {"value": ...}} objects). */
    public List<String> entrypoints(String key) {
        JsonElement entrypoints = json.get("entrypoints");
        return entrypoints != null && entrypoints.isJsonObject()
                ? values(entrypoints.getAsJsonObject().get(key), "value") : List.of();
    }

    /** The file names of the jars this mod carries ({@code "jars": [{"file": "META-INF/jars/x.jar"}]}). */
    public List<String> nestedJarNames() {
        List<String> names = new ArrayList<>();
        for (String file : values(json.get("jars"), "file")) {
            names.add(file.substring(file.lastIndexOf('/') + 1));
        }
        return names;
    }

    /** The file name of the jar this file was read from, or null when it came from a folder. */
    public String jarName() {
        String url = source.toString();
        int bang = url.lastIndexOf("!/");
        if (!url.startsWith("jar:") || bang < 0) {
            return null;
        }
        String jar = url.substring(0, bang);
        return jar.substring(jar.lastIndexOf('/') + 1);
    }

    private static List<String> values(JsonElement array, String objectKey) {
        List<String> values = new ArrayList<>();
        if (array instanceof JsonArray entries) {
            for (JsonElement entry : entries) {
                if (entry.isJsonObject()) {
                    JsonElement value = entry.getAsJsonObject().get(objectKey);
                    if (value != null) {
                        values.add(value.getAsString());
                    }
                } else {
                    values.add(entry.getAsString());
                }
            }
        }
        return values;
    }
}
