/*
 * Shows every key binding in a scrollable list, with a sidebar of filter and category tabs, a
 * search box, sort modes and bulk reset and unbind. replace() puts it in place of the game's key
 * binds screen, or puts GameControlsScreen in place of the controls screen. The constructor sorts
 * the mappings and builds the tabs, and init lays out the widgets and calls rebuildEntries.
 * rebuildEntries recomputes conflicts, filters by tab and query, sorts, and turns the result into
 * rows. Clicking a row's key button sets capturing, and the next key or mouse press goes through
 * bind to GlazedPlatform. keysChanged then sets dirty, and tick rebuilds the list. The sort mode
 * is static and shared by every instance, and the options are saved when the screen is removed.
 */
package net.lannetra.glazedmenu.internal.keys;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.core.Names;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

public final class GlazedKeysScreen extends StyledScreen {
    /**
     * Compared against the runtime class name of the screen about to open, so the game's screens
     * are matched by name and never referenced as types.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.options.controls.KeyBindsScreen";
    private static final String VANILLA_CONTROLS = "net.minecraft.client.gui.screens.options.controls.ControlsScreen";

    /**
     * Compared with event.key() for the Ctrl+F shortcut that moves focus to the search box.
     */
    private static final int KEY_F = 70;
    /**
     * Below this screen width the sidebar is not built, and rebuildEntries falls back to the first
     * (All) tab whatever selectedTab holds.
     */
    private static final int SIDEBAR_MIN_SCREEN_WIDTH = 420;
    /**
     * Width of each row's key button; the row's name column is measured from that button's left
     * edge.
     */
    private static final int KEY_WIDTH = 110;
    /** How the key binds are ordered; kept for the session. */
    private static Sort sort = Sort.CATEGORY;

    private final @Nullable Screen parent;
    private final Options options;
    private final List<KeyMapping> mappings;

    /**
     * Four fixed filter tabs at indexes 0 to 3, then one tab per distinct category in the order it
     * first appears among the sorted mappings. selectedTab and TabEntry.index are indexes into
     * this list.
     */
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Maps each bound key bind to the others on the same key. findConflicts refills it on every
     * rebuild, and KeyRow reads it in its constructor, so rows must be built after the refill.
     */
    private final Map<KeyMapping, List<KeyMapping>> conflicts = new HashMap<>();

    /**
     * Index into tabs; it only takes effect when the sidebar is shown and the query is empty.
     */
    private int selectedTab;
    /**
     * Raw search text; init writes it back into the new search box, so it survives rebuildWidgets.
     */
    private String query = "";
    private boolean sidebar;
    private int sidebarWidth;
    /**
     * Scroll amount carried across a re-layout; -1 means there is nothing to restore.
     */
    private double restoreScroll = -1;
    /**
     * Right edge for the status text, set in init to 8 pixels left of the sort button.
     */
    private int statusRight;
    /**
     * Set by keysChanged so that the next tick rebuilds the list once, however many changes
     * happened before it.
     */
    private boolean dirty;

    private @Nullable Rows list;
    private @Nullable StyledEditBox search;
    private @Nullable FlatButton resetButton;
    private @Nullable FlatButton unbindButton;
    private @Nullable FlatButton findKeyButton;

    /**
     * The mappings currently listed, in display order; the status count and both bulk actions work
     * on exactly these.
     */
    private List<KeyMapping> shown = List.of();

    /** Waiting for a key press to search for the key binds on that key. */
    private boolean findingKey;

    /** The key bind waiting for a new key; Escape unbinds it. */
    private @Nullable KeyMapping capturing;

    /**
     * First modifier key pressed while capturing, paired with the next key; UNKNOWN when no
     * modifier is held.
     */
    private InputConstants.Key heldModifier = InputConstants.UNKNOWN;

