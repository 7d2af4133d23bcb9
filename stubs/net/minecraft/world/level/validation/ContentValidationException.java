// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.validation;

import java.nio.file.Path;
import java.util.List;

public class ContentValidationException extends Exception {
    private final Path directory;
    private final List<Path> links;

    public ContentValidationException(Path directory, List<Path> links) {
        super("Found symlinks in " + directory + ": " + links);
        this.directory = directory;
        this.links = List.copyOf(links);
    }

    public Path getDirectory() {
        return directory;
    }

    public List<Path> getLinks() {
        return links;
    }
}
