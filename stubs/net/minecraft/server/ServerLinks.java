// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server;

import java.net.URI;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The links a server offers its players (website, support, ...). */
public record ServerLinks(List<Entry> entries) {
    public static final ServerLinks EMPTY = new ServerLinks(List.of());

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public record Entry(Component displayName, URI link) {
    }
}
