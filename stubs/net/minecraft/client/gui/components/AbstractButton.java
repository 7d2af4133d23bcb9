// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the label is drawn, without the background sprite that Minecraft's button draws
        // beneath it.
        this.extractDefaultLabel(graphics);
    }

    /** The message centred on the button. */
    protected void extractDefaultLabel(GuiGraphicsExtractor graphics) {
        graphics.centeredText(LABEL_FONT, this.getMessage(), this.getX() + this.getWidth() / 2,
            this.getY() + (this.getHeight() - 8) / 2, this.messageColor());
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        this.onPress(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!this.isActive()) {
            return false;
        }
        if (event.isSelection()) {
            // Presses silently, while Minecraft plays the button's down sound first.
            this.onPress(event);
            return true;
        }
        return false;
    }
}
