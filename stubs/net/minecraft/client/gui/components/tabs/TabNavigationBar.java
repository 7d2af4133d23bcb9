// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components.tabs;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.KeyEvent;
import org.lwjgl.glfw.GLFW;

/** A row of tab buttons across the top of a screen; as in the game, a container of its buttons and no widget itself. */
public class TabNavigationBar extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
    private static final int HEIGHT = 24;
    private static final int MAX_TAB_WIDTH = 130;
    private final TabManager tabManager;
    private final List<Tab> tabs;
    private final List<TabButton> tabButtons = new ArrayList<>();
    private final int width;
    private int y;

    private TabNavigationBar(int width, TabManager tabManager, List<Tab> tabs) {
        this.width = width;
        this.tabManager = tabManager;
        this.tabs = List.copyOf(tabs);
        for (Tab tab : this.tabs) {
            this.tabButtons.add(new TabButton(tabManager, tab, 0, HEIGHT));
        }
        this.arrangeElements();
    }

    public static Builder builder(TabManager tabManager, int width) {
        return new Builder(tabManager, width);
    }

    @Override
    public List<TabButton> children() {
        return this.tabButtons;
    }

    public void setY(int y) {
        this.y = y;
        this.arrangeElements();
    }

    /** Spreads the buttons evenly, centred, each at most {@value #MAX_TAB_WIDTH} wide. */
    public void arrangeElements() {
        if (this.tabButtons.isEmpty()) {
            return;
        }
        int each = Math.min(MAX_TAB_WIDTH, this.width / this.tabButtons.size());
        int x = (this.width - each * this.tabButtons.size()) / 2;
        for (TabButton button : this.tabButtons) {
            button.setRectangle(each, HEIGHT, x, this.y);
            x += each;
        }
    }

    public void selectTab(int index, boolean playSound) {
        if (index >= 0 && index < this.tabs.size()) {
            this.tabManager.setCurrentTab(this.tabs.get(index), playSound);
        }
    }

    public int currentTabIndex() {
        return this.tabs.indexOf(this.tabManager.getCurrentTab());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.hasControlDown()) {
            if (event.key() == GLFW.GLFW_KEY_TAB) {
                int step = event.hasShiftDown() ? -1 : 1;
                this.selectTab(Math.floorMod(this.currentTabIndex() + step, this.tabs.size()), true);
                return true;
            }
            int digit = event.key() - GLFW.GLFW_KEY_1;
            // Digits past the last tab are ignored here, whereas the game clamps them to the last
            // tab, so Ctrl+9 with three tabs selects the third there.
            if (digit >= 0 && digit < Math.min(9, this.tabs.size())) {
                this.selectTab(digit, true);
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= 0 && mouseX < this.width && mouseY >= this.y && mouseY < this.y + HEIGHT;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the buttons are drawn here; the game's bar also draws a header separator beneath
        // them.
        for (TabButton button : this.tabButtons) {
            button.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    public static class Builder {
        private final int width;
        private final TabManager tabManager;
        private final List<Tab> tabs = new ArrayList<>();

        Builder(TabManager tabManager, int width) {
            this.tabManager = tabManager;
            this.width = width;
        }

        public Builder addTabs(Tab... tabs) {
            this.tabs.addAll(List.of(tabs));
            return this;
        }

        public TabNavigationBar build() {
            return new TabNavigationBar(this.width, this.tabManager, this.tabs);
        }
    }
}