    public GlazedKeysScreen(@Nullable Screen parent, Options options) {
        super(Component.translatable("controls.keybinds.title"), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.parent = parent;
        this.options = options;

        // Sorting a clone leaves the order of options.keyMappings untouched; Arrays.sort uses
        // KeyMapping's own compareTo, which gives the category sort its order.
        KeyMapping[] sorted = options.keyMappings.clone();
        Arrays.sort(sorted);
        this.mappings = List.of(sorted);

        this.tabs.add(new Tab(Kind.ALL, null));
        this.tabs.add(new Tab(Kind.CONFLICTS, null));
        this.tabs.add(new Tab(Kind.CHANGED, null));
        this.tabs.add(new Tab(Kind.UNBOUND, null));
        // Adds a category tab the first time a category is seen. The fixed tabs have a null
        // category, so equals never matches them.
        for (KeyMapping mapping : this.mappings) {
            if (this.tabs.stream().noneMatch(tab -> mapping.getCategory().equals(tab.category()))) {
                this.tabs.add(new Tab(Kind.CATEGORY, mapping.getCategory()));
            }
        }
    }

    /**
     * The screen to show in place of the given one: this screen for the vanilla key binds,
     * the controls screen for the vanilla controls, otherwise the given one unchanged.
     */
    public static @Nullable Screen replace(@Nullable Screen screen) {
        // A null screen passes through as null.
        if (screen == null) {
            return null;
        }
        Minecraft minecraft = Minecraft.getInstance();
        String name = screen.getClass().getName();
        // Each swap also needs its setting on; otherwise the given screen is returned. The new
        // screen's parent is whatever minecraft.gui.screen() returns when the swap happens.
        if (name.equals(VANILLA) && GlazedSettings.replaceKeyBinds()) {
            return new GlazedKeysScreen(minecraft.gui.screen(), minecraft.options);
        }
        if (name.equals(VANILLA_CONTROLS) && GlazedSettings.replaceControls()) {
            return new GameControlsScreen(minecraft.gui.screen(), minecraft.options);
        }
        return screen;
    }

    /** The sidebar tabs: everything, three filters, and one per category. */
    private enum Kind {
        ALL, CONFLICTS, CHANGED, UNBOUND, CATEGORY
    }

    /** How the list is ordered: the game's order under each category, or flat by name or by key. */
    private enum Sort {
        CATEGORY("glazedmenu.keys.sort.category", "Category"),
        NAME("glazedmenu.keys.sort.name", "Name"),
        KEY("glazedmenu.keys.sort.key", "Key");

        private final String key;
        private final String fallback;

        Sort(String key, String fallback) {
            this.key = key;
            this.fallback = fallback;
        }

        /**
         * Nests the translated mode name into the "Sort: %s" label.
         */
        Component label() {
            return Component.translatableWithFallback(
                    "glazedmenu.keys.sort", "Sort: %s",
                    Component.translatableWithFallback(this.key, this.fallback));
        }
    }

    /**
     * category is null for the four fixed kinds and is read only for CATEGORY. As a record it
     * compares by kind and category, which lets it serve as a key in counts.
     */
    private record Tab(Kind kind, @Nullable KeyMapping.Category category) {
        Component name() {
            return switch (this.kind) {
                case ALL -> Component.translatableWithFallback("glazedmenu.keys.tab.all", "All");
                case CONFLICTS -> Component.translatableWithFallback("glazedmenu.keys.tab.conflicts", "Conflicts");
                case CHANGED -> Component.translatableWithFallback("glazedmenu.keys.tab.changed", "Changed");
                case UNBOUND -> Component.translatableWithFallback("glazedmenu.keys.tab.unbound", "Unbound");
                case CATEGORY -> this.category.label();
            };
        }
    }

    @Override
    protected void init() {
        // sidebarWidth is a fifth of the screen width clamped to 100..150: a 420-wide screen gives
        // 84, raised to 100; 600 gives 120; 900 gives 180, capped at 150.
        this.sidebar = this.width >= SIDEBAR_MIN_SCREEN_WIDTH;
        this.sidebarWidth = this.sidebar ? Math.clamp(this.width / 5, 100, 150) : 0;

        int top = bodyTop();
        int bottom = bodyBottom();
        int height = bottom - top;

        // A quarter of the screen width clamped to 90..180; for example 500 gives 125.
        int searchWidth = Math.clamp(this.width / 4, 90, 180);
        this.search = addRenderableWidget(new StyledEditBox(this.font, searchWidth, 18,
                Component.translatableWithFallback("glazedmenu.keys.search", "Search key binds")));
        // Leaves 6 + FlatButton.HEIGHT + 10 pixels free at the frame's right end for the mode
        // toggle added below.
        this.search.setPosition(frameLeft() + frameWidth() - 6 - FlatButton.HEIGHT - 10 - searchWidth, topBarY() + 5);
        this.search.setPlaceholder(Component.translatableWithFallback("glazedmenu.keys.search.hint", "Name, key, @mod… (Ctrl+F)"));
        this.search.setTooltip(Tooltip.create(Component.translatableWithFallback("glazedmenu.keys.search.tooltip", """
                Finds key binds by name, key, category or mod.
                @mod lists one mod's.
                =key lists the ones bound to exactly that key.""")));
        // The value is set before the responder is installed, so restoring the saved query on a
        // re-init does not reach the responder's rebuild and scroll reset.
        this.search.setValue(this.query);
        // Each edit stores the text, rebuilds the list and scrolls back to the top, since the old
        // offset belongs to a different result set.
        this.search.setResponder(value -> {
            this.query = value;
            rebuildEntries();
            if (this.list != null) {
                this.list.setScrollAmount(0);
            }
        });
        addModeToggleAtEnd(6).setY(this.search.getY() - 1);
        Component find = Component.translatableWithFallback("glazedmenu.keys.find", "By Key");
        int findWidth = font.width(find) + 14;
        // Enters find mode and drops any pending capture, so the next key or click becomes a
        // search rather than a binding.
        this.findKeyButton = addRenderableWidget(FlatButton.of(find, findWidth, b -> {
                    this.findingKey = true;
                    this.capturing = null;
                }).tooltip(Component.translatableWithFallback("glazedmenu.keys.find.tooltip", "Press a key to list the key binds on it")));
        this.findKeyButton.setHeight(18);
        // The 22-pixel gap leaves room for the search icon that extractPanels draws 14 pixels left
        // of the search box.
        this.findKeyButton.setPosition(this.search.getX() - 22 - findWidth, this.search.getY());

        if (this.sidebar) {
            int rowWidth = this.sidebarWidth - 8;
            // The entries hold only indexes into tabs. updateSizeAndPosition sets the x position,
            // which the constructor does not take.
            TabList tabList = addRenderableWidget(new TabList(this.minecraft, rowWidth, height - 8, top + 4));
            tabList.updateSizeAndPosition(rowWidth, height - 8, frameLeft() + 4, top + 4);
            List<TabEntry> tabs = new ArrayList<>();
            for (int i = 0; i < this.tabs.size(); i++) {
                tabs.add(new TabEntry(i));
            }
            tabList.replaceEntries(tabs);
        }

        int contentLeft = contentX();
        int contentWidth = frameLeft() + frameWidth() - contentLeft;
        // Inset by 4 pixels on each side of the content panel.
        this.list = addRenderableWidget(new Rows(this.minecraft, contentWidth - 8, height - 8, top + 4));
        this.list.updateSizeAndPosition(contentWidth - 8, height - 8, contentLeft + 4, top + 4);

        int barY = barWidgetY(bottomBarY());
        FlatButton done = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, b -> onClose())
                .style(FlatButton.Style.PRIMARY)
                .withIcon(ConfigIcons.CHECK));
        done.setPosition(frameLeft() + frameWidth() - 4 - 84, barY);
        // Below 600 pixels wide, Reset and Unbind shrink to icon-only buttons.
        boolean narrow = this.width < 600;
        Component reset = Component.translatableWithFallback("glazedmenu.button.reset", "Reset");
        Component resetTip = Component.translatableWithFallback("glazedmenu.keys.reset.tooltip",
                "Sets the key binds shown here to their defaults");
        this.resetButton = addRenderableWidget(
                (narrow
                        ? FlatButton.icon(ConfigIcons.RESET, reset, b -> confirmReset()).style(FlatButton.Style.NORMAL)
                        : FlatButton.of(reset, 64, b -> confirmReset())
                        .withIcon(ConfigIcons.RESET)
                ).tooltip(resetTip));
        // The bottom bar is laid out right to left: Done, Reset, Unbind, then Sort, each placed
        // from the x of the button before it, so these steps must keep this order.
        this.resetButton.setPosition(done.getX() - 4 - this.resetButton.getWidth(), barY);
        Component unbind = Component.translatableWithFallback("glazedmenu.keys.unbind", "Unbind");
        Component unbindTip = Component.translatableWithFallback("glazedmenu.keys.unbind.tooltip",
                "Takes the key off every key bind shown here");
        this.unbindButton = addRenderableWidget((
                narrow
                        ? FlatButton.icon(ConfigIcons.CLOSE, unbind, b -> confirmUnbind()).style(FlatButton.Style.NORMAL)
                        : FlatButton.of(unbind, 70, b -> confirmUnbind())
                        .withIcon(ConfigIcons.CLOSE)
        ).tooltip(unbindTip));
        this.unbindButton.setPosition(this.resetButton.getX() - 4 - this.unbindButton.getWidth(), barY);
        // Sized to the widest of the three labels plus 12, so the button keeps its width as the
        // mode cycles; 60 is used only if the stream were empty.
        int sortWidth = Arrays.stream(Sort.values()).mapToInt(each -> this.font.width(each.label())).max().orElse(60) + 12;
        FlatButton sort = addRenderableWidget(FlatButton.of(GlazedKeysScreen.sort.label(),
                sortWidth,
                b -> {
                    // Steps CATEGORY to NAME to KEY and back to CATEGORY by ordinal modulo the
                    // number of modes.
                    GlazedKeysScreen.sort = Sort.values()[(GlazedKeysScreen.sort.ordinal() + 1) % Sort.values().length];
                    b.setMessage(GlazedKeysScreen.sort.label());
                    rebuildEntries();
                    if (this.list != null) {
                        this.list.setScrollAmount(0);
                    }
                }).tooltip(Component.translatableWithFallback("glazedmenu.keys.sort.tooltip",
                "The game's order under each category, or one list by name or by key")));
        sort.setPosition(this.unbindButton.getX() - 10 - sortWidth, barY);
        this.statusRight = sort.getX() - 8;

