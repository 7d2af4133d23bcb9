// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.dialog;

/** A dialog a server can show the player. */
public interface Dialog {
    CommonDialogData common();
}
