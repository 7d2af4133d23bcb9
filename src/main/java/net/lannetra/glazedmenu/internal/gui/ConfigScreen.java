/*
 * Shows one config for editing and keeps every widget in step with a ConfigEditSession that holds
 * the unsaved edits. The constructor works out the tabs once; init, which runs again on each
 * rebuildWidgets, lays out the top bar, the tab rail, the list and the bottom buttons, then calls
 * rebuildList, which turns the selected tab, or every tab's matches during a search, into rows and
 * records them as the shown values. Value rows are cached per value so that an editor holding
 * unparsable text survives rebuilds. Button states are refreshed from the session each tick and
 * each frame, and closing with unsaved edits asks before they are discarded.
 */
package net.lannetra.glazedmenu.internal.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigGroup;
import net.lannetra.glazedmenu.api.config.ConfigNode;
import net.lannetra.glazedmenu.api.config.ConfigScope;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.internal.config.ConfigProfiles;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.source.Access;
import net.lannetra.glazedmenu.internal.source.ConfigSources;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfig;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The editor for one config. Its groups are tabs in a rail at the left; the selected group's
 * values are listed with their editors, and a search or the "Changed" filter narrows the list
 * (the search across every tab). Edits stay pending in a {@link ConfigEditSession} until Save
 * or Done, and can be undone and redone; the shown values can be set back to their defaults,
 * and saved as or filled from a profile. Values are only editable where the config's source
 * allows it.
 */
public final class ConfigScreen extends StyledScreen {
    /**
     * GLFW key codes for these letters, which equal their upper-case ASCII codes; keyPressed uses
     * them with Ctrl.
     */
    private static final int KEY_F = 70, KEY_S = 83, KEY_Y = 89, KEY_Z = 90;
    /**
     * Rail width and tab row height in pixels; the list starts just to the right of the rail.
     */
    private static final int RAIL_WIDTH = 92, TAB_HEIGHT = 22;

    private final @Nullable Screen parent;
    private final Config config;
    private final ConfigEditSession session;
    private final List<Tab> tabs = new ArrayList<>();
    /** Each value's row, kept across rebuilds so that its editor keeps a text it couldn't take. */
    private final Map<ConfigValue<?>, ConfigEntryList.ValueEntry> rows = new HashMap<>();
    /** Whether profiles can fill this config: only those {@link ConfigSources#all()} lists. */
    private final boolean profiled;

    /**
     * Index into tabs; rebuildList clamps it to the last tab, and with no tabs it isn't read.
     */
    private int selectedTab;
    /**
     * Kept as a field so init can give the rebuilt search box its text back; switching tabs clears
     * it.
     */
    private String query = "";
    /**
     * When set, only values off their default as shown, or with a pending edit or invalid text,
     * are listed (see passesFilter).
     */
    private boolean changedOnly;
    /**
     * Path of a value to scroll to once; init consumes and clears it so later rebuilds don't jump
     * back to it.
     */
    private @Nullable String focusPath;
    /** The values the list shows now: what reset, the status line and a new profile look at. */
    private List<ConfigValue<?>> shown = List.of();

    /**
     * Created in init and replaced on every rebuild; null before the first init, hence the null
     * checks in rebuildList, updateButtons and the drawing code.
     */
    private @Nullable StyledEditBox search;
    private @Nullable ConfigEntryList list;
    private @Nullable TabRail rail;
    private @Nullable FlatButton undoButton, redoButton, resetButton, saveButton, doneButton;

