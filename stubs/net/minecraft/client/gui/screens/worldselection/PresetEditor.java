// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;

/** A world type's own settings screen; the stand-in's world types have none. */
public interface PresetEditor {
    Screen createEditScreen(CreateWorldScreen parent, WorldCreationContext context);
}
