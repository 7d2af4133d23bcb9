// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.server.dialog;

import java.util.Optional;

import net.minecraft.network.chat.Component;

/** What every dialog has: its title, the title shown on buttons that open it, and whether Esc closes it. */
public record CommonDialogData(Component title, Optional<Component> externalTitle, boolean canCloseWithEscape, boolean pause) {
    /** The title for a button opening this dialog. */
    public Component computeExternalTitle() {
        return externalTitle.orElse(title);
    }
}