    private ConfigScreen(@Nullable Screen parent, Config config) {
        super(config.title(), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.parent = parent;
        this.config = config;
        // One session per screen; creating it registers it among the live sessions, so a save from
        // another screen of the same config reaches it through onConfigChanged.
        this.session = new ConfigEditSession(config);
        this.profiled = ConfigSources.all().contains(config);
        // A leading tab for the root's loose values exists only if at least one of them is
        // visible; it has no group and carries the config's title.
        if (config.root().children().stream().anyMatch(node -> node instanceof ConfigValue<?> value && this.session.isVisible(value))) {
            this.tabs.add(new Tab(null, config.title()));
        }
        for (ConfigNode node : config.root().children()) {
            // Each top-level group that isn't hidden and has a visible value gets a tab, in child
            // order; deeper groups appear as headings inside their top-level tab, not as tabs.
            if (node instanceof ConfigGroup group && !group.isHidden() && group.values().anyMatch(this.session::isVisible)) {
                this.tabs.add(new Tab(group, group.displayName()));
            }
        }
    }

    /**
     * The editor for the config, on its first tab, returning to {@code parent}.
     */
    public static Screen create(@Nullable Screen parent, Config config) {
        return new ConfigScreen(parent, config);
    }

    /**
     * The editor opened at a group (a dotted path whose first key names the tab), scrolled to a
     * value's row and with a search typed in, where given.
     */
    public static Screen createAt(@Nullable Screen parent, Config config, String groupPath, @Nullable String valuePath, @Nullable String query) {
        ConfigScreen screen = new ConfigScreen(parent, config);
        // Only the first key picks the tab: "render.shadows" selects the tab whose group key is
        // "render". With no match the screen opens on the first tab; with several matches the last
        // one wins.
        String tabKey = groupPath.contains(".") ? groupPath.substring(0, groupPath.indexOf('.')) : groupPath;
        for (int i = 0; i < screen.tabs.size(); i++) {
            Tab tab = screen.tabs.get(i);
            if (tab.group != null && tab.group.key().equals(tabKey)) screen.selectedTab = i;
        }
        // Not used here: init scrolls to this row once the list has been built.
        screen.focusPath = valuePath;
        if (query != null) screen.query = query;
        return screen;
    }

    private record Tab(@Nullable ConfigGroup group, Component name) {
    }

    // Layout

    @Override
    protected void init() {
        // The top bar is laid out right to left: mode toggle at the end, then Profiles when shown,
        // then Changed, then the search box; each position depends on the one before it.
        int barY = topBarWidgetY(FlatButton.HEIGHT);
        FlatButton mode = addModeToggleAtEnd(6);
        int changedRight = mode.getX();
        if (this.profiled) {
            FlatButton profiles = addRenderableWidget(FlatButton.icon(ConfigIcons.LIST,
                    Component.translatableWithFallback("glazedmenu.profiles.title", "Profiles"), button -> openProfiles()));
            profiles.setPosition(mode.getX() - 4 - FlatButton.HEIGHT, barY);
            changedRight = profiles.getX();
        }
        Component changedLabel = Component.translatableWithFallback("glazedmenu.filter.changed", "Changed");
        // The button is the label's text width plus 16 pixels of padding.
        int changedWidth = this.font.width(changedLabel) + 16;
        FlatButton changed = addRenderableWidget(FlatButton.of(changedLabel, changedWidth, button -> {
            // Toggling rebuilds every widget, because the button's style is fixed when it is
            // created and must show the new state.
            this.changedOnly = !this.changedOnly;
            rebuildWidgets();
        }).style(this.changedOnly ? FlatButton.Style.PRIMARY : FlatButton.Style.NORMAL)
                .tooltip(Component.translatableWithFallback("glazedmenu.filter.changed.tooltip", "Only the settings off their defaults or edited")));
        changed.setPosition(changedRight - 4 - changedWidth, barY);

        // A quarter of the frame width held between 70 and 160 pixels: a 500-pixel frame gives
        // 125, a 900-pixel frame gives 160.
        int searchWidth = Math.clamp(this.frameWidth() / 4, 70, 160);
        this.search = addRenderableWidget(new StyledEditBox(this.font, searchWidth, 18,
                Component.translatableWithFallback("glazedmenu.config.search", "Search settings")));
        this.search.setPosition(changed.getX() - 6 - searchWidth, topBarWidgetY(18));
        this.search.setPlaceholder(Component.translatableWithFallback("glazedmenu.config.search.hint", "Search\u2026 (Ctrl+F)"));
        this.search.setValue(this.query);
        // Typing refills the rail, since a non-blank query removes the selected tab's highlight,
        // then rebuilds the list at scroll 0 because the rows change wholesale.
        this.search.setResponder(text -> {
            this.query = text;
            if (this.rail != null) this.rail.fill();
            rebuildList(false);
        });

        int top = bodyTop(), height = bodyBottom() - top;
        // The constructors only take a y, so updateSizeAndPosition is needed to place the rail and
        // list at the frame's x.
        this.rail = addRenderableWidget(new TabRail(this.minecraft, RAIL_WIDTH, height - 8, top + 4));
        this.rail.updateSizeAndPosition(RAIL_WIDTH, height - 8, frameLeft() + 4, top + 4);
        this.rail.fill();
        // The list starts 4 pixels right of the rail and ends 4 pixels short of the frame's right
        // edge.
        int listX = frameLeft() + 4 + RAIL_WIDTH + 4;
        int listWidth = frameLeft() + frameWidth() - 4 - listX;
        this.list = addRenderableWidget(new ConfigEntryList(this.minecraft, listWidth, height - 8, top + 4));
        this.list.updateSizeAndPosition(listWidth, height - 8, listX, top + 4);

        // The bottom bar is laid out right to left as well: Done, Save, Reset, Redo, Undo, 4
        // pixels apart.
        int buttonY = barWidgetY(bottomBarY());
        this.doneButton = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 72, button -> done())
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
        this.doneButton.setPosition(frameLeft() + frameWidth() - 4 - 72, buttonY);
        this.saveButton = addRenderableWidget(FlatButton.of(Component.translatableWithFallback("glazedmenu.button.save_short", "Save"), 56, button -> save()));
        this.saveButton.setPosition(this.doneButton.getX() - 4 - 56, buttonY);
        this.resetButton = addRenderableWidget(FlatButton.icon(ConfigIcons.RESET,
                Component.translatableWithFallback("glazedmenu.button.reset.tooltip", "Sets the values shown here to their defaults"), button -> {
                    // Reset covers exactly the values now listed, so a search or the Changed
                    // filter narrows what gets reset; it is one undo step.
                    this.session.resetToDefaults(this.shown);
                    rebuildList(true);
                }));
        this.resetButton.setPosition(this.saveButton.getX() - 4 - FlatButton.HEIGHT, buttonY);
        this.redoButton = addRenderableWidget(FlatButton.icon(ConfigIcons.REDO,
                Component.translatableWithFallback("glazedmenu.button.redo", "Redo"), button -> redo()));
        this.redoButton.setPosition(this.resetButton.getX() - 4 - FlatButton.HEIGHT, buttonY);
        this.undoButton = addRenderableWidget(FlatButton.icon(ConfigIcons.UNDO,
                Component.translatableWithFallback("glazedmenu.button.undo", "Undo"), button -> undo()));
        this.undoButton.setPosition(this.redoButton.getX() - 4 - FlatButton.HEIGHT, buttonY);

        // Fills the list first, so the focus row can be found among its children below.
        rebuildList(true);
        if (this.focusPath != null) {
            for (ConfigEntryList.Entry entry : this.list.children()) {
                // Scrolls just far enough for that row to be on screen.
                if (entry instanceof ConfigEntryList.ValueEntry row && row.value().path().equals(this.focusPath)) this.list.ensureVisible(entry);
            }
            this.focusPath = null;
        }
        // Needs the shown values that rebuildList just recorded, so it must come after it.
        updateButtons();
    }

