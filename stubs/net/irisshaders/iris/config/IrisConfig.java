// Stand-in for Iris (another mod): only what Glazed Menu reaches by reflection.
package net.irisshaders.iris.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/** Iris's settings, in {@code config/iris.properties}: the chosen pack and whether shaders are on. */
public class IrisConfig {
    private final Path propertiesPath;
    @Nullable
    private String shaderPackName;
    private boolean enableShaders = true;

    public IrisConfig(Path propertiesPath) {
        this.propertiesPath = propertiesPath;
    }

    /** Reads the file, or writes one with the defaults when there is none. */
    public void initialize() throws IOException {
        load();
        if (!Files.exists(propertiesPath)) save();
    }

    public Optional<String> getShaderPackName() {
        return Optional.ofNullable(shaderPackName);
    }

    public void setShaderPackName(@Nullable String name) {
        this.shaderPackName = name == null || name.equals("(internal)") || name.isEmpty() ? null : name;
    }

    public boolean areShadersEnabled() {
        return enableShaders;
    }

    public void setShadersEnabled(boolean enabled) {
        this.enableShaders = enabled;
    }

    public void load() throws IOException {
        if (!Files.exists(propertiesPath)) return;
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(propertiesPath)) {
            properties.load(reader);
        }
        setShaderPackName(properties.getProperty("shaderPack"));
        enableShaders = !"false".equals(properties.getProperty("enableShaders"));
    }

    /**
     * Writes only the shaderPack and enableShaders keys to a new file, so any other keys already
     * in it are dropped. Iris's own save also writes its other options, such as the shadow render
     * distance.
     */
    public void save() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("shaderPack", getShaderPackName().orElse(""));
        properties.setProperty("enableShaders", enableShaders ? "true" : "false");
        Files.createDirectories(propertiesPath.toAbsolutePath().getParent());
        try (Writer writer = Files.newBufferedWriter(propertiesPath)) {
            properties.store(writer, "This file stores configuration options for Iris");
        }
    }
}
