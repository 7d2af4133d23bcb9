// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** A message with animated dots under it. */
public class LoadingDotsWidget extends AbstractWidget {
    private final Font font;

    public LoadingDotsWidget(Font font, Component message) {
        super(0, 0, font.width(message), font.lineHeight * 3, message);
        this.font = font;
        this.active = false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int middle = this.getX() + this.getWidth() / 2;
        graphics.centeredText(this.font, this.getMessage(), middle, this.getY(), 0xFFFFFFFF);
        String dots = switch ((int) (System.currentTimeMillis() / 300L % 4L)) {
            case 1, 3 -> "o O o";
            case 2 -> "o o O";
            default -> "O o o";
        };
        graphics.centeredText(this.font, dots, middle, this.getY() + this.font.lineHeight * 2, 0xFF808080);
    }
}
