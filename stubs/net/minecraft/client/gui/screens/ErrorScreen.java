// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** An error with its message and a way back to the title screen. */
public class ErrorScreen extends Screen {
    private final Component message;

    public ErrorScreen(Component title, Component message) {
        super(title);
        this.message = message;
    }

    @Override
    protected void init() {
        MultiLineTextWidget text = new MultiLineTextWidget(message, font).setMaxWidth(width - 50).setCentered(true);
        text.setPosition((width - text.getWidth()) / 2, 90);
        addRenderableWidget(text);
        addRenderableWidget(Button.builder(CommonComponents.GUI_TO_TITLE, button -> minecraft.gui.setScreen(new TitleScreen()))
                .bounds(width / 2 - 100, Math.min(height - 30, 140), 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 70, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
