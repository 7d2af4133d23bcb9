package net.lannetra.glazedmenu.internal.game;

import java.util.List;
import java.util.Objects;

import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The base of the list browser screens: a header with an icon, the title and an optional search box, an optional
 * category tab ribbon, a selectable entry list and a details pane on the right. Subclasses provide the entry rows
 * ({@link #buildRows()}), the details column ({@link #extractDetails}) and their buttons ({@link #initButtons()});
 * searching, keyboard navigation and the ribbon are shared here (search is opt-in via {@link #hasSearch()}).
 *
 * <p>Rows are navigable with Up/Down and opened with Enter; the search field is focused with Ctrl+F.
 */
abstract class GameListScreen extends StyledScreen {

    private static final int HEADER_HEIGHT = 46;
    private static final int HEADER_ICON = 32;
    protected static final int ROW_HEIGHT = 33;
    protected static final int ROW_ICON = 24;
    private static final int HEADING_HEIGHT = 16;
    private static final int RIBBON_HEIGHT = 34;
    private static final int TAB_MIN_WIDTH = 46;
    /**
     * GLFW key codes.
     */
    private static final int KEY_F = 70;
    private static final int KEY_ENTER = 257;
    private static final int KEY_NUMPAD_ENTER = 335;
    private static final int KEY_DOWN = 264;
    private static final int KEY_UP = 265;

    @Nullable
    protected final Screen parent;
    private final ConfigIcons.Icon icon;
    protected String query = "";

    @Nullable
    protected StyledEditBox search;
    @Nullable
    private Rows rows;

    /* The rows currently built for display (with headings and notices merged in), for keyboard navigation. */
    private List<Row> shown = List.of();

    /** The selected row's {@link Row#key() key}, kept across rebuilds; {@code null} before anything is chosen. */
    @Nullable
    protected Object chosen;

    /** Left edge of the header's right-hand controls, set in {@link #init()} for the title to avoid. */
    protected int headerRight;

    /* Scroll offset (px) of the category ribbon, for when the tabs don't fit. */
    private double ribbonScroll;

    protected GameListScreen(Component title, @Nullable Screen parent, ConfigIcons.Icon icon) {
        super(title, ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.parent = parent;
        this.icon = icon;
    }

    /* The tall header (icon + title + subtitle) only fits when the window does; compact otherwise. */
    private boolean tallHeader() {
        return this.height >= 230;
    }

    @Override
    protected int topBarHeight() {
        return this.tallHeader() ? HEADER_HEIGHT : 28;
    }

    /** Width of the details pane on the right (the list is compressed to make room). */
    protected int detailsWidth() {
        // The pane takes 38% of the frame, kept between 150 and 230 px. For example, 500 gives
        // 190, 300 gives 150 and 700 gives 230.
        return Math.clamp(this.frameWidth() * 38 / 100, 150, 230);
    }

    protected int detailsLeft() {
        return this.frameLeft() + this.frameWidth() - this.detailsWidth();
    }

    /** Width of the list panel, left of the details pane. */
    protected int listWidth() {
        // The 6 px gap separates the two panels. For example, a 500 px frame with a 190 px pane
        // leaves a 304 px list. A subclass returning 0 gives the list the full width.
        return this.detailsWidth() > 0 ? this.frameWidth() - this.detailsWidth() - 6 : this.frameWidth();
    }

    /** Extra space above the list's first row inside the list panel. */
    protected int listInset() {
        return 0;
    }

    /** A category for the top {@link #tabs() tab} ribbon: a label plus an item icon (has a stack) or a vector glyph. */
    protected record Tab(Component name, ConfigIcons.@Nullable Icon icon, @Nullable ItemStack stack, int color) {}

    /** The screen's category tabs across the top; empty (the default) for screens without the ribbon. */
    protected List<Tab> tabs() {
        return List.of();
    }

    /** The active tab's {@link #tabs() index}; called only while the ribbon is shown. */
    protected int chosenTab() {
        return 0;
    }

    /** Select the tab at the given {@link #tabs() index}; called only while the ribbon is shown. */
    protected void chooseTab(int index) {
    }

    /// Y coordinate of the category ribbon, between the top bar and the bordered body panels.
    private int ribbonY() {
        return this.topBarY() + this.topBarHeight() + 6;
    }

    /** The body starts below the category ribbon when the screen has one. */
    @Override
    protected int bodyTop() {
        return this.tabs().isEmpty() ? super.bodyTop() : this.ribbonY() + RIBBON_HEIGHT + 6;
    }

    protected int listTop() {
        return this.bodyTop() + 6;
    }

    @Override
    protected void init() {
        if (this.hasSearch()) {
            // The field takes a quarter of the window, kept between 90 and 170 px; for example,
            // 480 gives 120. Its x leaves room on the right for a FlatButton-sized control plus 6
            // and 10 px gaps.
            int width = Math.clamp(this.width / 4, 90, 170);
            int fieldX = this.frameLeft() + this.frameWidth() - 6 - FlatButton.HEIGHT - 10 - width;
            this.search = this.addRenderableWidget(new StyledEditBox(this.font, width, 18, this.searchName()));
            this.search.setPosition(fieldX, this.topBarWidgetY(18));
            // The longer hint is shown only if it fits with 10 px to spare; otherwise the shorter
            // name is used.
            this.search.setPlaceholder(this.font.width(this.searchHint()) <= width - 10 ? this.searchHint() : this.searchName());
            // The stored query is restored before the responder is attached, so this setValue
            // triggers no rebuild; the rows are built once at the end of init.
            this.search.setValue(this.query);
            this.search.setResponder(text -> {
                this.query = text;
                this.rebuildRows(false); /* typing resets the list scroll */
            });
            this.addModeToggleAtEnd(6);
            // The 18 px left of the field matches the search icon drawn at the field's x minus 14.
            this.headerRight = this.search.getX() - 18; /* leave room for the search icon left of the field */
        } else {
            this.search = null;
            this.headerRight = this.addModeToggle(this.frameLeft() + this.frameWidth() - 6 - 20).getX() - 6;
        }
        int bodyTop = this.bodyTop();
        int listH = this.bodyBottom() - bodyTop - 10;
        int contentTop = bodyTop + 6;
        int inset = this.listInset();
        // The list is inset 4 px on each side of the panel (width minus 8). The inset both lowers
        // the list and shortens it, so the bottom stays fixed. The constructor takes no x, so the
        // position is set on the next line.
        this.rows = this.addRenderableWidget(new Rows(this.minecraft, this.listWidth() - 8, listH - inset, contentTop + inset));
        this.rows.updateSizeAndPosition(this.listWidth() - 8, listH - inset, this.frameLeft() + 4, contentTop + inset);

        // The buttons are created before the first rebuild because rebuildRows always ends in
        // onChosen, which refreshes the controls that depend on the selection.
        this.initButtons();
        this.rebuildRows(true);
    }

    @Override
    protected void repositionElements() {
        // A resize rebuilds every widget. query and chosen are fields and survive, and init
        // restores the search text from query.
        this.rebuildWidgets();
    }

    /** Whether the search box belongs in the header; {@code false} hides it (and its area). */
    protected boolean hasSearch() {
        return true;
    }

    /** The search field's narration name / empty-value placeholder. */
    protected abstract Component searchName();

    /** The search field's placeholder when it fits; otherwise {@link #searchName()} is shown. */
    protected abstract Component searchHint();

    /** Create the screen's buttons. */
    protected abstract void initButtons();

    /** Build the rows to show for the current state. */
    protected abstract List<Row> buildRows();

    /** The header subtitle (a count, a status line, …) shown under the title. */
    protected abstract Component subtitle();

    /** Extract the details pane's content inside the given area. */
    protected abstract void extractDetails(GuiGraphicsExtractor graphics, int left, int top, int width,
                                           int height, int mouseX, int mouseY);

    /** Extract what lies over the list panel, after the panels and the details pane; does nothing by default. */
    protected void extractOverList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    }

    protected int rowWidth() {
        return this.rows != null ? this.rows.getRowWidth() : 0;
    }

    protected int rowLeft() {
        return this.rows != null ? this.rows.getRowLeft() : 0;
    }

    /** Set whether the entry list is shown; hidden entries can't be focused, hovered, scrolled or clicked. */
    protected void setListShown(boolean shown) {
        if (this.rows == null) return;
        this.rows.visible = shown;
        this.rows.active = shown;
    }

    /** Called after any selection change (keyboard, tab or click) to refresh dependent controls. */
    protected abstract void onChosen();

    /** Rebuild the visible rows (after a filter change), keeping the list scroll when {@code keepScroll}. */
    protected void rebuildRows(boolean keepScroll) {
        if (this.rows == null) return;
        List<Row> rows = this.buildRows();
        // drop the selection once its row is no longer shown
        if (this.chosen != null && rows.stream().noneMatch(row -> Objects.equals(row.key(), this.chosen))) {
            this.chosen = null;
        }
        this.shown = rows;
        // The scroll is read before setRows replaces the entries so that keepScroll can reapply it
        // afterwards.
        double scroll = this.rows.scrollAmount();
        this.rows.setRows(rows);
        if (keepScroll) this.rows.setScrollAmount(scroll);
        else this.reveal();
        // onChosen runs even when the selection did not change, so dependent controls always
        // follow the new row set.
        this.onChosen();
    }

    /** Select an entry by its {@link Row#key() key} and refresh dependent controls. */
    protected void choose(@Nullable Object key) {
        this.chosen = key;
        this.onChosen();
    }

    /** Scroll the selected row just into view (minimal movement); back to the top when no row is chosen. */
    private void reveal() {
        if (this.rows == null) return;
        // Rows differ in height, so each row's top is the sum of the heights above it. For
        // example, a heading (16) followed by two rows (33 each) puts the third row at 82.
        int top = 0;
        for (Row row : this.shown) {
            if (this.chosen != null && Objects.equals(row.key(), this.chosen)) {
                // The view moves as little as possible: a row above the viewport is aligned to the
                // top, and a row below it is aligned to the bottom. For example, with a height of
                // 150, scroll 0 and a row at 165 that is 33 tall, the scroll becomes 48.
                if (top < this.rows.scrollAmount()) this.rows.setScrollAmount(top);
                else if (top + row.height() > this.rows.scrollAmount() + this.rows.getHeight())
                    this.rows.setScrollAmount(top + row.height() - this.rows.getHeight());
                return;
            }
            top += row.height();
        }
        this.rows.setScrollAmount(0);
    }

    private void moveChoice(int by) {
        // Only rows with a key can be chosen; headings and notices are skipped by the arrow keys.
        List<Row> choices = this.shown.stream().filter(row -> row.key() != null).toList();
        if (choices.isEmpty()) return;
        // The index stays -1 when nothing is chosen, so both Down (0) and Up (clamped from -2 to
        // 0) land on the first keyed row. Moves stop at either end and do not wrap. If two rows
        // share a key, the last match counts.
        int index = -1;
        for (int i = 0; i < choices.size(); i++) {
            if (Objects.equals(choices.get(i).key(), this.chosen)) index = i;
        }
        this.choose(choices.get(Math.clamp(index + by, 0, choices.size() - 1)).key());
        this.reveal();
    }

    @Nullable
    private Row chosenRow() {
        for (Row row : this.shown) {
            if (this.chosen != null && Objects.equals(row.key(), this.chosen)) return row;
        }
        return null;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.hasControlDownWithQuirk() && event.key() == KEY_F && this.search != null) {
            this.setFocused(this.search);
            return true;
        }
        // Up/Down are always consumed here, even while the search field has focus, so they never
        // reach the focused widget.
        if (event.key() == KEY_UP || event.key() == KEY_DOWN) {
            this.moveChoice(event.key() == KEY_DOWN ? 1 : -1);
            return true;
        }
        // Enter is left to super when a FlatButton has focus, so a focused button still reacts to
        // Enter. When no row is chosen, the key also falls through.
        if ((event.key() == KEY_ENTER || event.key() == KEY_NUMPAD_ENTER) && !(this.getFocused() instanceof FlatButton)) {
            Row row = this.chosenRow();
            if (row != null) {
                row.open();
                return true;
            }
        }
        return super.keyPressed(event);
    }

    /** The width of a ribbon tab — its label plus a little padding, never below {@link #TAB_MIN_WIDTH}. */
    private int tabWidth(Tab tab) {
        return Math.max(TAB_MIN_WIDTH, this.font.width(tab.name) + 12);
    }

    private double maxRibbonScroll() {
        // Each tab plus its 2 px gap, plus 6 px of end padding, is compared with the frame width.
        // For example, ten 60 px tabs give 626; in a 500 px frame the maximum scroll is 126. If
        // the tabs fit, this is 0.
        int total = this.tabs().stream().mapToInt(tab -> this.tabWidth(tab) + 2).sum() + 6;
        return Math.max(0, total - this.frameWidth());
    }

    private boolean overRibbon(double mouseX, double mouseY) {
        return !this.tabs().isEmpty()
            && mouseX >= this.frameLeft() && mouseX < this.frameLeft() + this.frameWidth()
            && mouseY >= this.ribbonY() && mouseY < this.ribbonY() + RIBBON_HEIGHT;
    }

    /** The tab index under the cursor on the ribbon (after scroll), or –1. */
    private int tabAt(double mouseX, double mouseY) {
        if (!this.overRibbon(mouseX, mouseY)) return -1;
        // This layout must match extractRibbon (start at frameLeft + 4 minus the scroll, 2 px
        // between tabs), or clicks would hit a different tab than the one drawn. A click in a gap
        // between tabs returns -1.
        int x = this.frameLeft() + 4 - (int) this.ribbonScroll;
        List<Tab> tabs = this.tabs();
        for (int i = 0; i < tabs.size(); i++) {
            int width = this.tabWidth(tabs.get(i));
            if (mouseX >= x && mouseX < x + width) return i;
            x += width + 2;
        }
        return -1;
    }

    /**
     * The category ribbon — a {@linkplain ConfigStyle#bar recessed channel} with the tabs over it. Each tab face
     * sits on a dark lip; the chosen tab is pressed down into it (its lip faded), the hovered one slightly.
     */
    private void extractRibbon(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        List<Tab> tabs = this.tabs();
        int top = this.ribbonY();
        ConfigStyle.bar(graphics, this.frameLeft(), top + 7, this.frameWidth(), 20);

        // The scroll is re-clamped on every draw because the tab set or the frame width can change
        // after it was set.
        this.ribbonScroll = Math.clamp(this.ribbonScroll, 0, this.maxRibbonScroll());
        int hovered = this.tabAt(mouseX, mouseY);
        graphics.enableScissor(this.frameLeft() + 1, top, this.frameLeft() + this.frameWidth() - 1, top + RIBBON_HEIGHT + 3);
        int x = this.frameLeft() + 4 - (int) this.ribbonScroll;
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            int width = this.tabWidth(tab);
            boolean chosen = i == this.chosenTab();
            boolean lit = i == hovered;
            int base = ConfigStyle.colors().popup();
            int lip = 4;       // depth of the dark lip under each tab face
            int press = chosen ? 3 : (lit ? 1 : 0); // chosen/hovered tabs sink into their lip
            int face = RIBBON_HEIGHT - lip;
            // dark lip behind the face
            ConfigStyle.rect(graphics, x, top + lip, width, face,
                ConfigStyle.withAlpha(ConfigStyle.mix(ConfigStyle.mix(base, tab.color, 0.45f), 0xFF000000,
                    0.5f), chosen ? 112 : 255));
            graphics.pose().pushMatrix();
            // The translation moves the face, outline, icon and label together. It must stay
            // paired with the popMatrix at the end of the loop.
            graphics.pose().translate(0, press);
            ConfigStyle.rect(graphics, x, top, width, face,
                ConfigStyle.mix(base, tab.color, chosen ? 0.34f : (lit ? 0.18f : 0.07f)));
            ConfigStyle.outline(graphics, x, top, width, face,
                chosen ? tab.color : (lit ? ConfigStyle.withAlpha(tab.color, 176)
                    : ConfigStyle.mix(ConfigStyle.colors().panelBorder(), tab.color, 0.25f)));
            if (tab.stack != null) {
                graphics.fakeItem(tab.stack, x + (width - 16) / 2, top + 3);
            } else if (tab.icon != null) {
                tab.icon.draw(graphics, x + (width - 14) / 2, top + 5, 14,
                    chosen || lit ? tab.color : ConfigStyle.mix(tab.color, ConfigStyle.colors().textDim(), 0.45f));
            }
            ConfigStyle.centeredText(graphics, this.font, tab.name, x + width / 2, top + 19, width - 4,
                chosen || lit ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
            graphics.pose().popMatrix();
            x += width + 2;
        }
        graphics.disableScissor();

        /* Scroll arrows, only where the row overflows. */
        if (this.ribbonScroll > 0) {
            ConfigStyle.rect(graphics, this.frameLeft() + 1, top + 1, 12, RIBBON_HEIGHT - 2, ConfigStyle.colors().bar());
            ConfigIcons.CHEVRON_LEFT.draw(graphics, this.frameLeft() + 2, top + (RIBBON_HEIGHT - 10) / 2, 10, ConfigStyle.accent());
        }
        if (this.ribbonScroll < this.maxRibbonScroll()) {
            int edge = this.frameLeft() + this.frameWidth() - 13;
            ConfigStyle.rect(graphics, edge, top + 1, 12, RIBBON_HEIGHT - 2, ConfigStyle.colors().bar());
            ConfigIcons.CHEVRON.draw(graphics, edge + 1, top + (RIBBON_HEIGHT - 10) / 2, 10, ConfigStyle.accent());
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.overRibbon(mouseX, mouseY)) {
            // Vertical wheel movement is preferred, with horizontal as the fallback, at 24 px per
            // notch. Scrolling up (positive) moves toward the first tab. The event is consumed so
            // the list under the cursor does not also scroll.
            this.ribbonScroll = Math.clamp(this.ribbonScroll - (scrollY != 0 ? scrollY : scrollX) * 24,
                0, this.maxRibbonScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int tab = this.tabAt(event.x(), event.y());
        if (tab >= 0) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.UI_BUTTON_CLICK, 1.0F));
            this.chooseTab(tab);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    protected void setInitialFocus() {
        // The search field gets initial focus only when it already holds a query, such as after a
        // resize.
        if (this.search != null && !this.query.isEmpty()) {
            this.setInitialFocus(this.search);
        } else {
            super.setInitialFocus();
        }
    }

    /** Draw the panels, the ribbon, the header, the search icon and the details pane under the controls. */
    @Override
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractPanels(graphics, mouseX, mouseY, partialTick);
        int bodyTop = this.bodyTop(), bodyHeight = this.bodyBottom() - bodyTop;
        List<Tab> tabs = this.tabs();
        if (!tabs.isEmpty()) {
            this.extractRibbon(graphics, mouseX, mouseY);
        }
        ConfigStyle.panel(graphics, this.frameLeft(), bodyTop, this.listWidth(), bodyHeight);
        if (tabs.isEmpty()) {
            GlazedBrand.fill(graphics, this.frameLeft() + 1, bodyTop, this.listWidth() - 2, 2, 208);
        } else {
            // the active tab's colour rides along the list panel's top edge
            int accent = tabs.get(Math.clamp(this.chosenTab(), 0, tabs.size() - 1)).color;
            graphics.fill(this.frameLeft() + 1, bodyTop, this.frameLeft() + this.listWidth() - 1, bodyTop + 2,
                ConfigStyle.withAlpha(accent, 208));
        }
        if (this.detailsWidth() > 0) {
            ConfigStyle.panel(graphics, this.detailsLeft(), bodyTop, this.detailsWidth(), bodyHeight);
        }

        /* Header: a big framed icon tile + the title and a subtitle, when tall enough. */
        if (this.tallHeader()) {
            // The 18 px icon is centered in the 32 px tile, at an offset of 7.
            int tile = HEADER_ICON, tx = this.frameLeft() + 8, ty = this.topBarY() + 7;
            GlazedBrand.fill(graphics, tx, ty, tile, tile, 255, 0.30f);
            ConfigStyle.outline(graphics, tx, ty, tile, tile, ConfigStyle.mix(GlazedBrand.now(0.5f), 0xFFFFFFFF, 0.5f));
            this.icon.draw(graphics, tx + (tile - 18) / 2, ty + (tile - 18) / 2, 18, 0xFFFFFFFF);
            int nameX = tx + tile + 9, nameY = this.topBarY() + 12;
            GlazedBrand.text(graphics, this.font, this.title.getString(), nameX, nameY);
            // The width is floored at 20 so it stays positive when headerRight comes close to the
            // title.
            ConfigStyle.text(graphics, this.font, this.subtitle(), nameX, nameY + 13, Math.max(20, this.headerRight - nameX), ConfigStyle.colors().textMuted());
        } else {
            this.extractTitle(graphics, this.title, Math.max(40, this.headerRight - this.frameLeft() - 40),
                (g, x, y, size) -> { this.icon.draw(g, x, y, size, ConfigStyle.accent()); return true; });
        }

        if (this.search != null) {
            ConfigIcons.SEARCH.draw(graphics, this.search.getX() - 14, this.search.getY() + 4, this.search.isFocused() ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
        }

        if (this.detailsWidth() > 0) {
            this.extractDetails(graphics, this.detailsLeft() + 8, bodyTop + 8, this.detailsWidth() - 16, bodyHeight - 16, mouseX, mouseY);
        }
        /* Top page layer (over the details pane). */
        this.extractOverList(graphics, mouseX, mouseY);
    }

    /** One name/value row of the details pane. */
    protected int detailLine(GuiGraphicsExtractor graphics, Component name, Component value,
                             int x, int y, int width, int valueColor) {
        ConfigStyle.text(graphics, this.font, name, x, y, width, ConfigStyle.colors().textMuted());
        // The value is right-aligned and gets at least 10 px. For example, with a width of 150 and
        // a 40 px name, room is 102, and a 60 px value starts at x + 90. The returned y is one 11
        // px line further down.
        int room = Math.max(10, width - this.font.width(name) - 8);
        int valueWidth = Math.min(room, this.font.width(value));
        ConfigStyle.text(graphics, this.font, value, x + width - valueWidth, y, room, valueColor);
        return y + 11;
    }

    /**
     * A details-pane picture: the {@code picture} texture when there is one, otherwise a framed, tinted
     * {@code fallback} icon. Square at {@code size} px.
     */
    protected void extractPicture(GuiGraphicsExtractor graphics, @Nullable Identifier picture, ConfigIcons.Icon fallback,
                                  int color, int x, int y, int size) {
        if (picture != null) {
            // The whole texture is stretched into the size × size square.
            graphics.blit(RenderPipelines.GUI_TEXTURED, picture, x, y, 0.0f, 0.0f,
                size, size, size, size);
            ConfigStyle.pictureFrame(graphics, x, y, size, size);
        } else {
            ConfigStyle.iconFrame(graphics, x, y, size, size, ConfigStyle.withAlpha(color, 208));
            // The icon takes 5/8 of the tile. For example, a size of 32 gives a 20 px mark, inset
            // by 6.
            int mark = (size * 5) / 8;
            fallback.draw(graphics, x + (size - mark) / 2, y + (size - mark) / 2, mark,
                ConfigStyle.readableOn(color));
        }
    }

    @Override
    protected @Nullable Screen parentScreen() {
        return this.parent;
    }

    /** Esc leaves back to the parent screen. */
    @Override
    public void onClose() {
        this.leave(this.parent);
    }

    private static final class Rows extends ContainerObjectSelectionList<Row> {
        Rows(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, ROW_HEIGHT);
        }

        @Override
        public int getRowWidth() {
            // leave a gutter before the scrollbar
            return this.width - 14;
        }

        @Override
        public int getRowLeft() {
            return this.getX() + 4;
        }

        /** The scrollbar's own lane, a fixed inset from the list's right edge. */
        @Override
        protected int scrollBarX() {
            return this.getRight() - 5;
        }

        void setRows(List<Row> rows) {
            this.clearEntries();
            for (Row row : rows) {
                // Each row passes its own height, which lets 16 px headings mix with 33 px rows.
                this.addEntry(row, row.height());
            }
        }

        /* The sections are panels already, so the list draws no background and no separators. */
        @Override
        protected void extractListBackground(GuiGraphicsExtractor graphics) {
        }

        @Override
        protected void extractListSeparators(GuiGraphicsExtractor graphics) {
        }

        /** Flat scrollbar, same look as the style's panels: a dim track and an accent thumb. */
        @Override
        protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            // No track or thumb is drawn when all rows fit.
            if (!this.scrollable()) {
                return;
            }
            int x = this.scrollBarX();
            ConfigStyle.rect(graphics, x, this.getY(), 3, this.getHeight(),
                ConfigStyle.withAlpha(ConfigStyle.colors().text(), 20));
            graphics.fillGradient(x, this.scrollBarY(), x + 3, this.scrollBarY() + this.scrollerHeight(),
                ConfigStyle.withAlpha(GlazedBrand.now(0.0f), 192), ConfigStyle.withAlpha(GlazedBrand.now(1.0f), 192));
        }
    }

    /**
     * Base row: a height, plus {@link #open()} for keyboard activation.
     * <p>Selection is by {@link #key()}: rows with a key can be chosen by click or Up/Down; rows without one are
     * skipped.
     */
    protected abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {
        protected int height() {
            return ROW_HEIGHT;
        }

        /** This row's identity (e.g. a resource key) for selection; {@code null} for headings/notices (unselectable). */
        @Nullable
        protected Object key() {
            return null;
        }

        /** Open this row (Enter or double-click); does nothing by default. */
        protected void open() {
        }

        /// Selection never moves focus into rows.
        @Override
        public List<? extends GuiEventListener> children() {
            // With no children, focus stays on the list. Clicks are handled by the row itself.
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of();
        }
    }

    /**
     * A selectable row drawn as a card: tinted when chosen or hovered and outlined, with its content drawn by
     * {@link #extractEntry}. A click chooses the row; a double-click on the chosen row opens it.
     */
    protected abstract class EntryRow extends Row {
        /** Gutter between the card and the true row edges; children offset by it to stay inside the card. */
        protected int indent() {
            return 0;
        }

        @Override
        public final void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int cx = this.getX() + this.indent();
            // The card starts 1 px down and is 3 px shorter than the row, which leaves a gap
            // between stacked cards.
            int cy = this.getY() + 1;
            int cw = this.getWidth() - this.indent();
            int ch = this.getHeight() - 3;
            boolean chosen = Objects.equals(this.key(), GameListScreen.this.chosen);
            int accent = ConfigStyle.accent();

            /* A faint card under every row. */
            ConfigStyle.rect(graphics, cx, cy, cw, ch, chosen
                ? ConfigStyle.mix(ConfigStyle.colors().button(), accent, 0.22f)
                : hovered ? ConfigStyle.colors().buttonHover()
                : ConfigStyle.withAlpha(ConfigStyle.colors().button(), 176));
            ConfigStyle.outline(graphics, cx, cy, cw, ch, chosen
                ? ConfigStyle.withAlpha(accent, 224) : ConfigStyle.colors().panelBorder());

            this.extractEntry(graphics, cx, cy, cw, ch, chosen, hovered, mouseX, mouseY);
        }

        /** Row content inside the card, coordinates already accounting for {@link #indent()}. */
        protected abstract void extractEntry(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                                             boolean chosen, boolean hovered, int mouseX, int mouseY);

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            GameListScreen screen = GameListScreen.this;
            screen.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.UI_BUTTON_CLICK, 1.0F));
            // This is read before choose() changes the selection. A double-click on a row that was
            // not already chosen only selects it; only a second click on the chosen row opens it.
            boolean again = doubleClick && Objects.equals(this.key(), screen.chosen);
            screen.choose(this.key());
            if (again) this.open();
            return true;
        }
    }

    /** An unselectable divider that labels the block of rows below it. */
    protected static final class Heading extends Row {
        private final Component name;

        Heading(Component name) {
            // The component is copied so the bold style does not change the caller's component.
            this.name = name.copy().withStyle(ChatFormatting.BOLD);
        }

        @Override
        protected int height() {
            return HEADING_HEIGHT;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = Minecraft.getInstance().font;
            // The label sits 12 px above the row's bottom, which is 4 px from the top of a 16 px
            // heading.
            int x = this.getX() + 2, y = this.getY() + this.getHeight() - 12;
            // label at the left, a dim rule trailing off to the right
            ConfigStyle.text(graphics, font, this.name, x, y, this.getWidth() - 20, ConfigStyle.colors().textDim());
            int ruleX = x + font.width(this.name) + 6, ruleY = y + 4;
            graphics.fill(ruleX, ruleY, this.getX() + this.getWidth() - 2, ruleY + 1,
                ConfigStyle.withAlpha(ConfigStyle.mix(ConfigStyle.colors().panelBorder(), ConfigStyle.colors().text(), 0.5f), 208));
        }
    }

    /** A muted, centered notice row inside the list: an icon followed by a line of text. */
    protected static final class Notice extends Row {
        private final ConfigIcons.Icon icon;
        private final Component text;

        Notice(ConfigIcons.Icon icon, Component text) {
            this.icon = icon;
            this.text = text;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = Minecraft.getInstance().font;
            // The 14 px icon-and-gap and the text, capped at the width minus 20, are centered as
            // one group. For example, a width of 200 with 100 px of text starts at x + 43.
            int y = this.getY() + (this.getHeight() - 8) / 2;
            int textWidth = Math.min(font.width(this.text), this.getWidth() - 20);
            int x = this.getX() + (this.getWidth() - textWidth - 14) / 2;
            // inside the centered group, leave a breath of space between the icon and the text
            this.icon.draw(graphics, x, y - 1, ConfigStyle.colors().textMuted());
            ConfigStyle.text(graphics, font, this.text, x + 14, y, textWidth, ConfigStyle.colors().textMuted());
        }
    }
}
