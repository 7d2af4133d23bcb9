/*
 * A language picker screen that lists the installed languages from the LanguageManager, filters
 * them by a search query, and commits a pick only when the user confirms. init lays out the search
 * box, the scrolling Rows list and the bottom buttons, then calls rebuildRows to fill the list,
 * and the search responder rebuilds it on each edit. The pending code in chosen is shared by the
 * rows, the keyboard handling and the footer: clicks and arrow keys change it through choose, and
 * done writes it to the manager and options and reloads resource packs, but only when it names a
 * different, installed language. replace swaps this screen in for the vanilla language screen when
 * the setting allows.
 */
package net.lannetra.glazedmenu.internal.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.ConfigScreen;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.source.ConfigSources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.FontOptionsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

/**
 * A language picker with a searchable list of language name, region and code.
 *
 * <p>Selection is a local <em>pending</em> state: clicking only highlights and
 * drives the "switches to …" footer, and the language is applied (and resource
 * packs reloaded) only when the user presses Done and the choice differs from
 * the current language.
 *
 * <p>Replaces the vanilla {@code LanguageSelectScreen} when enabled.
 * {@link #replace} matches by class name, and {@code options.font} links out
 * to the font options.
 */
public final class GameLanguageScreen extends StyledScreen {
    /** Vanilla class, matched by name. */
    private static final String VANILLA = "net.minecraft.client.gui.screens.options.LanguageSelectScreen";

    /**
     * Key codes compared against KeyEvent.key(); ROW_HEIGHT is the fixed entry height used by the
     * list, by every addEntry call and by the scroll arithmetic, so all three must agree.
     */
    private static final int KEY_F = 70;
    private static final int KEY_ENTER = 257;
    private static final int KEY_DOWN = 264;
    private static final int KEY_UP = 265;
    private static final int ROW_HEIGHT = 22;

    /**
     * Screen returned to by done, onClose and parentScreen; it may be null.
     */
    @Nullable
    private final Screen parent;
    private final Options options;
    private final LanguageManager languages;

    /** The language the pending selection points at (not yet applied). */
    private String chosen;
    /**
     * Kept as a field so a resize, which re-runs init, can put the same text back into the new
     * search box.
     */
    private String query = "";
    /** Codes currently shown, for keyboard stepping and scroll restore. */
    private List<String> shown = List.of();

    @Nullable
    private Rows rows;
    @Nullable
    private StyledEditBox search;
    @Nullable
    private FlatButton doneButton;
    /**
     * Right edge for the footer status text, set in init to 8 pixels left of the font button so
     * the text is clipped before the buttons.
     */
    private int statusRight;

    public GameLanguageScreen(@Nullable Screen parent, Options options, LanguageManager languages) {
        super(Component.translatable("options.language.title"), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.parent = parent;
        this.options = options;
        this.languages = languages;
        // Starting at the active language means the footer shows the language count, not a switch,
        // until another row is picked.
        this.chosen = languages.getSelected();
    }

    /** Swaps a freshly created vanilla language screen when configured; otherwise identity. */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        // Returns the argument unchanged for null, for any other screen class, or when the
        // replaceLanguage setting is off.
        if (screen == null || !screen.getClass().getName().equals(VANILLA) || !GlazedSettings.replaceLanguage()) return screen;
        Minecraft minecraft = Minecraft.getInstance();
        // The new screen's parent is whatever screen the GUI shows at this moment, not a parent
        // taken from the vanilla screen.
        return new GameLanguageScreen(minecraft.gui.screen(), minecraft.options, minecraft.getLanguageManager());
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected void init() {
        // A third of the screen width, clamped to 100..200; width 480 gives 160, width 900 gives
        // 200.
        int searchWidth = Math.clamp(this.width / 3, 100, 200);
        this.search = addRenderableWidget(new StyledEditBox(this.font, searchWidth, 18,
                Component.translatableWithFallback("glazedmenu.language.search", "Search languages")));
        // Right-aligned in the top bar, leaving room for the mode toggle.
        this.search.setPosition(frameLeft() + frameWidth() - 6 - FlatButton.HEIGHT - 10 - searchWidth, topBarY() + 5);
        this.search.setPlaceholder(Component.translatableWithFallback("glazedmenu.language.search.hint", "Search languages… (Ctrl+F)"));
        // Restores the query after a rebuild, since repositionElements rebuilds every widget and
        // creates a new edit box.
        this.search.setValue(this.query);
        // Each edit updates query and rebuilds without scrolling to the pick, so the list jumps
        // back to the top.
        this.search.setResponder(value -> {
            this.query = value;
            rebuildRows(false);
        });
        addModeToggleAtEnd(6).setY(this.search.getY() - 1);

        int bodyTop = bodyTop();
        int bodyHeight = bodyBottom() - bodyTop;
        int listWidth = Math.min(frameWidth() - 8, 420);
        // The list is at most 420 wide; the constructor takes no x, so updateSizeAndPosition then
        // centers it in the frame.
        this.rows = addRenderableWidget(new Rows(this.minecraft, listWidth, bodyHeight - 8, bodyTop + 4));
        this.rows.updateSizeAndPosition(listWidth, bodyHeight - 8, frameLeft() + (frameWidth() - listWidth) / 2, bodyTop + 4);

        int y = barWidgetY(bottomBarY());
        // Buttons are placed right to left: Done at the frame's right edge, Cancel 4 pixels left
        // of it, the font button 10 pixels further, so each x depends on the one before.
        FlatButton doneBtn = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, button -> done())
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
        doneBtn.setPosition(frameLeft() + frameWidth() - 4 - 84, y);
        this.doneButton = doneBtn;
        FlatButton cancel = addRenderableWidget(FlatButton.of(CommonComponents.GUI_CANCEL, 64, button -> onClose()));
        cancel.setPosition(doneBtn.getX() - 4 - 64, y);
        Component fontLabel = Component.translatable("options.font");
        // Label width plus 26 pixels for the icon and padding.
        int fontWidth = this.font.width(fontLabel) + 26;
        FlatButton font = addRenderableWidget(FlatButton.of(fontLabel, fontWidth, button -> leave(fontSettings()))
                .withIcon(ConfigIcons.FONT));
        font.setPosition(cancel.getX() - 10 - fontWidth, y);
        this.statusRight = font.getX() - 8;

        // Only this first fill scrolls the current pick into view.
        rebuildRows(true);
    }

