// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * Asks before a web link is opened: Open, Copy to Clipboard, or Cancel. There is no browser in the stand-in:
 * an opened link is recorded by {@link Util.OS#openUri(URI)}.
 */
public class ConfirmLinkScreen extends ConfirmScreen {
    private static final Component WARNING = Component.translatable("chat.link.warning");
    private final String url;

    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        this(callback, Component.translatable(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), url, trusted);
    }

    public ConfirmLinkScreen(BooleanConsumer callback, Component title, String url, boolean trusted) {
        super(callback, title, trusted ? Component.literal(url) : Component.literal(url).append("\n").append(WARNING),
                trusted ? Component.translatable("chat.link.open") : CommonComponents.GUI_YES,
                trusted ? CommonComponents.GUI_CANCEL : CommonComponents.GUI_NO);
        this.url = url;
    }

    @Override
    protected void addButtons(int y) {
        addExitButton(Button.builder(yesButtonComponent, button -> callback.accept(true)).bounds(width / 2 - 155, y, 100, 20).build());
        addExitButton(Button.builder(Component.translatable("chat.copy"), button -> {
            copyToClipboard();
            callback.accept(false);
        }).bounds(width / 2 - 50, y, 100, 20).build());
        addExitButton(Button.builder(noButtonComponent, button -> callback.accept(false)).bounds(width / 2 + 55, y, 100, 20).build());
    }

    public void copyToClipboard() {
        minecraft.keyboardHandler.setClipboard(url);
    }

    /** Opens {@code uri} once the player agrees, then returns to {@code lastScreen}. */
    public static void confirmLinkNow(Screen lastScreen, URI uri) {
        confirmLinkNow(lastScreen, uri, true);
    }

    public static void confirmLinkNow(Screen lastScreen, URI uri, boolean trusted) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gui.setScreen(new ConfirmLinkScreen(open -> {
            if (open) Util.getPlatform().openUri(uri);
            minecraft.gui.setScreen(lastScreen);
        }, uri.toString(), trusted));
    }

    public static void confirmLinkNow(Screen lastScreen, String url) {
        confirmLinkNow(lastScreen, URI.create(url), true);
    }

    public static Button.OnPress confirmLink(Screen lastScreen, URI uri) {
        return button -> confirmLinkNow(lastScreen, uri);
    }

    public static Button.OnPress confirmLink(Screen lastScreen, String url) {
        return button -> confirmLinkNow(lastScreen, url);
    }
}
