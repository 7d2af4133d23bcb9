// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

/** A pack that is a folder. */
public class PathPackResources implements PackResources {
    private final Path root;

    public PathPackResources(Path root) {
        this.root = root;
    }

    @Override
    public @Nullable IoSupplier<InputStream> getRootResource(String... path) {
        Path file = root;
        for (String part : path) file = file.resolve(part);
        return Files.isRegularFile(file) ? IoSupplier.create(file) : null;
    }

    @Override
    public void close() {
    }
}