    /** The editor's own font screen when reachable, else vanilla's. */
    private Screen fontSettings() {
        // Opens the editor's "options" config of the "minecraft" source at its "font" section, but
        // only if that config has the font.forceUnicodeFont entry; otherwise falls back to the
        // vanilla font screen, both with this screen as parent.
        for (Config config : ConfigSources.forMod("minecraft")) {
            if (config.name().equals("options") && config.find("font.forceUnicodeFont").isPresent()) {
                return ConfigScreen.createAt(this, config, "font", null, null);
            }
        }
        return new FontOptionsScreen(this, this.options);
    }

    /**
     * A resize rebuilds all widgets and runs init again; query and chosen survive because they are
     * fields.
     */
    @Override protected void repositionElements() { rebuildWidgets(); }

    @Override
    protected void setInitialFocus() {
        // With a query present, as after a resize, focus returns to the search box rather than the
        // default target.
        if (this.search != null && !this.query.isEmpty()) setInitialFocus(this.search);
        else super.setInitialFocus();
    }

    /**
     * Keeps a language when the trimmed, lower-cased query occurs in its code, name or region; an
     * empty query keeps them all. shown and the rows are built in the same order, so an index into
     * shown is also a row index.
     */
    private void rebuildRows(boolean scrollToSelected) {
        if (this.rows == null) return;
        String lower = this.query.trim().toLowerCase(Locale.ROOT);

        List<String> shown = new ArrayList<>();
        List<Row> rows = new ArrayList<>();
        for (Map.Entry<String, LanguageInfo> entry : this.languages.getLanguages().entrySet()) {
            LanguageInfo info = entry.getValue();
            if (!lower.isEmpty()
                    && !entry.getKey().toLowerCase(Locale.ROOT).contains(lower)
                    && !info.name().toLowerCase(Locale.ROOT).contains(lower)
                    && !info.region().toLowerCase(Locale.ROOT).contains(lower)) {
                continue;
            }
            shown.add(entry.getKey());
            rows.add(new LanguageRow(entry.getKey(), info));
        }
        // With no match the list holds only the Notice while shown stays empty, so the arrow keys
        // do nothing.
        if (rows.isEmpty()) rows.add(new Notice());
        this.shown = shown;
        this.rows.setRows(rows);

        // Centers the picked row: index * ROW_HEIGHT - height / 2 + ROW_HEIGHT / 2, floored at 0.
        // Index 20 in a 200-high list gives 440 - 100 + 11 = 351. If the pick is filtered out, or
        // scrolling was not asked for, the scroll goes to 0.
        int index = shown.indexOf(this.chosen);
        this.rows.setScrollAmount(scrollToSelected && index >= 0
                ? Math.max(0, index * ROW_HEIGHT - this.rows.getHeight() / 2 + ROW_HEIGHT / 2) : 0);
    }

    private void choose(String code) {
        this.chosen = code;
    }

