// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import org.jetbrains.annotations.Nullable;

public class WidgetTooltipHolder {
    @Nullable
    private Tooltip tooltip;

    public void set(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Nullable
    public Tooltip get() {
        return this.tooltip;
    }

    /** Shows the tooltip for this frame when the widget is hovered (or focused). */
    public void refreshTooltipForNextRenderPass(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                                                boolean focused, ScreenRectangle area) {
        // Focus alone shows the tooltip here; the game shows it on focus only after keyboard
        // input.
        if (this.tooltip != null && (hovered || focused)) {
            graphics.setTooltipForNextFrame(this.tooltip.lines(AbstractWidget.LABEL_FONT),
                hovered ? mouseX : area.left(), hovered ? mouseY : area.bottom());
        }
    }
}
