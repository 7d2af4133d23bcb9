// Stand-in for Iris (another mod): only what Glazed Menu reaches by reflection.
package net.irisshaders.iris.shaderpack.discovery;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.irisshaders.iris.Iris;

/** The shaderpacks folder: lists the packs in it, and copies new ones in. */
public class ShaderpackDirectoryManager {
    private final Path root;

    public ShaderpackDirectoryManager(Path root) {
        this.root = root;
    }

    /** The packs' file names, sorted, folders and zips that hold a shaders folder. */
    public List<String> enumerate() throws IOException {
        Files.createDirectories(root);
        List<String> packs = new ArrayList<>();
        try (Stream<Path> entries = Files.list(root)) {
            for (Path entry : entries.sorted(Comparator.comparing(path -> path.getFileName().toString().toLowerCase())).toList()) {
                if (Iris.isValidShaderpack(entry)) packs.add(entry.getFileName().toString());
            }
        }
        return packs;
    }

    /** Copies a pack (a folder or a zip) into the folder under {@code name}. */
    public void copyPackIntoDirectory(String name, Path source) throws IOException {
        Path target = root.resolve(name);
        if (Files.isDirectory(source)) {
            try (Stream<Path> walk = Files.walk(source)) {
                for (Path path : walk.toList()) {
                    Path to = target.resolve(source.relativize(path).toString());
                    if (Files.isDirectory(path)) Files.createDirectories(to);
                    else Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } else {
            Files.createDirectories(root);
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
