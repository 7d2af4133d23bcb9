// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.friends.FriendsOverlayScreen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.input.KeyEvent;

/** Key presses (from the console) and the clipboard, kept in memory. */
public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }

    /**
     * A key press: the open screen gets it; with none, in a world, Escape pauses and the key bindings for chat,
     * commands, social interactions, friends and advancements open their screens.
     */
    public void keyPress(KeyEvent event) {
        // Only these binds are handled, whereas Minecraft's handler also takes F3 combinations,
        // screenshots and other keys.
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.keyPressed(event);
            return;
        }
        if (minecraft.player == null) return;
        Options options = minecraft.options;
        if (event.isEscape()) {
            minecraft.gui.setScreen(new PauseScreen(true));
        } else if (options.keyChat.matches(event)) {
            minecraft.gui.setScreen(new ChatScreen("", false));
        } else if (options.keyCommand.matches(event)) {
            minecraft.gui.setScreen(new ChatScreen("/", false));
        } else if (options.keySocialInteractions.matches(event)) {
            minecraft.gui.setScreen(new SocialInteractionsScreen());
        } else if (options.keyFriends.matches(event)) {
            minecraft.gui.setScreen(new FriendsOverlayScreen(null));
        } else if (options.keyAdvancements.matches(event)) {
            minecraft.gui.setScreen(new AdvancementsScreen(minecraft.player.connection.getAdvancements(), null));
        }
    }
}
