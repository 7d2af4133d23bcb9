// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import org.jetbrains.annotations.Nullable;

/** Holds the current tab and swaps the screen's widgets when it changes. */
public class TabManager {
    private final Consumer<AbstractWidget> addWidget;
    private final Consumer<AbstractWidget> removeWidget;
    @Nullable
    private Tab currentTab;
    @Nullable
    private ScreenRectangle tabArea;

    public TabManager(Consumer<AbstractWidget> addWidget, Consumer<AbstractWidget> removeWidget) {
        this.addWidget = addWidget;
        this.removeWidget = removeWidget;
    }

    public void setTabArea(ScreenRectangle tabArea) {
        this.tabArea = tabArea;
        if (this.currentTab != null) {
            this.currentTab.doLayout(tabArea);
        }
    }

    @Nullable
    public Tab getCurrentTab() {
        return this.currentTab;
    }

    /**
     * playSound is ignored in this stub; in the game a true value plays the UI button-click sound
     * when the tab actually changes.
     */
    public void setCurrentTab(Tab tab, boolean playSound) {
        if (tab == this.currentTab) {
            return;
        }
        if (this.currentTab != null) {
            this.currentTab.visitChildren(this.removeWidget);
        }
        this.currentTab = tab;
        tab.visitChildren(this.addWidget);
        if (this.tabArea != null) {
            tab.doLayout(this.tabArea);
        }
    }
}
