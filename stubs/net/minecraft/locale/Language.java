// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Translations from every {@code assets/<namespace>/lang/<code>.json} on the class path. */
public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/([^/]+)\\.json");
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
                current = instance;
            }
        }
        return current;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /**
     * Unlike Minecraft, whose default language reads only the game's own English file, this stub
     * merges the English file of every namespace it finds on the class path.
     */
    public static Language loadDefault() {
        return load(DEFAULT);
    }

    /** English first, then the given language's entries over it. */
    public static Language load(String code) {
        Map<String, String> table = new LinkedHashMap<>();
        for (String namespace : namespaces()) {
            read(table, "assets/" + namespace + "/lang/" + DEFAULT + ".json");
        }
        if (!DEFAULT.equals(code)) {
            for (String namespace : namespaces()) {
                read(table, "assets/" + namespace + "/lang/" + code + ".json");
            }
        }
        Map<String, String> storage = Collections.unmodifiableMap(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return storage.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return storage.containsKey(key);
            }
        };
    }

    private static void read(Map<String, String> table, String path) {
        ClassLoader loader = Language.class.getClassLoader();
        try {
            Enumeration<URL> found = loader.getResources(path);
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        // Values are stored as written; Minecraft's loader rewrites %d and %f
                        // style placeholders to %s and this stub does not, so such entries later
                        // show as raw text.
                        table.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (RuntimeException | IOException bad) {
                    LOGGER.warn("Skipping bad language file {}: {}", url, bad.toString());
                }
            }
        } catch (IOException failed) {
            LOGGER.warn("Cannot look up {}: {}", path, failed.toString());
        }
    }

    /** The namespaces that have an {@code assets/<ns>/lang} folder somewhere on the class path. */
    private static Set<String> namespaces() {
        Set<String> out = new LinkedHashSet<>();
        out.add("minecraft");
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                scan(roots.nextElement(), out);
            }
        } catch (IOException failed) {
            LOGGER.warn("Cannot list assets: {}", failed.toString());
        }
        String classPath = System.getProperty("java.class.path", "");
        for (String entry : classPath.split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            File file = new File(entry);
            if (file.isDirectory()) {
                listDirectory(new File(file, "assets"), out);
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    listJar(jar, out);
                } catch (IOException ignored) {
                    // not a readable jar: nothing to add
                }
            }
        }
        return out;
    }

    private static void scan(URL root, Set<String> out) throws IOException {
        if ("file".equals(root.getProtocol())) {
            try {
                listDirectory(new File(root.toURI()), out);
            } catch (java.net.URISyntaxException ignored) {
                // unreadable location
            }
        } else if ("jar".equals(root.getProtocol())) {
            URLConnection connection = root.openConnection();
            if (connection instanceof JarURLConnection jarConnection) {
                jarConnection.setUseCaches(false);
                try (JarFile jar = jarConnection.getJarFile()) {
                    listJar(jar, out);
                }
            }
        }
    }

    private static void listDirectory(File assets, Set<String> out) {
        File[] children = assets.listFiles(File::isDirectory);
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (new File(child, "lang").isDirectory()) {
                out.add(child.getName());
            }
        }
    }

    private static void listJar(JarFile jar, Set<String> out) {
        for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
            var matcher = LANG_FILE.matcher(entries.nextElement().getName());
            if (matcher.matches()) {
                out.add(matcher.group(1));
            }
        }
    }

    public String getOrDefault(String key) {
        return this.getOrDefault(key, key);
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    /**
     * Pieces always stay in reading order here; Minecraft's client language reorders bidirectional
     * text when the language reads right to left.
     */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        java.util.List<FormattedCharSequence> parts = new java.util.ArrayList<>();
        text.visit((style, piece) -> {
            parts.add(FormattedCharSequence.forward(piece, style));
            return java.util.Optional.empty();
        }, Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }

    public java.util.List<FormattedCharSequence> getVisualOrder(java.util.List<FormattedText> lines) {
        return lines.stream().map(this::getVisualOrder).toList();
    }
}
