// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.packs;

import java.io.InputStream;

import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

/** The files of one pack, open for reading. */
public interface PackResources extends AutoCloseable {
    /** A file at the pack's root, e.g. {@code pack.png}; null when the pack has none. */
    @Nullable IoSupplier<InputStream> getRootResource(String... path);

    @Override
    void close();
}