    @Override
    protected void repositionElements() {
        // A resize rebuilds everything; tab, query, filter and cached rows live in fields and so
        // carry over.
        rebuildWidgets();
    }

    private void selectTab(int index) {
        this.selectedTab = index;
        // A search lists every tab and would hide the choice, so switching tabs drops it.
        this.query = "";
        rebuildWidgets();
    }

    /** The visible values right in a group, without those of its subgroups. */
    private List<ConfigValue<?>> ownValues(ConfigGroup group) {
        List<ConfigValue<?>> values = new ArrayList<>();
        for (ConfigNode node : group.children()) {
            if (node instanceof ConfigValue<?> value && this.session.isVisible(value) && passesFilter(value)) values.add(value);
        }
        return values;
    }

    private boolean passesFilter(ConfigValue<?> value) {
        // A value passes the Changed filter when, as shown, it differs from its default, or has a
        // pending edit or invalid text; so an edit that sets a value back to its default stays
        // listed and can still be undone in view.
        return !this.changedOnly || !this.session.isDefault(value) || this.session.isModified(value);
    }

    /** Fills the list: the selected tab's values under their subgroups' headings, or every tab's matches while searching. */
    private void rebuildList(boolean keepScroll) {
        if (this.list == null) return;
        // Editor width is two fifths of the row width, held between 70 and 130: a 250-pixel row
        // gives 100.
        int editorWidth = Math.clamp(this.list.getRowWidth() * 2 / 5, 70, 130);
        List<ConfigEntryList.Entry> entries = new ArrayList<>();
        List<ConfigValue<?>> values = new ArrayList<>();
        Access access = this.session.access();
        // A config that can't be edited here still lists its values, inactive, under a warning row
        // saying why.
        if (access != Access.LOCAL) {
            entries.add(new ConfigEntryList.InfoEntry(switch (access) {
                case REMOTE -> Component.translatableWithFallback("glazedmenu.access.remote", "Kept by the server: changes can't be made here");
                case READ_ONLY -> Component.translatableWithFallback("glazedmenu.access.read_only", "These settings can only be viewed here");
                default -> Component.translatableWithFallback("glazedmenu.access.unavailable", "These settings aren't available here");
            }, ConfigStyle.colors().warning(), ConfigIcons.LOCK));
        }
        // Trimmed and lower-cased once here, because matches expects a lower-case query.
        String lowerQuery = this.query.trim().toLowerCase(Locale.ROOT);
        if (!lowerQuery.isEmpty()) {
            for (Tab tab : this.tabs) {
                // The root tab searches only its own loose values, a group tab searches
                // group.values(); both drop hidden values and apply the Changed filter before the
                // query.
                List<ConfigValue<?>> found = (tab.group == null ? ownValues(this.config.root()) : tab.group.values()
                        .filter(value -> this.session.isVisible(value) && passesFilter(value)).toList())
                        .stream().filter(value -> ConfigEntryList.matches(value, lowerQuery)).toList();
                if (found.isEmpty()) continue;
                // Each tab with hits gets a heading with its name before its rows; tabs without
                // hits add nothing.
                entries.add(new ConfigEntryList.InfoEntry(tab.name, ConfigStyle.accent(), ConfigIcons.CHEVRON));
                for (ConfigValue<?> value : found) entries.add(row(value, editorWidth));
                values.addAll(found);
            }
        } else if (!this.tabs.isEmpty()) {
            // Clamped so an index past the end selects the last tab.
            Tab tab = this.tabs.get(Math.min(this.selectedTab, this.tabs.size() - 1));
            if (tab.group == null) {
                addValues(entries, values, ownValues(this.config.root()), editorWidth);
            } else {
                addGroup(entries, values, tab.group, null, editorWidth);
            }
        }
        // values counts only value rows, so the warning row of a locked config doesn't stop the
        // empty note; a search message takes priority over the Changed one.
        if (values.isEmpty()) {
            entries.add(new ConfigEntryList.InfoEntry(!lowerQuery.isEmpty()
                    ? Component.translatableWithFallback("glazedmenu.no_results", "No settings match")
                    : this.changedOnly ? Component.translatableWithFallback("glazedmenu.config.none_changed", "Nothing here is changed")
                    : Component.translatableWithFallback("glazedmenu.config.empty", "Nothing to set here"),
                    ConfigStyle.colors().textDim(), ConfigIcons.SEARCH));
        }
        // Recorded before the list changes so that reset, the status line, the buttons and
        // profiles all see exactly these rows.
        this.shown = values;
        // Read before setEntries clears the list, and restored afterwards only when keepScroll
        // asks for it.
        double scroll = this.list.scrollAmount();
        this.list.setEntries(entries);
        this.list.setScrollAmount(keepScroll ? scroll : 0);
    }