        // Runs last, once the list exists and sidebar is known; rebuildEntries returns early while
        // the list is null.
        rebuildEntries();
        // Applied after the rows are filled, so the saved amount is measured against the full list
        // height rather than an empty list.
        if (this.restoreScroll >= 0) {
            this.list.setScrollAmount(this.restoreScroll);
            this.restoreScroll = -1;
        }
    }

    private int contentX() {
        // With the sidebar, the content panel begins sidebarWidth + 6 pixels right of the frame's
        // left edge.
        return this.sidebar ? frameLeft() + this.sidebarWidth + 6 : frameLeft();
    }

    @Override
    protected void repositionElements() {
        if (this.list != null) {
            // rebuildWidgets runs init again, which makes a fresh list at the top, so the old
            // offset is kept here for init to restore.
            this.restoreScroll = this.list.scrollAmount();
        }
        rebuildWidgets();
    }

    @Override
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractPanels(graphics, mouseX, mouseY, partialTick);

        int top = bodyTop();
        int height = bodyBottom() - top;
        if (this.sidebar) {
            ConfigStyle.panel(graphics, frameLeft(), top, this.sidebarWidth, height, false);
        }
        int contentLeft = contentX();
        int panelWidth = frameLeft() + frameWidth() - contentLeft;
        ConfigStyle.panel(graphics, contentLeft, top, panelWidth, height);
        // A 2-pixel brand strip across the top of the content panel.
        GlazedBrand.fill(graphics, contentLeft + 1, top, panelWidth - 2, 2, 208);

        // The title may use the space up to the leftmost top-bar control, less 40, but never less
        // than 40 pixels.
        int controlsLeft = this.search != null ? this.search.getX() - 18 : this.width;
        if (this.findKeyButton != null) {
            controlsLeft = this.findKeyButton.getX();
        }
        extractTitle(graphics, this.title,
                Math.max(40, controlsLeft - frameLeft() - 40),
                (g, x, y, size) -> {
                    ConfigIcons.KEYBOARD.draw(g, x, y, size, ConfigStyle.accent());
                    return true;
                });
        if (this.search != null) {
            ConfigIcons.SEARCH.draw(graphics, this.search.getX() - 14, this.search.getY() + 4,
                    this.search.isFocused() ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
        }
        extractStatus(graphics);
    }

    private void extractStatus(GuiGraphicsExtractor graphics) {
        int x = frameLeft() + 10;
        int y = bottomBarY() + 10;
        int width = this.statusRight - x;
        if (width < 20) {
            return;
        }
        // Counts bind entries, not pairs: two binds on one key give 2.
        long conflicting = this.conflicts.size();
        long changed = this.mappings.stream().filter(mapping -> !mapping.isDefault()).count();
        Component text;
        int color;
        // Precedence: find mode, then capture, then totals for an unfiltered list, otherwise the
        // shown count.
        if (this.findingKey) {
            text = Component.translatableWithFallback("glazedmenu.keys.status.finding",
                    "Press the key to look for · Escape cancels");
            color = ConfigStyle.accent();
        } else if (this.capturing != null) {
            text = Component.translatableWithFallback("glazedmenu.keys.status.capturing",
                    "Press a key for %s · Escape unbinds it", name(this.capturing));
            color = ConfigStyle.accent();
        } else if (this.query.isBlank() && this.shown.size() == this.mappings.size()) {
            // Unfiltered: the totals; filtered, the count of what is shown.
            if (conflicting > 0) {
                ConfigIcons.WARNING.draw(graphics, x, y - 1, ConfigStyle.colors().error());
                x += 14;
                width -= 14;
                text = Component.translatableWithFallback("glazedmenu.keys.status.conflicts",
                        "%s key binds share a key", conflicting);
                color = ConfigStyle.colors().error();
            } else if (changed > 0) {
                text = Component.translatableWithFallback("glazedmenu.keys.status.changed",
                        "%s changed from their defaults", changed);
                color = ConfigStyle.colors().modified();
            } else {
                text = Component.translatableWithFallback("glazedmenu.keys.status.count",
                        "%s key binds", this.mappings.size());
                color = ConfigStyle.colors().textMuted();
            }
        } else {
            text = Component.translatableWithFallback("glazedmenu.keys.status.shown",
                    "%s of %s key binds", this.shown.size(), this.mappings.size());
            color = ConfigStyle.colors().textMuted();
        }
        ConfigStyle.text(graphics, this.font, text, x, y, width, color);
    }

    // ── Entries

    private static Component name(KeyMapping mapping) {
        return Component.translatable(mapping.getName());
    }

    /** Binds sharing a key with another, skipping unbound ones and pairs that are both at their defaults. */
    private void findConflicts() {
        // For each bound mapping, collects the others for which same() holds. Pairs where both are
        // at their defaults are skipped, so two default binds that share a key are not flagged,
        // but once either changes, the changed one lists the other.
        this.conflicts.clear();
        for (KeyMapping mapping : this.mappings) {
            if (mapping.isUnbound()) {
                continue;
            }
            List<KeyMapping> same = this.mappings.stream()
                    .filter(other -> other != mapping && mapping.same(other)
                            && (!mapping.isDefault() || !other.isDefault()))
                    .toList();
            if (!same.isEmpty()) {
                this.conflicts.put(mapping, same);
            }
        }
    }

    /**
     * The test behind each tab, used both for filtering and for the sidebar counts.
     */
    private boolean inTab(KeyMapping mapping, Tab tab) {
        return switch (tab.kind) {
            case ALL -> true;
            case CONFLICTS -> this.conflicts.containsKey(mapping);
            case CHANGED -> !mapping.isDefault();
            case UNBOUND -> mapping.isUnbound();
            case CATEGORY -> mapping.getCategory().equals(tab.category);
        };
    }

    /** The mod a key bind comes from, as the namespace of its category id. */
    private static String modOf(KeyMapping mapping) {
        // Vanilla categories give "minecraft", which Heading uses to leave out the mod suffix.
        return mapping.getCategory().id().getNamespace();
    }

    /**
     * The name of the key a bind is on, for "=key" searches; falls back to the
     * translated key message.
     */
    private static String keyName(KeyMapping mapping) {
        try {
            // Parses the saved key string back into a key and uses its display name; if the parse
            // throws, the bind's translated key message is used instead.
            return InputConstants.getKey(mapping.saveString()).getDisplayName().getString();
        } catch (RuntimeException ignored) {
            return mapping.getTranslatedKeyMessage().getString();
        }
    }

    private static boolean matches(KeyMapping mapping, String query) {
        // The mod matches by its id or by its display name.
        String mod = modOf(mapping);
        // The "@" prefix is stripped here so that the same mod test also serves plain searches.
        boolean ofMod = mod.contains(query.startsWith("@") ? query.substring(1) : query)
                || Names.modName(mod).toLowerCase(Locale.ROOT).contains(query.startsWith("@") ? query.substring(1) : query);
        if (query.startsWith("@")) {
            return ofMod;
        }
        if (query.startsWith("=")) {
            return !mapping.isUnbound()
                    && keyName(mapping).toLowerCase(Locale.ROOT).equals(query.substring(1).trim());
        }
        return ofMod
                || name(mapping).getString().toLowerCase(Locale.ROOT).contains(query)
                || mapping.getTranslatedKeyMessage().getString().toLowerCase(Locale.ROOT).contains(query)
                || mapping.getCategory().label().getString().toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * Cached per tab, because TabEntry asks for it every frame; rebuildEntries clears the cache,
     * so counts follow the latest changes.
     */
    private long count(Tab tab) {
        return this.counts.computeIfAbsent(tab, t -> this.mappings.stream().filter(mapping -> inTab(mapping, t)).count());
    }

    private final Map<Tab, Long> counts = new HashMap<>();

    private void rebuildEntries() {
        if (this.list == null) {
            return;
        }
        findConflicts();
        this.counts.clear();
        // The raw query is normalised once here; matches relies on it already being trimmed and
        // lowercased.
        String query = this.query.trim().toLowerCase(Locale.ROOT);
        // A search, or a missing sidebar, always uses the All tab. Math.min keeps a stale
        // selectedTab within the list.
        Tab tab = this.sidebar && query.isEmpty() ? this.tabs.get(Math.min(this.selectedTab, this.tabs.size() - 1)) : this.tabs.getFirst();

        // Copied into an ArrayList because toList() is unmodifiable and the sorts below need a
        // mutable list.
        List<KeyMapping> found = new ArrayList<>(this.mappings.stream()
                .filter(mapping -> inTab(mapping, tab) && (query.isEmpty() || matches(mapping, query)))
                .toList());
        // Category order keeps the stream's order of the sorted mappings. List.sort is stable, so
        // equal names or keys keep that order too.
        if (sort == Sort.NAME) {
            found.sort(Comparator.comparing(mapping -> name(mapping).getString().toLowerCase(Locale.ROOT)));
        } else if (sort == Sort.KEY) {
            // false sorts before true, so unbound binds go last and the rest are ordered by key
            // name.
            found.sort(Comparator.comparing((KeyMapping mapping) -> mapping.isUnbound())
                    .thenComparing(mapping -> keyName(mapping).toLowerCase(Locale.ROOT)));
        }
        this.shown = List.copyOf(found);

        List<Row> rows = new ArrayList<>();
        // Category headings only in category order; name and key orders are one flat list.
        KeyMapping.Category heading = null;
        for (KeyMapping mapping : found) {
            if (sort == Sort.CATEGORY && !mapping.getCategory().equals(heading)) {
                heading = mapping.getCategory();
                // A category tab already names its category.
                if (tab.kind != Kind.CATEGORY) {
                    rows.add(new Heading(heading));
                }
            }
            // Flat sorts name the category on each row, except inside a category tab, where every
            // row shares it.
            rows.add(new KeyRow(mapping, sort != Sort.CATEGORY && tab.kind != Kind.CATEGORY));
        }
        // A notice row stands in for an empty list; the default text covers CHANGED and any other
        // tab left empty without a query.
        if (found.isEmpty()) {
            Component empty;
            if (!query.isEmpty()) {
                empty = Component.translatableWithFallback("glazedmenu.keys.none.search", "No key binds match");
            } else {
                empty = switch (tab.kind) {
                    case CONFLICTS -> Component.translatableWithFallback("glazedmenu.keys.none.conflicts", "No key binds share a key");
                    case UNBOUND -> Component.translatableWithFallback("glazedmenu.keys.none.unbound", "Every key bind has a key");
                    default -> Component.translatableWithFallback("glazedmenu.keys.none.changed", "Every key bind is at its default");
                };
            }
            rows.add(new Notice(empty));
        }
        // The current offset is kept across the refill; callers that want the top set it to 0
        // afterwards.
        double scroll = this.list.scrollAmount();
        this.list.setRows(rows);
        this.list.setScrollAmount(scroll);
    }

    private void selectTab(int index) {
        // Clicking the selected tab with no query is a no-op. With a query, any tab click clears
        // the search, and the search responder then does the rebuild.
        if (index == this.selectedTab && this.query.isEmpty()) {
            return;
        }
        this.selectedTab = index;
        if (!this.query.isEmpty() && this.search != null) {
            this.search.setValue("");
        } else {
            rebuildEntries();
        }
        if (this.list != null) {
            this.list.setScrollAmount(0);
        }
    }

    // ── State

    @Override
    public void tick() {
        super.tick();
        // Rebuilds deferred by keysChanged run here, at most once per tick.
        if (this.dirty) {
            this.dirty = false;
            rebuildEntries();
        }
        // The bulk actions are active only when some shown key bind would change.
        if (this.resetButton != null) {
            // Recomputed every tick from shown, so Reset needs a changed bind and Unbind a bound
            // one among the listed rows.
            this.resetButton.active = this.shown.stream().anyMatch(mapping -> !mapping.isDefault());
        }
        if (this.unbindButton != null) {
            this.unbindButton.active = this.shown.stream().anyMatch(mapping -> !mapping.isUnbound());
        }
        if (this.findKeyButton != null) {
            this.findKeyButton.style(this.findingKey ? FlatButton.Style.PRIMARY : FlatButton.Style.NORMAL);
        }
    }

    /** Refreshes the key lookup after a change and rebuilds the list on the next tick. */
    private void keysChanged() {
        // The list itself is not rebuilt here; conflicts and rows keep showing the old state until
        // the next tick.
        KeyMapping.resetMapping();
        this.dirty = true;
    }

    private void bind(InputConstants.Key modifier, InputConstants.Key key) {
        // Does nothing unless a bind is being captured; clears the capture and the held modifier
        // before marking the list dirty.
        if (this.capturing == null) {
            return;
        }
        GlazedPlatform.get().bindKey(this.capturing, modifier, key);
        this.capturing = null;
        this.heldModifier = InputConstants.UNKNOWN;
        keysChanged();
    }

    private void confirmReset() {
        // Captured now, so the popup acts on the binds listed when Reset was clicked, even if the
        // list changes first.
        List<KeyMapping> keys = this.shown.stream().filter(mapping -> !mapping.isDefault()).toList();
        if (keys.isEmpty()) {
            return;
        }
        // Both outcomes return to this screen, which lays itself out again through init with the
        // saved query.
        this.minecraft.gui.setScreen(new ConfirmPopup(this, this.theme,
                Component.translatableWithFallback("glazedmenu.keys.reset.title", "Reset %s key binds?", keys.size()),
                Component.translatableWithFallback("glazedmenu.keys.reset.message",
                        "The changed key binds shown here go back to their defaults."),
                Component.translatableWithFallback("glazedmenu.button.reset", "Reset"),
                true, reset -> {
                    if (reset) {
                        keys.forEach(GlazedPlatform.get()::resetKey);
                        keysChanged();
                    }
                    this.minecraft.gui.setScreen(this);
                }));
    }

    private void confirmUnbind() {
        List<KeyMapping> keys = this.shown.stream().filter(mapping -> !mapping.isUnbound()).toList();
        if (keys.isEmpty()) {
            return;
        }
        this.minecraft.gui.setScreen(new ConfirmPopup(this, this.theme,
                Component.translatableWithFallback("glazedmenu.keys.unbind.title", "Unbind %s key binds?", keys.size()),
                Component.translatableWithFallback("glazedmenu.keys.unbind.message",
                        "The key binds shown here will have no key, until you give them one or reset them."),
                Component.translatableWithFallback("glazedmenu.keys.unbind", "Unbind"),
                true, unbind -> {
                    if (unbind) {
                        // Unbinding passes UNKNOWN as both the modifier and the key.
                        keys.forEach(mapping -> GlazedPlatform.get().bindKey(mapping, InputConstants.UNKNOWN, InputConstants.UNKNOWN));
                        keysChanged();
                    }
                    this.minecraft.gui.setScreen(this);
                }));
    }

    /**
     * Turns the pressed key into an "=" query, so setValue's responder rebuilds the list. Pressing
     * R gives "=R", which rebuildEntries lowercases to "=r" and matches binds whose key name is
     * "r".
     */
    private void findKey(InputConstants.Key key) {
        this.findingKey = false;
        if (this.search != null) {
            this.search.setValue("=" + key.getDisplayName().getString());
        }
    }

    // ── Input

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Find mode is checked first, so a click while finding never binds a key.
        if (this.findingKey) {
            findKey(InputConstants.Type.MOUSE.getOrCreate(event.button()));
            return true;
        }
        // While capturing, a click binds that mouse button.
        if (this.capturing != null) {
            // A click while capturing binds that mouse button along with any held modifier.
            bind(this.heldModifier, InputConstants.Type.MOUSE.getOrCreate(event.button()));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (this.findingKey) {
            // Escape cancels the search by key instead of closing the screen.
            if (event.isEscape()) {
                this.findingKey = false;
            } else {
                findKey(InputConstants.getKey(event));
            }
            return true;
        }
        if (this.capturing != null) {
            InputConstants.Key key = InputConstants.getKey(event);
            // Escape unbinds, the first modifier pressed is held, and any other key binds with the
            // held modifier. Ctrl then K gives bind(Ctrl, K); Ctrl then Shift binds Shift with
            // Ctrl as its modifier.
            if (event.isEscape()) {
                bind(InputConstants.UNKNOWN, InputConstants.UNKNOWN);
            } else if (GlazedPlatform.get().isKeyModifier(key) && this.heldModifier == InputConstants.UNKNOWN) {
                this.heldModifier = key;
            } else {
                bind(this.heldModifier, key);
            }
            return true;
        }
        if (event.hasControlDownWithQuirk() && event.key() == KEY_F && this.search != null) {
            setFocused(this.search);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // Releasing while a modifier is still held, with no key pressed after it, binds the
        // modifier on its own. After a bind, capturing is null, so later releases pass through.
        if (this.capturing != null && this.heldModifier != InputConstants.UNKNOWN) {
            bind(InputConstants.UNKNOWN, this.heldModifier);
            return true;
        }
        return super.keyReleased(event);
    }

    @Override
    protected @Nullable Screen parentScreen() {
        return this.parent;
    }

    @Override
    public void onClose() {
        leave(this.parent);
    }

    @Override
    public void removed() {
        // Runs whenever the screen is removed, so the options are written out on each change of
        // screen.
        this.options.save();
        super.removed();
    }

    // ── List widgets

    /** The key bind list, drawn without the vanilla background and separators. */
    private static final class Rows extends ContainerObjectSelectionList<Row> {
        Rows(Minecraft minecraft, int width, int height, int top) {
            // 26 is the default item height; setRows gives each row its own height.
            super(minecraft, width, height, top, 26);
        }

        @Override
        public int getRowWidth() {
            // Rows start 4 pixels in and leave 14 pixels in all, which keeps them clear of the
            // scrollbar at the right edge.
            return this.width - 14;
        }

        @Override
        public int getRowLeft() {
            return getX() + 4;
        }

        @Override
        protected int scrollBarX() {
            return getRight() - 5;
        }

        /**
         * Replaces every entry, using each row's own height: 24 for headings, 26 or 34 for key
         * rows, 30 for notices.
         */
        void setRows(List<Row> rows) {
            clearEntries();
            for (Row row : rows) {
                addEntry(row, row.height());
            }
        }

        @Override
        protected void extractListBackground(GuiGraphicsExtractor graphics) {
        }

        @Override
        protected void extractListSeparators(GuiGraphicsExtractor graphics) {
        }

        @Override
        protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            // Only drawn when the content overflows: a faint 3-pixel track, with a thumb shaded
            // between two brand colours.
            if (!scrollable()) {
                return;
            }
            int left = scrollBarX();
            ConfigStyle.rect(graphics, left, getY(), 3, getHeight(),
                    ConfigStyle.withAlpha(ConfigStyle.colors().text(), 20));
            graphics.fillGradient(left, scrollBarY(), left + 3, scrollBarY() + scrollerHeight(),
                    ConfigStyle.withAlpha(GlazedBrand.now(0F), 192), ConfigStyle.withAlpha(GlazedBrand.now(1F), 192));
        }
    }

    /**
     * Rows have no children by default; only KeyRow exposes its buttons for clicks and narration.
     */
    private abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {
        abstract int height();

        @Override
        public List<? extends GuiEventListener> children() {
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of();
        }
    }

    private final class Heading extends Row {
        private final Component name;

        Heading(KeyMapping.Category category) {
            // The "minecraft" namespace gets no mod suffix. Any other mod's display name is
            // appended in plain grey unless the label already contains it, ignoring case, so a
            // category labelled with its own mod's name is not repeated.
            String mod = category.id().getNamespace().equals("minecraft") ? "" : Names.modName(category.id().getNamespace());
            MutableComponent name = category.label().copy().withStyle(ChatFormatting.BOLD);
            if (!mod.isEmpty() && !name.getString().toLowerCase(Locale.ROOT).contains(mod.toLowerCase(Locale.ROOT))) {
                name.append(Component.literal(" · " + mod).withStyle(style -> style.withBold(false).withColor(ChatFormatting.GRAY)));
            }
            this.name = name;
        }

        @Override
        int height() {
            return 24;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = GlazedKeysScreen.this.font;
            int left = getX() + 6;
            // Text sits 12 pixels above the row's bottom, so headings read close to the binds
            // under them.
            int y = getY() + getHeight() - 12;
            int accent = ConfigStyle.accent();
            // Capped at the row width less 40; the accent rule runs from 6 pixels after the text
            // to 4 pixels before the right edge.
            int textWidth = Math.min(font.width(this.name), getWidth() - 40);
            ConfigIcons.CHEVRON.draw(graphics, left, y - 1, accent);
            ConfigStyle.text(graphics, font, this.name, left + 12, y, textWidth, accent);
            graphics.fill(left + 12 + textWidth + 6, y + 4, getX() + getWidth() - 4, y + 5,
                    ConfigStyle.withAlpha(accent, 64));
        }
    }

    private final class KeyRow extends Row {
        private final KeyMapping mapping;
        private final Component name;
        private final @Nullable Component shared;
        private final @Nullable Component where;
        private final FlatButton key;
        private final FlatButton reset;

        /**
         * Built during rebuildEntries right after findConflicts, so shared reflects the current
         * conflicts.
         */
        KeyRow(KeyMapping mapping, boolean sayCategory) {
            this.mapping = mapping;
            this.name = GlazedKeysScreen.name(mapping);
            // The category is shown on the row when the list has no headings for it.
            this.where = sayCategory ? mapping.getCategory().label() : null;
            List<KeyMapping> same = GlazedKeysScreen.this.conflicts.get(mapping);
            // Joins the other binds' names with ", " into the "Also:" line.
            this.shared = same == null ? null
                    : Component.translatableWithFallback("glazedmenu.keys.shared", "Also: %s",
                    same.stream().map(other -> GlazedKeysScreen.name(other).getString()).collect(Collectors.joining(", ")));
            // Starts capturing for this bind and drops any modifier held from an earlier capture.
            this.key = FlatButton.of(mapping.getTranslatedKeyMessage(), KEY_WIDTH, b -> {
                GlazedKeysScreen.this.capturing = mapping;
                GlazedKeysScreen.this.heldModifier = InputConstants.UNKNOWN;
            });
            // Resets right away, with no confirmation, unlike the bulk Reset.
            this.reset = FlatButton.icon(ConfigIcons.RESET, Component.translatable("controls.reset"), b -> {
                GlazedPlatform.get().resetKey(mapping);
                GlazedKeysScreen.this.keysChanged();
            });
        }

        @Override
        int height() {
            // The extra 8 pixels make room for the "Also:" line.
            return this.shared != null ? 34 : 26;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = GlazedKeysScreen.this.font;
            int left = getX();
            int top = getY();
            int width = getWidth();
            int height = getHeight();
            boolean capturing = GlazedKeysScreen.this.capturing == this.mapping;
            boolean modified = !this.mapping.isDefault();
            if (hovered || capturing) {
                ConfigStyle.rect(graphics, left, top + 1, width, height - 2,
                        ConfigStyle.colors().rowHover());
            }
            // The left stripe is red for a conflict, which outranks the modified colour.
            if (this.shared != null || modified) {
                ConfigStyle.rect(graphics, left, top + 4, 2, height - 8,
                        this.shared != null ? ConfigStyle.colors().error() : ConfigStyle.colors().modified());
            }

            // The buttons are placed every frame because the rows move with scrolling; reset sits
            // 22 pixels from the right, and the key button 4 pixels left of it, both centred
            // vertically.
            this.reset.active = modified;
            this.reset.setPosition(left + width - 22, top + (height - FlatButton.HEIGHT) / 2);
            this.key.setPosition(this.reset.getX() - 4 - KEY_WIDTH, top + (height - FlatButton.HEIGHT) / 2);
            // While capturing, the key text is framed as "> key <".
            this.key.setMessage(capturing ? Component.literal("> ").append(this.mapping.getTranslatedKeyMessage()).append(" <")
                    : this.mapping.getTranslatedKeyMessage());
            this.key.style(capturing ? FlatButton.Style.PRIMARY
                    : this.shared != null ? FlatButton.Style.DANGER : FlatButton.Style.NORMAL);
            this.key.extractRenderState(graphics, mouseX, mouseY, partialTick);
            this.reset.extractRenderState(graphics, mouseX, mouseY, partialTick);

            int textLeft = left + 10;
            int nameWidth = this.key.getX() - textLeft - 8;
            // With a second line, the name moves up and the "Also:" line sits 12 pixels below it:
            // at height 34 the name is at top+7 and the line at top+19; a single-line row of 26
            // puts the name at top+9.
            int nameY = this.shared != null ? top + height / 2 - 10 : top + (height - 8) / 2;
            ConfigStyle.text(graphics, font, this.name, textLeft, nameY, nameWidth, this.mapping.isUnbound() ? ConfigStyle.colors().textDim()
                    : modified ? ConfigStyle.colors().modified()
                    : ConfigStyle.colors().text());
            int whereLeft = textLeft + font.width(this.name) + 8;
            // The category is drawn after the name only when at least 30 pixels of the name column
            // remain.
            if (this.where != null && whereLeft + 30 < textLeft + nameWidth) {
                ConfigStyle.text(graphics, font, this.where, whereLeft, nameY, textLeft + nameWidth - whereLeft,
                        ConfigStyle.colors().textMuted());
            }
            if (this.shared != null) {
                ConfigStyle.text(graphics, font, this.shared, textLeft, nameY + 12, nameWidth, ConfigStyle.colors().error());
            }
        }

        @Override
        public List<? extends GuiEventListener> children() {
            // Exposing the buttons lets the list route clicks and focus to them.
            return List.of(this.key, this.reset);
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of(this.key, this.reset);
        }
    }

    private final class Notice extends Row {
        private final Component text;

        Notice(Component text) {
            this.text = text;
        }

        @Override
        int height() {
            return 30;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = GlazedKeysScreen.this.font;
            // The icon and text are centred together as one block, text width plus 14.
            int y = getY() + (getHeight() - 8) / 2;
            int width = font.width(this.text) + 14;
            int x = getX() + (getWidth() - width) / 2;
            ConfigIcons.SEARCH.draw(graphics, x, y - 1, ConfigStyle.colors().textMuted());
            graphics.text(font, this.text, x + 14, y, ConfigStyle.colors().textMuted(), false);
        }
    }

    /** The sidebar's tab list. */
    private static final class TabList extends ContainerObjectSelectionList<TabEntry> {
        TabList(Minecraft minecraft, int width, int height, int top) {
            // 24 is the height of each tab row.
            super(minecraft, width, height, top, 24);
        }

        @Override
        public int getRowWidth() {
            return this.width - 6;
        }

        @Override
        public int getRowLeft() {
            return getX();
        }

        @Override
        protected int scrollBarX() {
            return getRight() - 3;
        }

        @Override
        protected void extractListBackground(GuiGraphicsExtractor graphics) {
        }

        @Override
        protected void extractListSeparators(GuiGraphicsExtractor graphics) {
        }

        @Override
        protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            if (!scrollable()) {
                return;
            }
            ConfigStyle.rect(graphics, scrollBarX(), scrollBarY(), 2, scrollerHeight(),
                    ConfigStyle.withAlpha(ConfigStyle.accent(), 144));
        }
    }

    private final class TabEntry extends ContainerObjectSelectionList.Entry<TabEntry> {
        private final int index;

        TabEntry(int index) {
            this.index = index;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            GlazedKeysScreen outer = GlazedKeysScreen.this;
            Font font = outer.font;
            Tab tab = outer.tabs.get(this.index);
            // The highlight shows only without a query, matching rebuildEntries, which ignores the
            // tab during a search.
            boolean selected = this.index == outer.selectedTab && outer.query.isEmpty();
            int left = getX();
            int top = getY() + 1;
            int width = getWidth();
            int height = getHeight() - 2;
            if (selected) {
                ConfigStyle.rect(graphics, left, top, width, height,
                        ConfigStyle.withAlpha(ConfigStyle.accent(), 42));
                ConfigStyle.rect(graphics, left, top + 3, 2, height - 6, ConfigStyle.accent());
            } else if (hovered) {
                ConfigStyle.rect(graphics, left, top, width, height,
                        ConfigStyle.colors().rowHover());
            }

            long count = outer.count(tab);
            // Muted for zero; otherwise red for conflicts, the modified colour for changed, the
            // warning colour for unbound, and dim for the rest.
            int countColor = count == 0 ? ConfigStyle.colors().textMuted() : switch (tab.kind) {
                case CONFLICTS -> ConfigStyle.colors().error();
                case CHANGED -> ConfigStyle.colors().modified();
                case UNBOUND -> ConfigStyle.colors().warning();
                default -> ConfigStyle.colors().textDim();
            };
            Component number = Component.literal(Long.toString(count));
            int countWidth = font.width(number) + 6;
            // A badge 11 pixels high, right-aligned 4 pixels from the row's edge, holds the count.
            ConfigStyle.rect(graphics, left + width - countWidth - 4, top + (height - 11) / 2, countWidth, 11,
                    ConfigStyle.withAlpha(countColor, 48));
            graphics.text(font, number, left + width - countWidth - 1, top + (height - 11) / 2 + 2, countColor, false);

            ConfigStyle.text(graphics, font, tab.name(), left + 9, top + (height - 8) / 2,
                    width - 20 - countWidth,
                    selected || hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());

            // UNBOUND is the last fixed tab, so this line divides the filter tabs from the
            // category tabs.
            if (tab.kind == Kind.UNBOUND) {
                graphics.fill(left + 6, top + height + 1, left + width - 6, top + height + 2, ConfigStyle.colors().panelBorder());
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Plays the click sound, then selects the tab; the click is always reported as
            // handled.
            GlazedKeysScreen.this.minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            GlazedKeysScreen.this.selectTab(this.index);
            return true;
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of();
        }
    }
}
