// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.util;

import java.net.URI;

/** The game's web addresses; the stand-in gives each link a placeholder. */
public final class CommonLinks {
    public static final URI RELEASE_FEEDBACK = URI.create("https://example.invalid/feedback");
    public static final URI SNAPSHOT_FEEDBACK = URI.create("https://example.invalid/snapshot-feedback");
    public static final URI SNAPSHOT_BUGS_FEEDBACK = URI.create("https://example.invalid/snapshot-bugs");
    public static final URI PRIVACY_AND_ONLINE_SETTINGS = URI.create("https://example.invalid/privacy");
    public static final URI BLOCKING_HELP = URI.create("https://example.invalid/blocking");

    private CommonLinks() {
    }
}
