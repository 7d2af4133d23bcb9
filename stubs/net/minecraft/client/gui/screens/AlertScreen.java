// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** A message with one button; the callback runs when it is pressed. */
public class AlertScreen extends Screen {
    private final Runnable callback;
    private final Component messageText;

    public AlertScreen(Runnable callback, Component title, Component messageText) {
        super(title);
        this.callback = callback;
        this.messageText = messageText;
    }

    @Override
    protected void init() {
        MultiLineTextWidget text = new MultiLineTextWidget(messageText, font).setMaxWidth(width - 50).setCentered(true);
        text.setPosition((width - text.getWidth()) / 2, 70);
        addRenderableWidget(text);
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> callback.run())
                .bounds(width / 2 - 100, Math.min(height - 30, 90 + text.getHeight() + 12), 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 50, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        callback.run();
    }
}