    private void done() {
        // Applies only when the pick differs from the active language and is still installed.
        // Options are saved before the resource reload, and the screen returns to the parent
        // either way.
        if (!this.chosen.equals(this.languages.getSelected()) && this.languages.getLanguages().containsKey(this.chosen)) {
            this.languages.setSelected(this.chosen);
            this.options.languageCode = this.chosen;
            this.options.save();
            this.minecraft.reloadResourcePacks();
        }
        this.minecraft.gui.setScreen(this.parent);
    }

    // ------------------------------------------------------------------ input

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Ctrl+F focuses the search box from anywhere and consumes the key.
        if (event.hasControlDownWithQuirk() && event.key() == KEY_F && this.search != null) {
            setFocused(this.search);
            return true;
        }
        boolean searching = this.search != null && this.search.isFocused();

        // Arrows step the selection and keep it scrolled into view.
        if ((event.key() == KEY_UP || event.key() == KEY_DOWN) && !this.shown.isEmpty() && this.rows != null) {
            // If the pick is filtered out, indexOf gives -1: Down moves to row 0, and Up gives -2,
            // which the clamp also turns into 0.
            int index = this.shown.indexOf(this.chosen);
            int next = Math.clamp(index + (event.key() == KEY_DOWN ? 1 : -1), 0, this.shown.size() - 1);
            choose(this.shown.get(next));
            // Scrolls only as far as needed: a row above the view is aligned to the top, a row
            // below to the bottom. Row 12 in a 200-high list at scroll 0 has top 264, and 286 >
            // 200, so the scroll becomes 86.
            double top = next * ROW_HEIGHT;
            if (top < this.rows.scrollAmount()) this.rows.setScrollAmount(top);
            else if (top + ROW_HEIGHT > this.rows.scrollAmount() + this.rows.getHeight()) {
                this.rows.setScrollAmount(top + ROW_HEIGHT - this.rows.getHeight());
            }
            return true;
        }

