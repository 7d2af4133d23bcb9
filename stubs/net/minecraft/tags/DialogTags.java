// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.dialog.Dialog;

/** The game's dialog tags. */
public interface DialogTags {
    TagKey<Dialog> PAUSE_SCREEN_ADDITIONS = create("pause_screen_additions");

    private static TagKey<Dialog> create(String name) {
        return TagKey.create(Registries.DIALOG, Identifier.withDefaultNamespace(name));
    }
}
