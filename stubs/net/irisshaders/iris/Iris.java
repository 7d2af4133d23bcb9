// Stand-in for Iris (another mod): only what Glazed Menu reaches by reflection.
package net.irisshaders.iris;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.config.IrisConfig;
import net.irisshaders.iris.shaderpack.discovery.ShaderpackDirectoryManager;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Iris: shader packs from the game dir's {@code shaderpacks/} folder, the chosen one and on/off kept in
 * {@code config/iris.properties}. The stand-in has no renderer: "loading" a pack checks it is there.
 */
public final class Iris {
    private static final Logger LOGGER = LoggerFactory.getLogger("Iris");

    @Nullable
    private static IrisConfig irisConfig;
    @Nullable
    private static ShaderpackDirectoryManager shaderpacksDirectoryManager;
    /** Pack option changes waiting for the next apply. */
    private static final Map<String, String> shaderPackOptionQueue = new HashMap<>();

    private Iris() {
    }

    public static Path getShaderpacksDirectory() {
        return FabricLoader.getInstance().getGameDir().resolve("shaderpacks");
    }

    public static ShaderpackDirectoryManager getShaderpacksDirectoryManager() {
        if (shaderpacksDirectoryManager == null) shaderpacksDirectoryManager = new ShaderpackDirectoryManager(getShaderpacksDirectory());
        return shaderpacksDirectoryManager;
    }

    public static IrisConfig getIrisConfig() {
        if (irisConfig == null) {
            IrisConfig config = new IrisConfig(FabricLoader.getInstance().getConfigDir().resolve("iris.properties"));
            try {
                config.initialize();
            } catch (IOException e) {
                LOGGER.error("Failed to initialize Iris configuration", e);
            }
            irisConfig = config;
            reload();
        }
        return irisConfig;
    }

    public static void clearShaderPackOptionQueue() {
        shaderPackOptionQueue.clear();
    }

    /** A folder or a zip holding a {@code shaders} folder. */
    public static boolean isValidShaderpack(Path pack) {
        if (Files.isDirectory(pack)) return Files.isDirectory(pack.resolve("shaders"));
        if (Files.isRegularFile(pack) && pack.getFileName().toString().endsWith(".zip")) {
            try (ZipFile zip = new ZipFile(pack.toFile())) {
                return zip.stream().anyMatch(entry -> entry.getName().startsWith("shaders/"));
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /** Loads the chosen pack when shaders are on; without one, or with shaders off, none is in use. */
    public static void reload() {
        IrisConfig config = getIrisConfig();
        shaderPackOptionQueue.clear();
        String name = config.areShadersEnabled() ? config.getShaderPackName().orElse(null) : null;
        if (name != null && !isValidShaderpack(getShaderpacksDirectory().resolve(name))) {
            LOGGER.error("Couldn't load the shader pack {}: it isn't in {}", name, getShaderpacksDirectory());
            name = null;
        }
        LOGGER.info(name == null ? "Shaders are disabled" : "Using shaderpack: " + name);
    }
}
