// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.validation;

import java.nio.file.Path;
import java.util.List;

public class ContentValidationException extends Exception {
    public ContentValidationException(Path directory, List<Path> links) {
        super("Found symlinks in " + directory + ": " + links);
    }
}
