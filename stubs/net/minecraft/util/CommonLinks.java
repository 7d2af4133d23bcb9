// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.util;

import java.net.URI;

public final class CommonLinks {
    public static final URI RELEASE_FEEDBACK = URI.create("https://aka.ms/javafeedback?ref=game");
    public static final URI SNAPSHOT_FEEDBACK = URI.create("https://aka.ms/snapshotfeedback?ref=game");
    public static final URI SNAPSHOT_BUGS_FEEDBACK = URI.create("https://aka.ms/snapshotbugs?ref=game");
    public static final URI PRIVACY_AND_ONLINE_SETTINGS = URI.create("https://aka.ms/MCPrivacyAndOnlineSettings");
    public static final URI BLOCKING_HELP = URI.create("https://aka.ms/javablocking");
    public static final URI SYMLINK_HELP = URI.create("https://aka.ms/MinecraftSymLinks");

    private CommonLinks() {
    }
}
