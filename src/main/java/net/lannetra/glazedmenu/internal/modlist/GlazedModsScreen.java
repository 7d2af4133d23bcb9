/*
 * Builds the mod browser from ModCatalog, ModMarks, ModUpdates and ConfigSources. init lays out
 * the top bar, the filter row and the ModRows list. rebuildRows then walks the catalog into rows
 * and into the matching shown order, drops a choice that is no longer shown, and calls
 * refreshDetails to recreate the chosen mod's buttons. Filter switches and the finished update
 * check re-run init through rebuildWidgets, while the query, the filters and the choice live in
 * fields and survive that. The details pane is drawn each frame from the chosen id.
 */
package net.lannetra.glazedmenu.internal.modlist;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.internal.core.Names;
import net.lannetra.glazedmenu.internal.gui.ConfigScreen;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.source.ConfigSources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.DropdownScreen;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The mod list: a filter row, the installed mods on the left and the chosen mod's details on the right,
 * with its settings, the favorite and hide marks and its update notice.
 *
 * <p>Favorites come first; a mod nested in another is listed under it; libraries wait in their own
 * section and hidden mods stay out, each until its filter shows them. The search matches names, ids
 * and descriptions.</p>
 */
public class GlazedModsScreen extends StyledScreen {
    /**
     * Height of a mod row; ModRows also passes it to the list as its default row height.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Headings are shorter than mod rows and pass this height to addEntry themselves.
     */
    private static final int HEADING_HEIGHT = 14;
    /**
     * Pixels each nesting level shifts a row to the right.
     */
    private static final int INDENT = 10;
    /**
     * GLFW key codes for the up and down arrows, compared against KeyEvent.key().
     */
    private static final int KEY_UP = 265, KEY_DOWN = 264;

    private final @Nullable Screen parent;
    /**
     * Kept across rebuildWidgets: init puts it back into the new search box, so the list keeps its
     * filter.
     */
    private String query = "";
    private boolean showLibraries;
    private boolean showHidden;
    /**
     * Id of the chosen mod, or null. rebuildRows clears it when that mod is no longer among the
     * shown rows.
     */
    private @Nullable String chosen;
    /** Whether the update check had finished at the last layout. */
    private boolean checkedAtInit;

    private @Nullable ModRows rows;
    /**
     * The mods of the displayed rows in top-to-bottom order, headings left out. The arrow keys
     * step through this list.
     */
    private List<ModCatalog.Mod> shown = List.of();
    /**
     * The details buttons currently added, kept so refreshDetails can remove exactly those before
     * adding new ones.
     */
    private final List<FlatButton> detailButtons = new ArrayList<>();

