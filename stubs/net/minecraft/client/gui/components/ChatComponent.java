// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ArrayListDeque;
import net.minecraft.util.FormattedCharSequence;

/** The chat log: every message (newest first), the sent-line history, and the HUD view of recent lines. */
public class ChatComponent {
    private static final int MAX_CHAT_HISTORY = 100;
    private static final int WIDTH = 320;
    private static final int VISIBLE_TICKS = 200;
    private final Minecraft minecraft;
    private final ArrayListDeque<String> recentChat = new ArrayListDeque<>(MAX_CHAT_HISTORY);
    private final List<GuiMessage> allMessages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component message, GuiMessageSource source) {
        this.allMessages.addFirst(new GuiMessage(this.minecraft.gui.tickCount(), message, source));
        while (this.allMessages.size() > MAX_CHAT_HISTORY) {
            this.allMessages.removeLast();
        }
    }

    /** A line from the server that no player said. */
    public void addMessage(Component message) {
        this.addMessage(message, GuiMessageSource.SYSTEM_SERVER);
    }

    public void addServerSystemMessage(Component message) {
        this.addMessage(message, GuiMessageSource.SYSTEM_SERVER);
    }

    public void addPlayerMessage(Component message) {
        this.addMessage(message, GuiMessageSource.PLAYER);
    }

    public ArrayListDeque<String> getRecentChat() {
        return this.recentChat;
    }

    public void addRecentChat(String message) {
        if (!message.equals(this.recentChat.isEmpty() ? null : this.recentChat.getLast())) {
            if (this.recentChat.size() >= MAX_CHAT_HISTORY) {
                this.recentChat.removeFirst();
            }
            this.recentChat.addLast(message);
        }
    }

    /** The lines of recent messages (all when focused), newest at the bottom, above the hotbar. */
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int tickCount, int mouseX, int mouseY, boolean focused) {
        int maxLines = focused ? 20 : 10;
        int y = graphics.guiHeight() - 40;
        int shown = 0;
        for (GuiMessage message : this.allMessages) {
            if (!focused && tickCount - message.addedTime() >= VISIBLE_TICKS) {
                break;
            }
            // Lines wrap at a fixed 320 wide and stay fully opaque until they expire, while
            // Minecraft takes the width, scale and opacity from the chat options and fades old
            // lines out.
            List<FormattedCharSequence> lines = font.split(message.content(), WIDTH);
            for (int i = lines.size() - 1; i >= 0 && shown < maxLines; i--, shown++) {
                y -= font.lineHeight;
                graphics.text(font, lines.get(i), 4, y, 0xFFFFFFFF);
            }
            if (shown >= maxLines) {
                break;
            }
        }
    }
}
