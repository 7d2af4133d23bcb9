// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.time.Duration;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import org.jetbrains.annotations.Nullable;

public class WidgetTooltipHolder {
    @Nullable
    private Tooltip tooltip;
    private Duration delay = Duration.ZERO;
    private long displayStartTime;
    private boolean wasDisplayed;

    public void setDelay(Duration delay) {
        this.delay = delay;
    }

    public void set(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Nullable
    public Tooltip get() {
        return this.tooltip;
    }

    /** Shows the tooltip for this frame when the widget is hovered (or focused) and the delay has passed. */
    public void refreshTooltipForNextRenderPass(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                                                boolean focused, ScreenRectangle area) {
        if (this.tooltip == null) {
            this.wasDisplayed = false;
            return;
        }
        boolean shown = hovered || focused;
        if (shown != this.wasDisplayed) {
            if (shown) {
                this.displayStartTime = System.currentTimeMillis();
            }
            this.wasDisplayed = shown;
        }
        if (shown && System.currentTimeMillis() - this.displayStartTime >= this.delay.toMillis()) {
            graphics.setTooltipForNextFrame(this.tooltip.lines(AbstractWidget.LABEL_FONT),
                hovered ? mouseX : area.left(), hovered ? mouseY : area.bottom());
        }
    }
}