    public GlazedModsScreen(@Nullable Screen parent) {
        // The theme is resolved under this mod's own id, so this screen uses the same theme as the
        // mod's other screens.
        super(Component.translatableWithFallback("glazedmenu.mods.title", "Mods"), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.parent = parent;
    }

    @Override
    protected boolean hasBottomBar() {
        return false;
    }

    private int filterY() {
        // The filter row takes the first line of the body, and the panels start below it.
        return bodyTop();
    }

    private int panelTop() {
        // Panels begin one button height plus a 6-pixel gap under the filter row.
        return filterY() + FlatButton.HEIGHT + 6;
    }

    private int detailsWidth() {
        // 45% of the frame, held between 150 and 300. A frame 400 wide gives 180, which leaves the
        // list 400 - 180 - 6 = 214 and puts the details pane at frameLeft + 220.
        return Math.clamp(frameWidth() * 45 / 100, 150, 300);
    }

    private int listWidth() {
        return frameWidth() - detailsWidth() - 6;
    }

    private int detailsLeft() {
        return frameLeft() + listWidth() + 6;
    }

    // Layout

    @Override
    protected void init() {
        // Recorded so tick can tell when the update check finishes after this layout and rebuild
        // once.
        this.checkedAtInit = ModUpdates.checked().isDone();

        // The mode toggle sits at the frame's right edge, and the search box is placed just left
        // of it.
        int toggleX = frameLeft() + frameWidth() - 6 - FlatButton.HEIGHT;
        addModeToggle(toggleX);
        // A quarter of the screen width, held between 90 and 170; a 480-wide screen gives 120.
        int searchWidth = Math.clamp(this.width / 4, 90, 170);
        StyledEditBox search = addRenderableWidget(new StyledEditBox(this.font, searchWidth, 18,
                Component.translatableWithFallback("glazedmenu.mods.search", "Search mods")));
        search.setPosition(toggleX - 6 - searchWidth, topBarWidgetY(18));
        search.setPlaceholder(Component.translatableWithFallback("glazedmenu.mods.search", "Search mods"));
        // Restores the query kept in the field, since rebuildWidgets creates a fresh box.
        search.setValue(this.query);
        // Each edit stores the text and rebuilds the rows in place, without a full relayout.
        search.setResponder(text -> {
            this.query = text;
            rebuildRows();
        });

        // The filter row.
        int x = frameLeft();
        int y = filterY();
        Component back = Component.translatableWithFallback("glazedmenu.mods.back", "Back");
        FlatButton backButton = addRenderableWidget(FlatButton.of(back, this.font.width(back) + 30, button -> onClose())
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHEVRON_LEFT));
        backButton.setPosition(x, y);
        // Each button advances x by its width plus a 4-pixel gap, so the filters line up after the
        // back button.
        x += backButton.getWidth() + 4;
        x = addFilter(x, y, Component.translatableWithFallback("glazedmenu.mods.filter.libraries", "Libraries"), this.showLibraries,
                () -> this.showLibraries = !this.showLibraries);
        addFilter(x, y, Component.translatableWithFallback("glazedmenu.mods.filter.hidden", "Hidden"), this.showHidden,
                () -> this.showHidden = !this.showHidden);

        // Fills from the panel top down to the screen bottom, less an 8-pixel margin at each end.
        int listHeight = this.height - 8 - panelTop() - 8;
        this.rows = addRenderableWidget(new ModRows(this.minecraft, listWidth() - 8, listHeight, panelTop() + 4));
        // The constructor only sets the top. This call places the list 4 pixels inside the left
        // panel with the same size.
        this.rows.updateSizeAndPosition(listWidth() - 8, listHeight, frameLeft() + 4, panelTop() + 4);
        // The previous layout's widgets are already gone, so the list is emptied instead of each
        // button being removed.
        this.detailButtons.clear();
        // Fills the list and, through refreshDetails, adds the chosen mod's buttons.
        rebuildRows();
    }

    /** A filter switch of the filter row, ticked while on; returns the x after it. */
    private int addFilter(int x, int y, Component name, boolean on, Runnable flip) {
        // A press flips the field and re-runs init, so the switch is recreated with or without its
        // tick.
        FlatButton filter = addRenderableWidget(FlatButton.of(name, this.font.width(name) + 30, button -> {
            flip.run();
            rebuildWidgets();
        }).withIcon(on ? ConfigIcons.CHECK : null));
        filter.setPosition(x, y);
        return x + filter.getWidth() + 4;
    }

    /** The chosen mod's buttons, anew: its settings, the marks and, with an update, "ignore this version". */
    private void refreshDetails() {
        // Removes only the buttons this method added before, leaving the rest of the layout in
        // place.
        this.detailButtons.forEach(this::removeWidget);
        this.detailButtons.clear();
        ModCatalog.Mod mod = chosenMod();
        if (mod == null) {
            return;
        }
        int x = detailsLeft() + 8;
        // 44 pixels below the panel top clears the header drawn by extractDetails: its 28-pixel
        // tile starts at top + 8.
        int y = panelTop() + 44;
        List<Config> configs = ConfigSources.forMod(mod.id());
        Component settingsName = Component.translatableWithFallback("glazedmenu.mods.settings", "Settings");
        FlatButton settings = addDetail(FlatButton.of(settingsName, this.font.width(settingsName) + 30,
                button -> openSettings(configs, button.getX(), button.getY(), button.getWidth(), button.getHeight()))
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.GEAR)
                .tooltip(configs.isEmpty() ? Component.translatableWithFallback("glazedmenu.mods.settings.none", "This mod has no settings to show") : null));
        // With no configs the button is inactive, and its tooltip gives the reason.
        settings.active = !configs.isEmpty();
        settings.setPosition(x, y);
        x += settings.getWidth() + 4;