    private void addValues(List<ConfigEntryList.Entry> entries, List<ConfigValue<?>> values, List<ConfigValue<?>> add, int editorWidth) {
        for (ConfigValue<?> value : add) entries.add(row(value, editorWidth));
        values.addAll(add);
    }

    /** The value's row, brought up to date with its slot unless it holds an invalid text; new at another width. */
    private ConfigEntryList.ValueEntry row(ConfigValue<?> value, int editorWidth) {
        ConfigEntryList.ValueEntry row = this.rows.get(value);
        // A cached row is reused only at the same editor width; a resize that changes the width
        // makes a fresh row, and with it a fresh editor.
        if (row == null || row.editorWidth() != editorWidth) {
            row = new ConfigEntryList.ValueEntry(this.session, value, value.displayName(), editorWidth);
            this.rows.put(value, row);
        } else if (this.session.slot(value).error().isEmpty()) {
            row.refresh();
        }
        return row;
    }

    /** A group's own values, then each subgroup under a heading naming the way down to it. */
    private void addGroup(List<ConfigEntryList.Entry> entries, List<ConfigValue<?>> values, ConfigGroup group, @Nullable Component heading, int editorWidth) {
        List<ConfigValue<?>> own = ownValues(group);
        // A heading appears only when the group has listed values of its own; an empty middle
        // group gets none, but its subgroups still appear under their full path.
        if (heading != null && !own.isEmpty()) entries.add(new ConfigEntryList.InfoEntry(heading, ConfigStyle.accent(), ConfigIcons.CHEVRON));
        addValues(entries, values, own, editorWidth);
        for (ConfigNode node : group.children()) {
            if (node instanceof ConfigGroup child && !child.isHidden()) {
                // Headings chain the names below the tab's group: its subgroup b is headed "b",
                // and b's child c is headed "b › c".
                Component name = heading == null ? child.displayName() : heading.copy().append(" \u203a ").append(child.displayName());
                addGroup(entries, values, child, name, editorWidth);
            }
        }
    }

