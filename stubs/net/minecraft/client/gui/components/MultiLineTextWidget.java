// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Text wrapped to a maximum width; the widget's size follows the wrapped lines. */
public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE / 2;
    /**
     * Nothing here changes maxRows, so lines() never drops rows; the game's widget has a setter
     * that limits them.
     */
    private int maxRows = Integer.MAX_VALUE;
    private boolean centered;
    private int color = 0xFFFFFFFF;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, 0, 0, message);
        this.font = font;
        this.active = false;
        this.resize();
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        this.resize();
        return this;
    }

    public MultiLineTextWidget setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    @Override
    public void setMessage(Component message) {
        super.setMessage(message);
        this.resize();
    }

    private List<FormattedCharSequence> lines() {
        List<FormattedCharSequence> lines = this.font.split(this.getMessage(), this.maxWidth);
        return lines.size() > this.maxRows ? lines.subList(0, this.maxRows) : lines;
    }

    private void resize() {
        int widest = 0;
        List<FormattedCharSequence> lines = this.lines();
        for (FormattedCharSequence line : lines) {
            widest = Math.max(widest, this.font.width(line));
        }
        this.width = widest;
        this.height = lines.size() * this.font.lineHeight;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int y = this.getY();
        for (FormattedCharSequence line : this.lines()) {
            int x = this.centered ? this.getX() + (this.getWidth() - this.font.width(line)) / 2 : this.getX();
            graphics.text(this.font, line, x, y, this.color);
            y += this.font.lineHeight;
        }
    }
}
