// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** A box with a label that toggles when pressed. */
public class Checkbox extends AbstractButton {
    private static final int BOX_SIZE = 17;
    private final Font font;
    private boolean selected;
    private final OnValueChange onValueChange;

    Checkbox(int x, int y, int maxWidth, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, Math.min(maxWidth, BOX_SIZE + 4 + font.width(message)), BOX_SIZE, message);
        this.font = font;
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    @Override
    public void onPress(InputWithModifiers input) {
        this.selected = !this.selected;
        this.onValueChange.onValueChange(this, this.selected);
    }

    public boolean selected() {
        return this.selected;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the label is drawn here, beside an empty gap where the box would be, unlike
        // Minecraft's Checkbox, which also draws the box sprite, ticked when selected.
        graphics.text(this.font, this.getMessage(), this.getX() + BOX_SIZE + 4, this.getY() + (BOX_SIZE - 8) / 2, this.messageColor());
    }

    @FunctionalInterface
    public interface OnValueChange {
        OnValueChange NOP = (checkbox, value) -> {
        };

        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int maxWidth;
        private int x;
        private int y;
        private boolean selected;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
            this.maxWidth = BOX_SIZE + 4 + font.width(message);
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() {
            // The callback is always the no-op one, since this builder has no way to set another;
            // Minecraft's Checkbox.Builder takes an onValueChange callback.
            return new Checkbox(this.x, this.y, this.maxWidth, this.message, this.font, this.selected, OnValueChange.NOP);
        }
    }
}