        // Enter commits unless the search box has focus and the pick is filtered out; then the key
        // goes to the default handling.
        if (event.key() == KEY_ENTER && (!searching || this.shown.contains(this.chosen))) {
            done();
            return true;
        }
        return super.keyPressed(event);
    }

    // ------------------------------------------------------------------ paint

    @Override
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractPanels(graphics, mouseX, mouseY, partialTick);
        // The body panel, then a 2-pixel branded strip along its top edge.
        ConfigStyle.panel(graphics, frameLeft(), bodyTop(), frameWidth(), bodyBottom() - bodyTop());
        GlazedBrand.fill(graphics, frameLeft() + 1, bodyTop(), frameWidth() - 2, 2, 0xD0);
        // The title ends 18 pixels left of the search box, which leaves room for the search icon
        // drawn at x - 14, and is given at least 40 pixels.
        int titleRight = this.search != null ? this.search.getX() - 18 : this.width;
        extractTitle(graphics, this.title,
                Math.max(40, titleRight - frameLeft() - 40),
                (target, x, y, size) -> { ConfigIcons.GLOBE.draw(target, x, y, size, ConfigStyle.accent()); return true; });
        if (this.search != null) {
            ConfigIcons.SEARCH.draw(graphics, this.search.getX() - 14, this.search.getY() + 4,
                    this.search.isFocused() ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
        }

        // Footer: the pending switch wins, otherwise the installed-set count.
        boolean switching = !this.chosen.equals(this.languages.getSelected());
        // The switch message needs both a differing pick and a LanguageInfo for it; otherwise the
        // installed count is shown, in the muted colour instead of the modified one.
        LanguageInfo info = this.languages.getLanguage(this.chosen);
        Component status;
        if (switching && info != null) {
            status = Component.translatableWithFallback("glazedmenu.language.status.switch", "Done switches to %s", info.name());
        } else {
            status = Component.translatableWithFallback("glazedmenu.language.status", "%s languages", this.languages.getLanguages().size());
        }
        int footerLeft = frameLeft() + 10;
        ConfigStyle.text(graphics, this.font, status, footerLeft, bottomBarY() + 10, this.statusRight - footerLeft,
                switching ? ConfigStyle.colors().modified() : ConfigStyle.colors().textMuted());
    }

    @Override
    @Nullable
    protected Screen parentScreen() {
        return this.parent;
    }

    @Override
    public void onClose() {
        // Used by Cancel too: it leaves without applying the pending pick.
        leave(this.parent);
    }

    // ------------------------------------------------------------------ list

    private static final class Rows extends ContainerObjectSelectionList<Row> {
        Rows(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, ROW_HEIGHT);
        }

        /**
         * The row is 14 pixels narrower than the list, with 4 on the left from getRowLeft and
         * space for the scrollbar 5 pixels in from the right.
         */
        @Override public int getRowWidth() { return this.width - 14; }
        @Override public int getRowLeft() { return getX() + 4; }
        @Override protected int scrollBarX() { return getRight() - 5; }

        /**
         * Replaces every entry; rebuildRows sets the scroll position after this call.
         */
        void setRows(List<Row> rows) {
            clearEntries();
            for (Row row : rows) addEntry(row, ROW_HEIGHT);
        }

        @Override protected void extractListBackground(GuiGraphicsExtractor graphics) {}
        @Override protected void extractListSeparators(GuiGraphicsExtractor graphics) {}

        @Override
        protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            // Draws nothing when the content fits; otherwise a faint 3-pixel track and a thumb
            // shaded between the two brand colours at alpha 192.
            if (!scrollable()) return;
            int x = scrollBarX();
            ConfigStyle.rect(graphics, x, getY(), 3, getHeight(), ConfigStyle.withAlpha(ConfigStyle.colors().text(), 20));
            graphics.fillGradient(x, scrollBarY(), x + 3, scrollBarY() + scrollerHeight(),
                    ConfigStyle.withAlpha(GlazedBrand.now(0f), 192), ConfigStyle.withAlpha(GlazedBrand.now(1f), 192));
        }
    }

    /** Stateless entries; subclasses draw themselves from the live fields. */
    private abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {
        /**
         * Rows have no child widgets or narration; LanguageRow handles its own clicks.
         */
        @Override public List<? extends GuiEventListener> children() { return List.of(); }
        @Override public List<? extends NarratableEntry> narratables() { return List.of(); }
    }

    /** Language code on the right, name and region on the left. */
    private final class LanguageRow extends Row {
        private final String code;
        private final LanguageInfo info;

        LanguageRow(String code, LanguageInfo info) {
            this.code = code;
            this.info = info;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = GameLanguageScreen.this.font;
            int x = getX(), y = getY() + 1, w = getWidth(), h = getHeight() - 2;
            // selected is the pending pick (tint and accent bar), current is the active language
            // (check icon before the code); both make the name bold, and one row can be both.
            boolean selected = this.code.equals(GameLanguageScreen.this.chosen);
            boolean current = this.code.equals(GameLanguageScreen.this.languages.getSelected());
            int accent = ConfigStyle.accent();

            if (selected) {
                ConfigStyle.rect(graphics, x, y, w, h, ConfigStyle.withAlpha(accent, 42));
                ConfigStyle.rect(graphics, x, y + 3, 2, h - 6, accent);
            } else if (hovered) {
                ConfigStyle.rect(graphics, x, y, w, h, ConfigStyle.colors().rowHover());
            }

            Component codeText = Component.literal(this.code);
            int codeWidth = font.width(codeText);
            int right = x + w - 8;
            // The code is right-aligned 8 pixels in from the row edge, and the check icon sits 16
            // pixels left of it.
            graphics.text(font, codeText, right - codeWidth, y + (h - 8) / 2, ConfigStyle.colors().textMuted(), false);
            if (current) ConfigIcons.CHECK.draw(graphics, right - codeWidth - 16, y + (h - 10) / 2, accent);

            // The region is added after two spaces, never bold and dim; the mask keeps only the
            // low 24 colour bits for withColor.
            Component name = Component.literal(this.info.name())
                    .withStyle(selected || current ? ChatFormatting.BOLD : ChatFormatting.RESET)
                    .append(Component.literal("  " + this.info.region())
                            .withStyle(s -> s.withBold(false).withColor(ConfigStyle.colors().textDim() & 0xFFFFFF)));
            // The name is clipped to end 22 pixels before the code, so it clears the check icon.
            ConfigStyle.text(graphics, font, name, x + 10, y + (h - 8) / 2, right - codeWidth - 22 - (x + 10),
                    selected || hovered || current ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            GameLanguageScreen screen = GameLanguageScreen.this;
            // Every click plays the UI click sound and returns true, whether it selects the row or
            // commits.
            screen.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            // A second click on the chosen row commits, like Enter.
            if (doubleClick && this.code.equals(screen.chosen)) screen.done();
            else screen.choose(this.code);
            return true;
        }
    }

    /** The lone empty-state row — centered in the list, glyph and message. */
    private final class Notice extends Row {
        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = GameLanguageScreen.this.font;
            // Centers the icon and message together: total is the text width plus a 14-pixel icon
            // slot, and the text starts 14 pixels after the icon.
            Component text = Component.translatableWithFallback("glazedmenu.language.none", "No languages match");
            int y = getY() + (getHeight() - 8) / 2;
            int total = font.width(text) + 14;
            int x = getX() + (getWidth() - total) / 2;
            ConfigIcons.SEARCH.draw(graphics, x, y - 1, ConfigStyle.colors().textMuted());
            graphics.text(font, text, x + 14, y, ConfigStyle.colors().textMuted(), false);
        }
    }
}
