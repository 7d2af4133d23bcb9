// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import org.jetbrains.annotations.Nullable;

/** A vertical list of entries of varying heights, scrolled inside the widget and clipped to it. */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerWidget {
    private static final int PADDING = 4;
    protected final Minecraft minecraft;
    protected final int defaultEntryHeight;
    private final List<E> children = new ArrayList<>();
    @Nullable
    private E selected;
    @Nullable
    private E hovered;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int defaultEntryHeight) {
        super(0, y, width, height, CommonComponents.EMPTY);
        this.minecraft = minecraft;
        this.defaultEntryHeight = defaultEntryHeight;
    }

    public void setSelected(@Nullable E selected) {
        this.selected = selected;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public E getFocused() {
        return (E) super.getFocused();
    }

    @Override
    public final List<E> children() {
        return this.children;
    }

    protected void clearEntries() {
        this.children.clear();
        this.selected = null;
    }

    public void replaceEntries(Collection<E> entries) {
        this.clearEntries();
        for (E entry : entries) {
            entry.setHeight(this.defaultEntryHeight);
            this.children.add(entry);
        }
        this.repositionEntries();
    }

    protected int addEntry(E entry) {
        return this.addEntry(entry, this.defaultEntryHeight);
    }

    protected int addEntry(E entry, int height) {
        entry.setHeight(height);
        this.children.add(entry);
        this.repositionEntries();
        return this.children.size() - 1;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return this.getX() + this.width / 2 - this.getRowWidth() / 2;
    }

    public int getRowRight() {
        return this.getRowLeft() + this.getRowWidth();
    }

    @Override
    protected int contentHeight() {
        int total = PADDING;
        for (E entry : this.children) {
            total += entry.getHeight();
        }
        return total;
    }

    @Override
    protected double scrollRate() {
        return this.defaultEntryHeight / 2.0;
    }

    @Override
    public void setScrollAmount(double amount) {
        super.setScrollAmount(amount);
        this.repositionEntries();
    }

    public void updateSizeAndPosition(int width, int height, int x, int y) {
        this.setSize(width, height);
        this.setPosition(x, y);
        this.repositionEntries();
        this.refreshScrollAmount();
    }

    /** Places every entry: stacked from the top padding, moved up by the scroll amount. */
    protected void repositionEntries() {
        int y = this.getY() + PADDING / 2 - (int) this.scrollAmount();
        int left = this.getRowLeft();
        int width = this.getRowWidth();
        for (E entry : this.children) {
            entry.setX(left);
            entry.setY(y);
            entry.setWidth(width);
            y += entry.getHeight();
        }
    }

    @Nullable
    protected E getEntryAtPosition(double x, double y) {
        if (x < this.getRowLeft() || x >= this.getRowRight() || y < this.getY() || y >= this.getBottom()) {
            return null;
        }
        for (E entry : this.children) {
            if (y >= entry.getY() && y < entry.getY() + entry.getHeight()) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return this.visible && mouseX >= this.getX() && mouseX < this.getRight() && mouseY >= this.getY() && mouseY < this.getBottom();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        boolean scrolling = this.updateScrolling(event);
        if (!this.isMouseOver(event.x(), event.y())) {
            return false;
        }
        E entry = this.getEntryAtPosition(event.x(), event.y());
        if (entry != null && entry.mouseClicked(event, doubleClick)) {
            E focused = this.getFocused();
            if (focused != entry && focused instanceof ContainerEventHandler container) {
                container.setFocused(null);
            }
            this.setFocused(entry);
            this.setDragging(true);
            return true;
        }
        return scrolling;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        E entry = this.getEntryAtPosition(mouseX, mouseY);
        if (entry != null && entry.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.repositionEntries();
        this.hovered = this.isMouseOver(mouseX, mouseY) ? this.getEntryAtPosition(mouseX, mouseY) : null;
        this.extractListBackground(graphics);
        graphics.enableScissor(this.getX(), this.getY(), this.getRight(), this.getBottom());
        this.extractListItems(graphics, mouseX, mouseY, partialTick);
        graphics.disableScissor();
        this.extractListSeparators(graphics);
        this.extractScrollbar(graphics, mouseX, mouseY);
    }

    /**
     * This hook and the separator hook below draw nothing, where Minecraft draws the list's
     * background and its top and bottom separators.
     */
    protected void extractListBackground(GuiGraphicsExtractor graphics) {
    }

    protected void extractListSeparators(GuiGraphicsExtractor graphics) {
    }

    protected void extractListItems(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (E entry : List.copyOf(this.children)) {
            if (entry.getY() + entry.getHeight() >= this.getY() && entry.getY() <= this.getBottom()) {
                this.extractItem(graphics, mouseX, mouseY, partialTick, entry);
            }
        }
    }

    protected void extractItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, E entry) {
        if (this.isSelectedItem(entry)) {
            this.extractSelection(graphics, entry, 0xFFFFFFFF);
        }
        entry.extractContent(graphics, mouseX, mouseY, entry == this.hovered, partialTick);
    }

    /**
     * Draws no highlight, so a selected entry looks like any other, while Minecraft outlines it in
     * the given colour.
     */
    protected void extractSelection(GuiGraphicsExtractor graphics, E entry, int color) {
    }

    protected boolean isSelectedItem(E entry) {
        return entry == this.selected;
    }

    public void ensureVisible(E entry) {
        int top = entry.getY() - this.getY() - PADDING / 2;
        if (top < 0) {
            this.setScrollAmount(this.scrollAmount() + top);
        }
        int bottom = this.getBottom() - entry.getY() - entry.getHeight();
        if (bottom < 0) {
            this.setScrollAmount(this.scrollAmount() - bottom);
        }
    }

    /** One row: its place is set by the list before each frame. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private int x;
        private int y;
        private int width;
        private int height;
        private boolean focused;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        @Override
        public void setFocused(boolean focused) {
            this.focused = focused;
        }

        @Override
        public boolean isFocused() {
            return this.focused;
        }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return this.getRectangle().containsPoint((int) mouseX, (int) mouseY);
        }

        @Override
        public ScreenRectangle getRectangle() {
            return new ScreenRectangle(this.x, this.y, this.width, this.height);
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getContentX() {
            return this.x + 2;
        }

        public int getContentY() {
            return this.y + 2;
        }

        public int getContentWidth() {
            return this.width - 4;
        }

        public int getContentHeight() {
            return this.height - 4;
        }
    }
}
