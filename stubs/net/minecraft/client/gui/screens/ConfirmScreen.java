// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** A question with Yes and No (or the given labels); the callback gets the answer. Escape answers no. */
public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;
    private final Component message;
    private final Component yesButtonComponent;
    private final Component noButtonComponent;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        this(callback, title, message, CommonComponents.GUI_YES, CommonComponents.GUI_NO);
    }

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yesButtonComponent = yes;
        this.noButtonComponent = no;
    }

    @Override
    protected void init() {
        MultiLineTextWidget text = new MultiLineTextWidget(message, font).setMaxWidth(width - 50).setCentered(true);
        text.setPosition((width - text.getWidth()) / 2, 70);
        addRenderableWidget(text);
        int y = Math.min(height - 30, 90 + text.getHeight() + 12);
        addRenderableWidget(Button.builder(yesButtonComponent, button -> callback.accept(true)).bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(noButtonComponent, button -> callback.accept(false)).bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 50, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape()) {
            callback.accept(false);
            return true;
        }
        return super.keyPressed(event);
    }
}
