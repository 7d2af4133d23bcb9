// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.input.MouseButtonEvent;

/** One tab of a tab bar: its title; a click makes its tab current. */
public class TabButton extends AbstractWidget {
    private final TabManager tabManager;
    private final Tab tab;

    public TabButton(TabManager tabManager, Tab tab, int width, int height) {
        super(0, 0, width, height, tab.getTabTitle());
        this.tabManager = tabManager;
        this.tab = tab;
    }

    public boolean isSelected() {
        return this.tabManager.getCurrentTab() == this.tab;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        this.tabManager.setCurrentTab(this.tab, true);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the title is drawn in this stub; the game's tab button also draws its tab sprite.
        graphics.centeredText(LABEL_FONT, this.getMessage(), this.getX() + this.getWidth() / 2, this.getY() + (this.getHeight() - 8) / 2,
            this.isSelected() ? 0xFFFFFFFF : this.messageColor());
    }
}
