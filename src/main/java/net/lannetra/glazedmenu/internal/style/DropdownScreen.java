/*
 * Shows the items as a box of row buttons over the parent screen, placed just below or above the
 * anchor control, with a window of rows that scrolls one item at a time when not all fit. The
 * constructor keeps the anchor and items and starts the window at the chosen item. init then
 * measures the labels, picks a side and a row count, clamps the window and builds one button per
 * shown row. The list's position, width, row count and first shown item are shared by init, the
 * click test, scrolling and drawing.
 */
package net.lannetra.glazedmenu.internal.style;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import net.lannetra.glazedmenu.api.config.ConfigColorScheme;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A list of choices dropped down from a control of the parent screen, the chosen one marked. Picking
 * an item goes back to the parent, then hands the item to the pick handler; Esc or a click outside the
 * list goes back handing nothing.
 *
 * @param <T> the items' type
 */
public class DropdownScreen<T> extends Screen {
    private static final int ROW = 16;
    private static final int EDGE = 4;

    private final Screen parent;
    private final int anchorX;
    private final int anchorY;
    private final int anchorWidth;
    private final int anchorHeight;
    private final List<T> items;
    private final @Nullable T selected;
    private final Function<T, Component> label;
    private final Function<T, @Nullable Component> tooltip;
    private final Consumer<T> onPick;

    // The list's box, and the first item shown when not all fit.
    private int listX;
    private int listY;
    private int listWidth;
    private int rows;
    private int first;

    public DropdownScreen(Screen parent, int x, int y, int width, int height, List<T> items, @Nullable T selected,
                          Function<T, Component> label, Function<T, @Nullable Component> tooltip, Consumer<T> onPick) {
        super(Component.translatableWithFallback("glazedmenu.dropdown", "Choices"));
        this.parent = parent;
        this.anchorX = x;
        this.anchorY = y;
        this.anchorWidth = width;
        this.anchorHeight = height;
        // List.copyOf makes an unchangeable copy and throws on a null item.
        this.items = List.copyOf(items);
        this.selected = selected;
        this.label = label;
        this.tooltip = tooltip;
        this.onPick = onPick;
        // indexOf gives -1 when nothing is chosen or the choice is not among the items, so the
        // window then starts at the first item; init clamps it again once the row count is known.
        int index = this.items.indexOf(selected);
        this.first = Math.max(0, index);
    }

    @Override
    protected void init() {
        int widest = 0;
        for (T item : this.items) {
            widest = Math.max(widest, this.font.width(this.label.apply(item)));
        }
        // The list is at least as wide as the control and 24 pixels wider than the widest label,
        // but never wider than the screen less both edges: anchor 100 and widest label 90 give
        // 114.
        this.listWidth = Math.min(this.width - 2 * EDGE, Math.max(this.anchorWidth, widest + 24));
        // Because the width leaves both edges free, the upper bound here is never below EDGE, so
        // the clamp has a valid range.
        this.listX = Math.clamp(this.anchorX, EDGE, this.width - EDGE - this.listWidth);

        // Below the control when the list fits there, else wherever there is more room.
        int below = this.height - EDGE - (this.anchorY + this.anchorHeight + 2) - 4;
        int above = this.anchorY - 2 - EDGE - 4;
        int wanted = this.items.size() * ROW;
        // Ten items need 160 pixels; with 100 below and 200 above, the list opens upward and shows
        // min(10, 200 / 16 = 12) = 10 rows.
        boolean down = wanted <= below || below >= above;
        // At least one row is shown even when neither side has room for it.
        this.rows = Math.max(1, Math.min(this.items.size(), (down ? below : above) / ROW));
        // Keeps the window full: with 10 items and 4 rows, first is at most 6.
        this.first = Math.clamp(this.first, 0, Math.max(0, this.items.size() - this.rows));
        // The box adds 2 pixels of inset above and below the rows.
        int height = this.rows * ROW + 4;
        this.listY = down ? this.anchorY + this.anchorHeight + 2 : this.anchorY - 2 - height;

        for (int i = 0; i < this.rows && this.first + i < this.items.size(); i++) {
            T item = this.items.get(this.first + i);
            FlatButton row = new FlatButton(this.listWidth - 4, ROW, this.label.apply(item), button -> pick(item))
                    .style(FlatButton.Style.GHOST)
                    .tooltip(this.tooltip.apply(item));
            if (Objects.equals(item, this.selected)) {
                row.withIcon(ConfigIcons.CHECK).iconColor(ConfigStyle.accent());
            }
            row.setPosition(this.listX + 2, this.listY + 2 + i * ROW);
            addRenderableWidget(row);
        }
    }

    /** Back to the parent, then the item to the handler, which may open a screen of its own. */
    private void pick(T item) {
        // The parent comes back first, so a screen the handler opens replaces the parent instead
        // of being replaced by it.
        this.minecraft.gui.setScreen(this.parent);
        this.onPick.accept(item);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click inside the list that hits no row is swallowed, and every click counts as
        // handled, so the parent never receives it.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (!inList(event.x(), event.y())) {
            onClose();
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Returning false leaves the event unhandled when the list cannot scroll.
        if (scrollY == 0 || this.rows >= this.items.size()) {
            return false;
        }
        // The sign alone moves the window one row per event, whatever the size of the delta;
        // scrolling up shows earlier items.
        int next = Math.clamp(this.first - (int) Math.signum(scrollY), 0, this.items.size() - this.rows);
        if (next != this.first) {
            this.first = next;
            // rebuildWidgets runs init again, which rebuilds the row buttons from the new first
            // item.
            rebuildWidgets();
        }
        return true;
    }

    private boolean inList(double x, double y) {
        return x >= this.listX && x < this.listX + this.listWidth
                && y >= this.listY && y < this.listY + this.rows * ROW + 4;
    }

    @Override
    public boolean isPauseScreen() {
        return this.parent.isPauseScreen();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The parent stays as it is under the list.
        this.parent.extractBackground(graphics, -1, -1, partialTick);
        // Passing -1, -1 keeps the parent's widgets from reacting to the mouse while the list is
        // open.
        this.parent.extractRenderState(graphics, -1, -1, partialTick);
        graphics.nextStratum();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ConfigColorScheme colors = ConfigStyle.colors();
        int height = this.rows * ROW + 4;
        // A soft shadow strip drawn just under the box.
        ConfigStyle.rect(graphics, this.listX + 2, this.listY + height, this.listWidth - 2, 2, 0x38000000);
        ConfigStyle.rect(graphics, this.listX + 1, this.listY + 1, this.listWidth - 2, height - 2, colors.popup());
        ConfigStyle.outline(graphics, this.listX, this.listY, this.listWidth, height,
                ConfigStyle.mix(colors.panelBorder(), ConfigStyle.accent(), 0.5F));
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Marks where more items lie beyond the shown ones.
        if (this.first > 0) {
            ConfigIcons.UP.draw(graphics, this.listX + this.listWidth - 10, this.listY + 3, 6, colors.textMuted());
        }
        if (this.first + this.rows < this.items.size()) {
            ConfigIcons.DOWN.draw(graphics, this.listX + this.listWidth - 10, this.listY + height - 9, 6, colors.textMuted());
        }
    }
}
