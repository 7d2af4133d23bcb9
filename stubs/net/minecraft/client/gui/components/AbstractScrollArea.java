// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A widget whose content is taller than itself and scrolls vertically, with a dragable scrollbar. */
public abstract class AbstractScrollArea extends AbstractWidget {
    public static final int SCROLLBAR_WIDTH = 6;
    private double scrollAmount;
    private boolean scrolling;

    public AbstractScrollArea(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!this.visible) {
            return false;
        }
        this.setScrollAmount(this.scrollAmount() - scrollY * this.scrollRate());
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (!this.scrolling) {
            return super.mouseDragged(event, dragX, dragY);
        }
        if (event.y() < this.getY()) {
            this.setScrollAmount(0.0);
        } else if (event.y() > this.getBottom()) {
            this.setScrollAmount(this.maxScrollAmount());
        } else {
            double perPixel = Math.max(1, this.maxScrollAmount()) / (double) Math.max(1, this.height - this.scrollerHeight());
            this.setScrollAmount(this.scrollAmount() + dragY * perPixel);
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        this.scrolling = false;
        return super.mouseReleased(event);
    }

    /** Starts a scrollbar drag when the click lands on the scrollbar lane. */
    protected boolean updateScrolling(MouseButtonEvent event) {
        this.scrolling = this.scrollable() && this.isValidClickButton(event.buttonInfo())
            && event.x() >= this.scrollBarX() && event.x() < this.scrollBarX() + SCROLLBAR_WIDTH
            && event.y() >= this.getY() && event.y() < this.getBottom();
        return this.scrolling;
    }

    public boolean isScrolling() {
        return this.scrolling;
    }

    public void refreshScrollAmount() {
        this.setScrollAmount(this.scrollAmount);
    }

    public double scrollAmount() {
        return this.scrollAmount;
    }

    public void setScrollAmount(double amount) {
        this.scrollAmount = Math.clamp(amount, 0.0, this.maxScrollAmount());
    }

    public int maxScrollAmount() {
        return Math.max(0, this.contentHeight() - this.height);
    }

    protected abstract int contentHeight();

    protected abstract double scrollRate();

    protected boolean scrollable() {
        return this.maxScrollAmount() > 0;
    }

    protected int scrollerHeight() {
        int content = Math.max(1, this.contentHeight());
        return Math.clamp((int) ((float) (this.height * this.height) / content), 32, Math.max(32, this.height - 8));
    }

    protected int scrollBarX() {
        return this.getRight() - SCROLLBAR_WIDTH;
    }

    protected int scrollBarY() {
        int max = this.maxScrollAmount();
        return max == 0 ? this.getY()
            : Math.max(this.getY(), (int) this.scrollAmount() * (this.height - this.scrollerHeight()) / max + this.getY());
    }

    /**
     * Empty here, so no scrollbar is ever drawn, while Minecraft draws the scroller and its track
     * whenever the content overflows.
     */
    protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    }
}
