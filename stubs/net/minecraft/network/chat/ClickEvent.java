// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

import java.net.URI;

/**
 * Minecraft has more kinds, such as RunCommand, so a switch over only these three is not
 * exhaustive there.
 */
public sealed interface ClickEvent {
    record OpenUrl(URI uri) implements ClickEvent {
    }

    record SuggestCommand(String command) implements ClickEvent {
    }

    record CopyToClipboard(String value) implements ClickEvent {
    }
}
