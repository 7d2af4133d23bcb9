// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** One line of text, cut to the widget's width. */
public class StringWidget extends AbstractWidget {
    private final Font font;
    private int color = 0xFFFFFFFF;

    public StringWidget(Component message, Font font) {
        this(0, 0, font.width(message.getVisualOrderText()), font.lineHeight, message, font);
    }

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    public StringWidget setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        String text = this.font.plainSubstrByWidth(this.getMessage().getString(), this.getWidth());
        graphics.text(this.font, text, this.getX(), this.getY() + (this.getHeight() - this.font.lineHeight) / 2, this.color);
    }
}
