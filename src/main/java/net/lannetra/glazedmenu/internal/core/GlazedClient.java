package net.lannetra.glazedmenu.internal.core;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

/** Client-side conveniences shared by the screens. */
public final class GlazedClient {
    private GlazedClient() {
    }

    /** Shows a short notice in the corner through the game's toasts. */
    public static void toast(Component title, Component message) {
        // addOrUpdate with one shared id replaces a notice that is still showing instead of
        // stacking another.
        SystemToast.addOrUpdate(Minecraft.getInstance().getToastManager(),
                SystemToast.SystemToastId.PERIODIC_NOTIFICATION, title, message);
    }
}
