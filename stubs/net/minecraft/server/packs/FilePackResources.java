// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

/** A pack that is a zip file. */
public class FilePackResources implements PackResources {
    private final Path file;
    @Nullable
    private ZipFile zip;

    public FilePackResources(Path file) {
        this.file = file;
    }

    private ZipFile zip() {
        if (zip == null) {
            try {
                // An unreadable zip throws here, while Minecraft logs it and finds no files in the
                // pack.
                zip = new ZipFile(file.toFile());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return zip;
    }

    @Override
    public @Nullable IoSupplier<InputStream> getRootResource(String... path) {
        ZipFile opened = zip();
        ZipEntry entry = opened.getEntry(String.join("/", path));
        return entry == null ? null : IoSupplier.create(opened, entry);
    }

    @Override
    public void close() {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
            zip = null;
        }
    }
}
