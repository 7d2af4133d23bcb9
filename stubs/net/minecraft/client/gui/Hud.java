// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** The in-game HUD: here the chat, the action-bar line and the saving indicator. */
public class Hud {
    private static final int OVERLAY_TICKS = 60;

    private final Minecraft minecraft;
    private final ChatComponent chat;
    private @Nullable Component overlayMessage;
    private int overlayTime;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message) {
        this.overlayMessage = message;
        this.overlayTime = OVERLAY_TICKS;
    }

    public void tick() {
        if (overlayTime > 0 && --overlayTime == 0) overlayMessage = null;
    }

    /** One HUD frame. */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Font font = minecraft.font;
        if (overlayMessage != null) {
            graphics.centeredText(font, overlayMessage, graphics.guiWidth() / 2, graphics.guiHeight() - 68, 0xFFFFFFFF);
        }
        // An open chat screen draws the chat itself, in full
        if (!(minecraft.gui.screen() instanceof net.minecraft.client.gui.screens.ChatScreen)) extractChat(graphics, deltaTracker);
        extractSavingIndicator(graphics, deltaTracker);
    }

    /** The recent chat lines, above the hotbar. */
    private void extractChat(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        chat.extractRenderState(graphics, minecraft.font, minecraft.gui.tickCount(), graphics.mouseX, graphics.mouseY, false);
    }

    /** The autosave indicator; the stand-in's server never autosaves, so it draws nothing of its own. */
    public void extractSavingIndicator(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }
}
