// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.network.chat.Component;

/** Shown when the connection to a server ends: the title, the reason, and a button back to {@code parent}. */
public class DisconnectedScreen extends Screen {
    private static final Component TO_SERVER_LIST = Component.translatable("gui.toMenu");

    private final Screen parent;
    private final Component reason;
    private MultiLineTextWidget reasonWidget;

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override
    protected void init() {
        reasonWidget = addRenderableWidget(new MultiLineTextWidget(reason, font).setMaxWidth(width - 50).setCentered(true));
        int top = Math.max(20, (height - (20 + reasonWidget.getHeight() + 8 + 20)) / 2);
        reasonWidget.setPosition((width - reasonWidget.getWidth()) / 2, top + 20);
        addRenderableWidget(Button.builder(TO_SERVER_LIST, button -> minecraft.gui.setScreen(parent))
                .bounds(width / 2 - 100, top + 20 + reasonWidget.getHeight() + 8, 200, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, reasonWidget.getY() - 20, 0xFFAAAAAA);
    }
}