        boolean favorite = ModMarks.isFavorite(mod.id());
        FlatButton star = addDetail(FlatButton.icon(favorite ? ConfigIcons.STAR : ConfigIcons.STAR_OUTLINE,
                favorite ? Component.translatableWithFallback("glazedmenu.mods.unfavorite", "Unfavorite")
                        : Component.translatableWithFallback("glazedmenu.mods.favorite", "Favorite"),
                button -> {
                    ModMarks.toggleFavorite(mod.id());
                    // Favorites change the sort order, so the rows are rebuilt. That also
                    // recreates this star with its new icon through refreshDetails.
                    rebuildRows();
                }).iconColor(favorite ? ConfigStyle.accent() : 0));
        star.setPosition(x, y);
        x += star.getWidth() + 4;

        boolean hidden = ModMarks.isHidden(mod.id());
        FlatButton hide = addDetail(FlatButton.icon(hidden ? ConfigIcons.EYE : ConfigIcons.EYE_OFF,
                hidden ? Component.translatableWithFallback("glazedmenu.mods.unhide", "Show in the list")
                        : Component.translatableWithFallback("glazedmenu.mods.hide", "Hide from the list"),
                button -> {
                    ModMarks.toggleHidden(mod.id());
                    // Hiding can remove the mod from the list when hidden mods are not shown.
                    // rebuildRows then clears the choice and the details.
                    rebuildRows();
                }));
        hide.setPosition(x, y);

