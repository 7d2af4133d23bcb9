// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

/** A full-window overlay such as the loading overlay; the stand-in never shows one. */
public abstract class Overlay {
}