    // Actions

    private void undo() {
        this.session.undo();
        // Keeps the scroll position so the user stays where the change happened; the rebuild
        // refreshes rows to the restored values.
        rebuildList(true);
    }

    private void redo() {
        this.session.redo();
        rebuildList(true);
    }

    private void save() {
        // Ctrl+S reaches this even while the Save button is disabled, so invalid values or no
        // edits end it here.
        if (this.session.hasErrors() || this.session.modifiedCount() == 0) return;
        this.session.saveAndNotify();
        // Saving may hand the values back to another screen (the game rules go back to world creation).
        if (this.minecraft.gui.screen() == this) rebuildList(true);
    }

    private void done() {
        if (this.session.hasErrors()) return;
        // A failed save keeps the screen open with the edits still pending; with no edits Done
        // just leaves.
        if (this.session.modifiedCount() > 0 && !this.session.saveAndNotify()) return;
        // Saving may already have moved to another screen; leaving from here would then replace
        // that screen.
        if (this.minecraft.gui.screen() == this) leave(this.parent);
    }

    private void openProfiles() {
        // Profiles get the listed values only while a search or the Changed filter narrows the
        // list, otherwise an empty list.
        List<ConfigValue<?>> listed = this.changedOnly || !this.query.isBlank() ? List.copyOf(this.shown) : List.of();
        this.minecraft.gui.setScreen(new ProfilesPopup(this, this.theme, listed, this::useProfile));
    }

    /** Fills in a profile's values for this config as unsaved edits. */
    private void useProfile(String name) {
        // A profile with no entry for this config changes nothing.
        Map<ConfigValue<?>, Object> values = ConfigProfiles.resolve(name).get(this.config);
        if (values == null) return;
        // Values the session can't edit are dropped; the LinkedHashMap keeps the profile's order,
        // and the merge function is never reached because the source keys are distinct.
        Map<ConfigValue<?>, Object> editable = values.entrySet().stream().filter(entry -> this.session.isEditable(entry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, java.util.LinkedHashMap::new));
        // All filled-in values become one undo step and stay unsaved until Save or Done.
        this.session.edit(editable);
        rebuildList(true);
    }

    @Override
    public void tick() {
        super.tick();
        // Refreshed every tick so edits made inside the editors show in the buttons without a
        // rebuild.
        updateButtons();
    }

