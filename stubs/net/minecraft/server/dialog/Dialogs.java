// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.dialog;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The names of the game's built-in dialogs. */
public final class Dialogs {
    public static final ResourceKey<Dialog> SERVER_LINKS = create("server_links");
    public static final ResourceKey<Dialog> CUSTOM_OPTIONS = create("custom_options");

    private Dialogs() {
    }

    private static ResourceKey<Dialog> create(String name) {
        return ResourceKey.create(Registries.DIALOG, Identifier.withDefaultNamespace(name));
    }
}
