// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * Asks before a web link is opened: Open in Browser or Cancel. There is no browser in the stand-in:
 * an opened link is recorded by {@link Util.OS#openUri(URI)}.
 */
public class ConfirmLinkScreen extends ConfirmScreen {
    public ConfirmLinkScreen(BooleanConsumer callback, String url) {
        // Unlike Minecraft's, no Copy to Clipboard button is offered here.
        super(callback, Component.translatable("chat.link.confirmTrusted"), Component.literal(url),
                Component.translatable("chat.link.open"), CommonComponents.GUI_CANCEL);
    }

    /** Opens {@code uri} once the player agrees, then returns to {@code lastScreen}. */
    public static void confirmLinkNow(Screen lastScreen, URI uri) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gui.setScreen(new ConfirmLinkScreen(open -> {
            if (open) Util.getPlatform().openUri(uri);
            minecraft.gui.setScreen(lastScreen);
        }, uri.toString()));
    }
}