    private void updateButtons() {
        // Before init has created the buttons there is nothing to update.
        if (this.doneButton == null || this.saveButton == null || this.resetButton == null || this.undoButton == null || this.redoButton == null) return;
        boolean editable = this.session.access() == Access.LOCAL;
        int modified = this.session.modifiedCount();
        this.undoButton.active = this.session.canUndo();
        this.redoButton.active = this.session.canRedo();
        // Reset is on only when some listed value is off its default as shown.
        this.resetButton.active = editable && this.shown.stream().anyMatch(value -> !this.session.isDefault(value));
        this.saveButton.active = editable && modified > 0 && !this.session.hasErrors();
        // Only invalid values block Done; with no edits it just closes.
        this.doneButton.active = !this.session.hasErrors();
        // With invalid values the tooltip lists each one under a heading; with edits it says Done
        // also saves; with neither there is no tooltip.
        this.doneButton.setTooltip(this.session.hasErrors()
                ? Tooltip.create(Component.translatableWithFallback("glazedmenu.button.save.errors", "Fix the invalid values first:").append("\n")
                .append(this.session.errors().stream().map(Component::getString).collect(Collectors.joining("\n"))))
                : modified > 0 ? Tooltip.create(Component.translatableWithFallback("glazedmenu.button.done.tooltip", "Save and close")) : null);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Ctrl shortcuts: F focuses the search, S saves, Z undoes or with Shift redoes, Y redoes;
        // each consumes the key even when it changes nothing.
        if (event.hasControlDownWithQuirk()) {
            switch (event.key()) {
                case KEY_F -> {
                    if (this.search != null) setFocused(this.search);
                    return true;
                }
                case KEY_S -> {
                    save();
                    return true;
                }
                case KEY_Z -> {
                    if (event.hasShiftDown()) redo();
                    else undo();
                    return true;
                }
                case KEY_Y -> {
                    redo();
                    return true;
                }
                default -> {
                }
            }
        }
        return super.keyPressed(event);
    }

    // Drawing

    @Override
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractPanels(graphics, mouseX, mouseY, partialTick);
        // Also refreshed right before drawing, so a change made during this frame shows without
        // waiting for a tick.
        updateButtons();
        int top = bodyTop(), height = bodyBottom() - top;
        ConfigStyle.panel(graphics, frameLeft(), top, RAIL_WIDTH + 8, height);
        // Two panels: the rail's, RAIL_WIDTH plus 8 wide, and the list's filling the rest of the
        // frame.
        ConfigStyle.panel(graphics, frameLeft() + RAIL_WIDTH + 8, top, frameWidth() - RAIL_WIDTH - 8, height);

        String file = this.session.fileName();
        // The source's file name, when there is one, follows the title after a middle dot.
        Component title = file.isEmpty() ? this.title : this.title.copy().append(" \u00b7 " + file);
        // The title may run up to 8 pixels short of the search box.
        int titleRight = this.search != null ? this.search.getX() - 8 : this.width;
        extractTitle(graphics, title, titleRight - frameLeft() - 8, (g, x, y, size) -> {
            ConfigIcons.SLIDERS.draw(g, x, y, size, ConfigStyle.accent());
            return true;
        });
        // Hovering the title area of a file-backed external config shows the file's absolute,
        // normalized path.
        if (this.config instanceof ExternalConfig external && external.file() != null
                && mouseX >= frameLeft() && mouseX < titleRight && mouseY >= topBarY() && mouseY < topBarY() + topBarHeight()) {
            graphics.setTooltipForNextFrame(this.font, Component.literal(external.file().toAbsolutePath().normalize().toString()), mouseX, mouseY);
        }

