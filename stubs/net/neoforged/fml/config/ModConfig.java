// Stand-in for NeoForge's ModConfig, as carried by Forge Config API Port: one registered config file of a mod.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

public final class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String modId;
    private final String fileName;
    private final Path fullPath;

    ModConfig(Type type, IConfigSpec spec, String modId, String fileName, Path fullPath) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
        this.fullPath = fullPath;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public Path getFullPath() {
        return fullPath;
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
