// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

/** Asks before a privacy-settings link is opened; an opened link is recorded, as {@link ConfirmLinkScreen} does. */
public class PrivacyConfirmLinkScreen extends ConfirmLinkScreen {
    public PrivacyConfirmLinkScreen(BooleanConsumer callback, String url) {
        super(callback, url);
    }

    public static void confirmLinkNow(Screen lastScreen, URI uri) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gui.setScreen(new PrivacyConfirmLinkScreen(open -> {
            if (open) Util.getPlatform().openUri(uri);
            minecraft.gui.setScreen(lastScreen);
        }, uri.toString()));
    }
}
