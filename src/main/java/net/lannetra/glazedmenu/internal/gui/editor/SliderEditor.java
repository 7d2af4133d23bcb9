/*
 * Edits a numeric setting with a slider drawn in the config style. The inner Slider widget reads
 * the slot through the enclosing editor on every frame. Clicks, drags and arrow keys all turn into
 * a new value, and every change goes through set(). set() writes to the slot and then relabels the
 * track, so the drawn fill, the knob and the text stay in step with the slot.
 */
package net.lannetra.glazedmenu.internal.gui.editor;

import net.lannetra.glazedmenu.api.config.type.NumberType;
import net.lannetra.glazedmenu.api.editor.EditSlot;
import net.lannetra.glazedmenu.api.editor.ValueEditor;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A slider for a {@link NumberType} that asks for one: a click or drag sets the value at that
 * point of the track, the arrow keys move it by a step, and the track shows the type's label.
 */
public final class SliderEditor<N extends Number & Comparable<N>> implements ValueEditor {
    private final EditSlot<N> slot;
    private final NumberType<N> type;
    private final Slider slider;

    public SliderEditor(EditSlot<N> slot, NumberType<N> type, int width, int height) {
        this.slot = slot;
        this.type = type;
        this.slider = new Slider(width, height);
    }

    @Override
    public AbstractWidget widget() {
        return this.slider;
    }

    @Override
    public void refresh() {
        this.slider.setMessage(Component.literal(this.type.label(this.slot.get())));
    }

    /**
     * The slot is written only when the type says the value differs, which keeps repeated drags at
     * one point from setting it again. The label is refreshed either way.
     */
    private void set(N value) {
        if (!this.type.equals(value, this.slot.get())) this.slot.set(value);
        refresh();
    }

    private final class Slider extends AbstractWidget {
        Slider(int width, int height) {
            super(0, 0, width, height, Component.literal(type.label(slot.get())));
        }

        /**
         * Maps the pointer onto a track inset by 4 pixels on each side. For example, with x = 10
         * and width 108 the usable span is 100 pixels, so a pointer at 64 gives (64 - 14) / 100 =
         * 0.5.
         */
        private void setFromMouse(double mouseX) {
            set(type.atFraction((mouseX - (getX() + 4)) / (getWidth() - 8)));
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            setFromMouse(event.x());
        }

        @Override
        protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
            setFromMouse(event.x());
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            // Returns false when the widget is inactive or the key is not left or right, so those
            // keys reach other handlers. Otherwise it moves one step down or up.
            if (!this.active || !(event.isLeft() || event.isRight())) return false;
            set(type.nudge(slot.get(), event.isLeft() ? -1 : 1));
            return true;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            int x = getX(), y = getY(), width = getWidth(), height = getHeight();
            boolean lit = this.active && isHoveredOrFocused();
            ConfigStyle.rect(graphics, x, y, width, height, lit ? ConfigStyle.colors().buttonHover() : ConfigStyle.colors().field());
            ConfigStyle.outline(graphics, x, y, width, height, lit ? ConfigStyle.accent() : ConfigStyle.colors().fieldBorder());
            // The fill uses the same inset span as setFromMouse. A value at fraction 0.5 on a
            // 108-wide track gives filled = 50, so the 4-pixel knob starts at x + 52.
            int filled = (int) Math.round(type.fractionOf(slot.get()) * (width - 8));
            ConfigStyle.rect(graphics, x + 1, y + 1, 3 + filled, height - 2,
                    ConfigStyle.withAlpha(this.active ? ConfigStyle.accent() : ConfigStyle.colors().buttonDisabled(), 0x60));
            ConfigStyle.rect(graphics, x + 2 + filled, y + 2, 4, height - 4, this.active ? ConfigStyle.colors().knob() : ConfigStyle.colors().textMuted());
            ConfigStyle.centeredText(graphics, Minecraft.getInstance().font, getMessage(), x + width / 2, y + (height - 8) / 2, width - 6,
                    this.active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted());
        }
    }
}