        // Null when the mod has no update to offer, in which case no ignore button is added.
        String update = ModUpdates.update(mod);
        if (update != null) {
            Component ignoreName = Component.translatableWithFallback("glazedmenu.mods.update.ignore", "Ignore this version");
            FlatButton ignore = addDetail(FlatButton.of(ignoreName, this.font.width(ignoreName) + 12, button -> {
                ModMarks.ignoreUpdate(mod.id(), update);
                // Only the buttons are recreated here; the rows are not rebuilt.
                refreshDetails();
            }));
            // Placed under the notice's heading and line, which extractDetails draws at updateTop
            // and updateTop + 12.
            ignore.setPosition(detailsLeft() + 8, updateTop() + 24);
        }
    }

    private FlatButton addDetail(FlatButton button) {
        this.detailButtons.add(button);
        return addRenderableWidget(button);
    }

    /** Where the update notice starts in the details pane. */
    private int updateTop() {
        // 60 pixels above the screen's bottom edge; on a 240-high screen the notice starts at 180.
        return this.height - 8 - 8 - 44;
    }

    /** One config opens directly; several offer a choice of which. */
    private void openSettings(List<Config> configs, int x, int y, int width, int height) {
        // With no configs neither branch runs; the settings button is inactive in that case
        // anyway.
        if (configs.size() == 1) {
            leave(ConfigScreen.create(this, configs.getFirst()));
        } else if (configs.size() > 1) {
            // Several configs open a dropdown anchored on the settings button. The picked config
            // opens with this screen as its parent.
            this.minecraft.gui.setScreen(new DropdownScreen<>(this, x, y, width, height, configs, null,
                    Config::title, config -> null, config -> this.minecraft.gui.setScreen(ConfigScreen.create(this, config))));
        }
    }

    // The list

    private @Nullable ModCatalog.Mod chosenMod() {
        // Looked up from the catalog each time, so a chosen id that the catalog cannot find yields
        // null.
        return this.chosen == null ? null : ModCatalog.find(this.chosen).orElse(null);
    }

    private boolean listed(ModCatalog.Mod mod) {
        // A hidden mod is listed only while the hidden filter is on.
        return this.showHidden || !ModMarks.isHidden(mod.id());
    }

    private boolean matches(ModCatalog.Mod mod) {
        // The query is stripped and lowercased once. A blank query matches every mod.
        String query = this.query.strip().toLowerCase(Locale.ROOT);
        return query.isEmpty() || mod.name().toLowerCase(Locale.ROOT).contains(query)
                || mod.id().toLowerCase(Locale.ROOT).contains(query)
                || mod.description().toLowerCase(Locale.ROOT).contains(query);
    }

    /** The mods shown directly under the mod: its children that match, or all of them when it matches itself. */
    private List<ModCatalog.Mod> children(ModCatalog.Mod parent, boolean parentMatches) {
        // Keeps a child when its parent matched, when it matches itself, or when one of its own
        // children qualifies. That last case is checked recursively, so a deep match keeps the
        // whole path to it.
        return ModCatalog.all().stream()
                .filter(mod -> ModCatalog.isChild(mod) && parent.id().equals(mod.parent()) && listed(mod))
                .filter(mod -> parentMatches || matches(mod) || !children(mod, false).isEmpty())
                .sorted(order())
                .toList();
    }

    /** Favorites first, then by name. */
    private static Comparator<ModCatalog.Mod> order() {
        // false sorts before true, so favorites come first; ties are broken by the lowercased
        // name.
        return Comparator.comparing((ModCatalog.Mod mod) -> !ModMarks.isFavorite(mod.id()))
                .thenComparing(mod -> mod.name().toLowerCase(Locale.ROOT));
    }

    private void rebuildRows() {
        if (this.rows == null) {
            return;
        }
        List<Row> built = new ArrayList<>();
        List<ModCatalog.Mod> mods = new ArrayList<>();
        // Top-level mods only; children are reached through addTree.
        List<ModCatalog.Mod> tops = ModCatalog.all().stream().filter(mod -> !ModCatalog.isChild(mod) && listed(mod)).sorted(order()).toList();
        // The first pass builds regular mods and the second builds libraries. The second is
        // skipped while the library filter is off.
        for (boolean libraries : new boolean[] {false, true}) {
            if (libraries && !this.showLibraries) {
                break;
            }
            List<Row> section = new ArrayList<>();
            for (ModCatalog.Mod mod : tops) {
                if (mod.library() == libraries) {
                    addTree(section, mods, mod, 0);
                }
            }
            // Only the library section gets a heading, and only when something is in it.
            if (libraries && !section.isEmpty()) {
                built.add(new Heading(Component.translatableWithFallback("glazedmenu.mods.libraries", "Libraries")));
            }
            built.addAll(section);
        }
        // With no rows at all, a single heading explains why: nothing to show, or nothing matching
        // the search.
        if (built.isEmpty()) {
            built.add(new Heading(this.query.isBlank()
                    ? Component.translatableWithFallback("glazedmenu.mods.empty", "No mods to show")
                    : Component.translatableWithFallback("glazedmenu.mods.no_match", "No mod matches the search")));
        }
        this.shown = List.copyOf(mods);
        // A choice that is filtered out or hidden is dropped, so the details pane never describes
        // an unlisted mod.
        if (this.chosen != null && mods.stream().noneMatch(mod -> mod.id().equals(this.chosen))) {
            this.chosen = null;
        }
        this.rows.show(built);
        // Recreates the details buttons for the choice as it stands after the rebuild.
        refreshDetails();
    }

    private void addTree(List<Row> rows, List<ModCatalog.Mod> mods, ModCatalog.Mod mod, int depth) {
        boolean matches = matches(mod);
        List<ModCatalog.Mod> children = children(mod, matches);
        // A mod is left out when neither it nor any descendant kept by children() matches.
        if (!matches && children.isEmpty()) {
            return;
        }
        // The mod is added to both lists in the same order, so shown follows the rows exactly.
        rows.add(new ModRow(mod, depth));
        mods.add(mod);
        for (ModCatalog.Mod child : children) {
            addTree(rows, mods, child, depth + 1);
        }
    }

    private void choose(@Nullable String modId) {
        // Choosing the current mod again does nothing, which avoids recreating the buttons on a
        // repeat click. Objects.equals also handles a null choice.
        if (java.util.Objects.equals(modId, this.chosen)) {
            return;
        }
        this.chosen = modId;
        refreshDetails();
    }

    @Override
    public void tick() {
        super.tick();
        // Rebuilds once the check is done, so update versions and the ignore button appear. The
        // new init records the check as done, which stops further rebuilds.
        if (!this.checkedAtInit && ModUpdates.checked().isDone()) {
            rebuildWidgets();
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Arrow handling only applies while at least one mod is shown.
        if ((event.key() == KEY_UP || event.key() == KEY_DOWN) && !this.shown.isEmpty()) {
            // Stays -1 when the chosen mod is not in the list.
            int index = -1;
            for (int i = 0; i < this.shown.size(); i++) {
                if (this.shown.get(i).id().equals(this.chosen)) index = i;
            }
            // The step is clamped to the list. With nothing chosen, both down (0) and up (clamp of
            // -2) pick the first mod, and with 5 mods down from index 4 stays at 4.
            choose(this.shown.get(Math.clamp(index + (event.key() == KEY_DOWN ? 1 : -1), 0, this.shown.size() - 1)).id());
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    protected @Nullable Screen parentScreen() {
        return this.parent;
    }

    // Drawing

    @Override
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractPanels(graphics, mouseX, mouseY, partialTick);
        int top = panelTop();
        int height = this.height - 8 - top;
        // The title icon is drawn by the callback, which returns true.
        extractTitle(graphics, this.title, Math.max(40, frameWidth() / 3),
                (g, x, y, size) -> {
                    ConfigIcons.GRID.draw(g, x, y, size, ConfigStyle.accent());
                    return true;
                });

        // Counts top-level, non-library mods in the catalog, whatever the filters or the search.
        long mods = ModCatalog.all().stream().filter(mod -> !mod.library() && !ModCatalog.isChild(mod)).count();
        long updates = ModUpdates.count();
        Component count = Component.translatableWithFallback("glazedmenu.mods.count", "%s mods", mods);
        // The update count is added only when there are updates, and the text then takes the
        // accent color.
        if (updates > 0) {
            count = count.copy().append(" · ").append(Component.translatableWithFallback("glazedmenu.mods.updates", "%s updates", updates));
        }
        int countWidth = this.font.width(count);
        // Right-aligned with the frame's edge, on the filter row.
        ConfigStyle.text(graphics, this.font, count, frameLeft() + frameWidth() - countWidth, filterY() + 6, countWidth,
                updates > 0 ? ConfigStyle.accent() : ConfigStyle.colors().textMuted());

        ConfigStyle.panel(graphics, frameLeft(), top, listWidth(), height);
        // A 2-pixel brand strip along the top of the list panel.
        GlazedBrand.fill(graphics, frameLeft() + 1, top, listWidth() - 2, 2, 208);
        ConfigStyle.panel(graphics, detailsLeft(), top, detailsWidth(), height);
        extractDetails(graphics, detailsLeft() + 8, top + 8, detailsWidth() - 16);
    }

    private void extractDetails(GuiGraphicsExtractor graphics, int x, int y, int width) {
        ModCatalog.Mod mod = chosenMod();
        if (mod == null) {
            ConfigStyle.centeredText(graphics, this.font,
                    Component.translatableWithFallback("glazedmenu.mods.choose", "Choose a mod to see it here"),
                    x + width / 2, y + 30, width, ConfigStyle.colors().textMuted());
            return;
        }
        // Square icon tile. The text next to it starts 8 pixels to its right.
        int tile = 28;
        ConfigStyle.iconFrame(graphics, x, y, tile, tile, ConfigStyle.withAlpha(ConfigStyle.accent(), 208));
        (mod.library() ? ConfigIcons.CODE : ConfigIcons.GRID).draw(graphics, x + 7, y + 7, 14, 0xFFFFFFFF);
        int textX = x + tile + 8;
        ConfigStyle.titleText(graphics, this.font, Component.literal(mod.name()), textX, y + 2, width - tile - 8, ConfigStyle.colors().text());
        ConfigStyle.text(graphics, this.font, Component.literal(mod.version() + " · " + mod.id()), textX, y + 14, width - tile - 8,
                ConfigStyle.colors().textMuted());
        // Each drawn badge advances badgeX by its returned width plus a 3-pixel gap.
        int badgeX = textX;
        if (ModMarks.isFavorite(mod.id())) {
            badgeX += ConfigStyle.badge(graphics, this.font, Component.translatableWithFallback("glazedmenu.mods.badge.favorite", "Favorite"),
                    badgeX, y + 24, ConfigStyle.accent()) + 3;
        }
        if (mod.library()) {
            badgeX += ConfigStyle.badge(graphics, this.font, Component.translatableWithFallback("glazedmenu.mods.badge.library", "Library"),
                    badgeX, y + 24, ConfigStyle.colors().textDim()) + 3;
        }
        if (ModMarks.isHidden(mod.id())) {
            ConfigStyle.badge(graphics, this.font, Component.translatableWithFallback("glazedmenu.mods.badge.hidden", "Hidden"),
                    badgeX, y + 24, ConfigStyle.colors().textDim());
        }

        // The notice: the update, else what the mod belongs to or carries.
        String update = ModUpdates.update(mod);
        // Names of every child in the catalog, whether hidden or filtered out of the list.
        List<String> children = ModCatalog.all().stream().filter(other -> ModCatalog.isChild(other) && mod.id().equals(other.parent()))
                .map(ModCatalog.Mod::name).toList();
        Component heading = null;
        Component line = null;
        // The notice shows one thing, in this order of priority: an update, then the parent, then
        // the children.
        if (update != null) {
            heading = Component.translatableWithFallback("glazedmenu.mods.update", "Update available");
            line = Component.literal(mod.version() + " → " + update);
        } else if (ModCatalog.isChild(mod)) {
            heading = Component.translatableWithFallback("glazedmenu.mods.part_of", "Part of");
            line = Component.literal(Names.modName(mod.parent()));
        } else if (!children.isEmpty()) {
            heading = Component.translatableWithFallback("glazedmenu.mods.includes", "Includes");
            line = Component.literal(String.join(", ", children));
        }

        // The description, below the buttons, down to the notice or the pane's end.
        int lineY = panelTop() + 44 + FlatButton.HEIGHT + 8;
        // The description stops above the notice when there is one, otherwise near the pane's
        // bottom.
        int bottom = heading != null ? updateTop() - 4 : this.height - 8 - 6;
        String description = mod.description().isBlank()
                ? Component.translatableWithFallback("glazedmenu.mods.no_description", "No description.").getString() : mod.description();
        for (String text : this.font.splitPlain(description, width)) {
            // Stops before a line would pass the bottom, cutting the description off instead of
            // overlapping the notice.
            if (lineY + 9 > bottom) break;
            ConfigStyle.text(graphics, this.font, Component.literal(text), x, lineY, width, ConfigStyle.colors().textDim());
            lineY += 10;
        }

        if (heading == null) {
            return;
        }
        int noticeY = updateTop();
        int headingWidth = this.font.width(heading);
        ConfigStyle.text(graphics, this.font, heading, x, noticeY, width, ConfigStyle.accent());
        // A one-pixel rule runs from 6 pixels after the heading to the pane's right edge.
        graphics.fill(x + headingWidth + 6, noticeY + 4, x + width, noticeY + 5, ConfigStyle.colors().panelBorder());
        ConfigStyle.text(graphics, this.font, line, x, noticeY + 12, width, ConfigStyle.colors().text());
    }

    // Rows

    private final class ModRows extends ObjectSelectionList<Row> {
        ModRows(Minecraft minecraft, int width, int height, int y) {
            // ROW_HEIGHT is the list's default row height; each entry passes its own height to
            // addEntry.
            super(minecraft, width, height, y, ROW_HEIGHT);
        }

        void show(List<Row> rows) {
            // Replaces every entry; the list keeps no rows from the previous call.
            clearEntries();
            for (Row row : rows) {
                addEntry(row, row.height());
            }
        }

        @Override
        public int getRowWidth() {
            // Leaves a 4-pixel margin on each side of the list.
            return this.width - 8;
        }

        @Override
        public int getRowLeft() {
            return getX() + 2;
        }
    }

    private abstract static class Row extends ObjectSelectionList.Entry<Row> {
        abstract int height();

        public Component getNarration() {
            // Rows have no narration unless they override this; headings say nothing.
            return Component.empty();
        }
    }

    /** An unselectable label over the rows below it. */
    private static final class Heading extends Row {
        private final Component name;

        Heading(Component name) {
            // A bold copy, so the caller's component is not restyled.
            this.name = name.copy().withStyle(ChatFormatting.BOLD);
        }

        @Override
        int height() {
            return HEADING_HEIGHT;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = Minecraft.getInstance().font;
            ConfigStyle.text(graphics, font, this.name, getX() + 2, getY() + 3, getWidth() - 4, ConfigStyle.colors().textDim());
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Clicks on a heading are not consumed, and it never becomes the choice.
            return false;
        }
    }

    /** One mod: its name, version and marks; a click chooses it. */
    private final class ModRow extends Row {
        private final ModCatalog.Mod mod;
        private final int depth;

        ModRow(ModCatalog.Mod mod, int depth) {
            this.mod = mod;
            this.depth = depth;
        }

        @Override
        int height() {
            return ROW_HEIGHT;
        }

        @Override
        public Component getNarration() {
            return Component.literal(this.mod.name());
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = Minecraft.getInstance().font;
            // Nesting shifts the row right and narrows it by the same amount; depth 2 moves it 20
            // pixels in.
            int x = getX() + this.depth * INDENT, y = getY() + 1, width = getWidth() - this.depth * INDENT, height = getHeight() - 2;
            boolean chosen = this.mod.id().equals(GlazedModsScreen.this.chosen);
            // The chosen row is tinted toward the accent, a hovered row uses the hover color, and
            // the rest are slightly translucent.
            ConfigStyle.rect(graphics, x, y, width, height, chosen
                    ? ConfigStyle.mix(ConfigStyle.colors().button(), ConfigStyle.accent(), 0.22F)
                    : hovered ? ConfigStyle.colors().buttonHover() : ConfigStyle.withAlpha(ConfigStyle.colors().button(), 176));
            ConfigStyle.outline(graphics, x, y, width, height, chosen ? ConfigStyle.withAlpha(ConfigStyle.accent(), 224) : ConfigStyle.colors().panelBorder());

            // The icon is a star for a favorite, a chevron for a nested mod, and a grid otherwise.
            boolean favorite = ModMarks.isFavorite(this.mod.id());
            (favorite ? ConfigIcons.STAR : this.depth > 0 ? ConfigIcons.CHEVRON : ConfigIcons.GRID)
                    .draw(graphics, x + 5, y + (height - 10) / 2, 10, favorite ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
            boolean hidden = ModMarks.isHidden(this.mod.id());
            String update = ModUpdates.update(this.mod);
            // When an update is known, the version column shows the target version instead of the
            // current one.
            Component version = Component.literal(update != null ? "→ " + update : this.mod.version());
            // The version column is capped at a third of the row, so long versions cannot push out
            // the name.
            int versionWidth = Math.min(font.width(version), width / 3);
            ConfigStyle.text(graphics, font, version, x + width - 5 - versionWidth, y + (height - 8) / 2, versionWidth,
                    update != null ? ConfigStyle.accent() : ConfigStyle.colors().textMuted());
            // The name starts after the 10-pixel icon and its margins, and ends before the version
            // column. Hidden mods use the muted color.
            ConfigStyle.text(graphics, font, Component.literal(this.mod.name()), x + 20, y + (height - 8) / 2, width - 30 - versionWidth,
                    hidden ? ConfigStyle.colors().textMuted() : ConfigStyle.colors().text());
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // A click makes this mod the choice and consumes the event.
            choose(this.mod.id());
            return true;
        }
    }
}