        int x = frameLeft() + 8;
        int textY = bottomBarY() + 10;
        // The scope badge comes first; badge returns its width, and the status text starts 6
        // pixels after it.
        x += ConfigStyle.badge(graphics, this.font, scopeName(this.config.scope()), x, textY - 2, ConfigStyle.accent()) + 6;
        int errors = this.session.errors().size();
        int modified = this.session.modifiedCount();
        long changed = this.shown.stream().filter(value -> !this.session.isDefault(value)).count();
        // Status priority: the invalid count, then the unsaved count, then the listed count with
        // how many of those are off their default.
        Component status = errors > 0 ? Component.translatableWithFallback("glazedmenu.status.errors", "%s invalid", errors)
                : modified > 0 ? Component.translatableWithFallback("glazedmenu.status.modified", "%s unsaved", modified)
                : Component.translatableWithFallback("glazedmenu.status.shown", "%s settings \u00b7 %s changed", this.shown.size(), changed);
        int right = this.undoButton != null ? this.undoButton.getX() - 8 : this.width;
        ConfigStyle.text(graphics, this.font, status, x, textY, right - x,
                errors > 0 ? ConfigStyle.colors().error() : modified > 0 ? ConfigStyle.colors().modified() : ConfigStyle.colors().textMuted());
    }

    private static Component scopeName(ConfigScope scope) {
        return switch (scope) {
            case CLIENT -> Component.translatableWithFallback("glazedmenu.scope.client", "Client");
            case WORLD -> Component.translatableWithFallback("glazedmenu.scope.world", "World");
        };
    }

    // Closing

    @Override
    protected @Nullable Screen parentScreen() {
        return this.parent;
    }

    @Override
    public void onClose() {
        // No edits means closing straight away; otherwise a confirm popup takes the screen's
        // place.
        if (this.session.modifiedCount() == 0) {
            leave(this.parent);
            return;
        }
        // Discarding returns to the parent without saving; cancelling shows this screen again,
        // whose session still holds the edits.
        this.minecraft.gui.setScreen(new ConfirmPopup(this, this.theme,
                Component.translatableWithFallback("glazedmenu.discard.title", "Discard changes?"),
                Component.translatableWithFallback("glazedmenu.discard.message", "%s unsaved changes will be lost.", this.session.modifiedCount()),
                Component.translatableWithFallback("glazedmenu.discard.yes", "Discard"), true,
                discard -> this.minecraft.gui.setScreen(discard ? this.parent : this)));
    }

    /** Coming back sees anything that changed underneath while the screen was away. */
    @Override
    public void added() {
        super.added();
        // Runs each time the screen is shown again, including on return from the profiles or
        // confirm popups.
        this.session.onConfigChanged();
    }

    /** The tabs: one button per group, scrolling when there are more than fit. */
    private final class TabRail extends ContainerObjectSelectionList<TabRail.TabEntry> {
        TabRail(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, TAB_HEIGHT);
        }

        void fill() {
            // Rebuilt from scratch so each button's style is fixed from the current selected tab
            // and query.
            clearEntries();
            for (int i = 0; i < ConfigScreen.this.tabs.size(); i++) addEntry(new TabEntry(i));
        }

        @Override
        public int getRowWidth() {
            // Matches the RAIL_WIDTH - 6 width given to each tab button.
            return this.width - 6;
        }

        private final class TabEntry extends ContainerObjectSelectionList.Entry<TabEntry> {
            private final FlatButton button;

            TabEntry(int index) {
                Tab tab = ConfigScreen.this.tabs.get(index);
                // Highlighted only without a search, because a search lists every tab.
                boolean selected = index == ConfigScreen.this.selectedTab && ConfigScreen.this.query.isBlank();
                // Captures the index, so pressing selects that tab, clears the search and rebuilds
                // the screen.
                this.button = FlatButton.of(tab.name, RAIL_WIDTH - 6, pressed -> selectTab(index))
                        .style(selected ? FlatButton.Style.PRIMARY : FlatButton.Style.GHOST);
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                // Positioned every frame because the rail can scroll.
                this.button.setPosition(getContentX(), getContentY() + (getContentHeight() - this.button.getHeight()) / 2);
                this.button.extractRenderState(graphics, mouseX, mouseY, partialTick);
            }

            @Override
            public List<? extends GuiEventListener> children() {
                return List.of(this.button);
            }

            @Override
            public List<? extends NarratableEntry> narratables() {
                return List.of(this.button);
            }
        }
    }
}
