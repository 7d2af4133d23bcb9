/*
 * Replaces the vanilla advancements screen with a list of advancements, a tree map and a detail
 * panel, when the setting allows it. While the screen is open, it listens to the client's
 * advancement store and copies roots and progress into local maps. Each callback only sets a dirty
 * flag, so the next tick rebuilds the tabs and rows in one pass. Rows come from a preorder walk of
 * the chosen root's tree that passes through hidden advancements. The map view is handed to
 * AdvancementMap, which reads shown, done, kept and icon state back through the Owner methods.
 * added() must run before anything is drawn, because it registers the listener that fills the
 * maps, and removed() unregisters it and tells the server the screen closed.
 */
package net.lannetra.glazedmenu.internal.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSeenAdvancementsPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The advancements screen: a list of the advancements on the left, the chosen one's icon, state,
 * description and progress on the right. The tabs are the roots of the advancement trees, the rows
 * can be filtered to those under way or those done, and a map view lays the chosen tab out as a
 * tree. Swapped in for the vanilla advancements screen when the setting asks for it.
 */
public final class GlazedAdvancementsScreen extends GameListScreen
    implements ClientAdvancements.Listener, AdvancementMap.Owner {

    /**
     * The exact class name is compared so that only the vanilla screen is swapped and subclasses
     * of AdvancementsScreen are left alone.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.advancements.AdvancementsScreen";

    /** The size of the detail panel's icon box. */
    private static final int PICTURE = 40;

    /** The list's per-level indent, and the deepest one drawn: deeper children simply sit level. */
    private static final int INDENT = 12;
    /**
     * With INDENT at 12, rows stop indenting at 144 px; a row clamped to this depth also draws no
     * tree lines, because extractLines runs only when the drawn depth equals the real one.
     */
    private static final int MAX_DEPTH = 12;

    /** Both set from the toggles, kept across openings and worlds. */
    private static Filter filter = Filter.ALL;
    /**
     * Static like filter, so the list or map choice carries over to the next instance; setView is
     * the only place that changes it.
     */
    private static View view = View.LIST;

    /**
     * The store this screen listens to, and only between added() and removed(); the chosen row is
     * also resolved through its tree.
     */
    private final ClientAdvancements advancements;

    /** The tabs' roots, in the order they came in. */
    private final Map<AdvancementHolder, AdvancementNode> roots = new LinkedHashMap<>();
    /**
     * Filled by replayed and live progress updates, keyed by holder. A missing entry counts as
     * neither started nor done, and gives a percent of 0.
     */
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    /**
     * Icon stacks are made once per holder and kept for the life of the screen, so drawing does
     * not create a stack every frame; only onAdvancementsCleared empties the cache.
     */
    private final Map<AdvancementHolder, ItemStack> icons = new HashMap<>();

    /**
     * Replaced as a whole by rebuildTabs and kept index-aligned with tabRoots, which chosenTab and
     * chooseTab rely on.
     */
    private List<Tab> tabs = List.of();
    /** The root behind each tab, in the same order. */
    private List<AdvancementNode> tabRoots = List.of();

    /** The chosen tab, by its root. */
    @Nullable
    private AdvancementHolder chosenRoot;

    /** The overall done and total counts, for the subtitle. */
    private int done;
    /**
     * Sums the shown advancements of every tab, so a hidden one counts only once it is done; the
     * subtitle divides by this.
     */
    private int total;

    /** Set when advancements or progress came in; the tabs and rows are rebuilt on the next tick. */
    private boolean dirty;

    /**
     * The list filter; IN_PROGRESS means some progress but not done, so an advancement with no
     * progress entry passes only ALL.
     */
    private enum Filter {
        ALL,
        IN_PROGRESS,
        DONE;

        /**
         * Labels fall back to English when no translation exists, and their widths size the filter
         * buttons.
         */
        Component label() {
            return switch (this) {
                case ALL -> Component.translatableWithFallback("glazedmenu.advancements.filter.all", "All");
                case IN_PROGRESS -> Component.translatableWithFallback("glazedmenu.advancements.filter.in_progress", "In Progress");
                case DONE -> Component.translatableWithFallback("glazedmenu.advancements.filter.done", "Done");
            };
        }
    }

    /**
     * Holds either the three filter buttons in enum order or a single cycling toggle, and
     * updateFilterButtons tells the two layouts apart by size.
     */
    private final List<FlatButton> filterButtons = new ArrayList<>();
    private final List<FlatButton> viewButtons = new ArrayList<>();
    /**
     * Built with this screen as its Owner; buildRows lays it out again on every rebuild, so it
     * follows the filter and search even while the list is shown.
     */
    private final AdvancementMap map;
    /**
     * LIST shows the rows; MAP hides them through setListShown and draws the tree over the list
     * area.
     */
    private enum View { LIST, MAP }

    /**
     * Returns {done, total}. With an integrated server running, the total is taken from the
     * server's full advancement list, otherwise from the client tree; either way it counts only
     * advancements with a display that is not hidden. Example: 4 visible, 2 of them done, plus 1
     * hidden that is done gives {3, 5}.
     */
    static int[] counts(ClientAdvancements advancements) {
        var counts = new int[2];
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.getSingleplayerServer() != null) {
            for (var holder : minecraft.getSingleplayerServer().getAdvancements().getAllAdvancements()) {
                if (holder.value().display().filter(display -> !display.isHidden()).isPresent()) counts[1]++;
            }
        } else {
            for (var node : advancements.getTree().nodes()) {
                if (node.advancement().display().filter(display -> !display.isHidden()).isPresent()) counts[1]++;
            }
        }
        // A throwaway listener, counting the done ones as the progress is replayed to it.
        advancements.setListener(new ClientAdvancements.Listener() {
            @Override
            public void onUpdateAdvancementProgress(AdvancementNode advancement, AdvancementProgress progress) {
                // An advancement with no display is never counted as done, matching the total,
                // which also skips those.
                if (advancement.advancement().display().isPresent() && progress.isDone()) {
                    counts[0]++;
                    // A hidden one counts once done, as the screen shows it then
                    if (advancement.advancement().display().get().isHidden()) counts[1]++;
                }
            }

            @Override
            public void onSelectedTabChanged(@Nullable AdvancementHolder advancement) {}

            @Override
            public void onAddAdvancementRoot(AdvancementNode node) {}

            @Override
            public void onRemoveAdvancementRoot(AdvancementNode node) {}

            @Override
            public void onAddAdvancementTask(AdvancementNode node) {}

            @Override
            public void onRemoveAdvancementTask(AdvancementNode node) {}

            @Override
            public void onAdvancementsCleared() {}
        });
        // Leaves the store with no listener, so the counting listener is not kept.
        advancements.setListener(null);
        return counts;
    }

    /**
     * Private, so instances come only from replace().
     */
    private GlazedAdvancementsScreen(@Nullable Screen parent, ClientAdvancements advancements) {
        super(Component.translatable("gui.advancements"), parent, ConfigIcons.TROPHY);
        this.advancements = advancements;
        this.map = new AdvancementMap(this);
    }

    /**
     * Hands back the given screen unchanged unless it is exactly the vanilla screen and the
     * setting is on. With no player it also returns the vanilla screen, since the store comes from
     * the player's connection. The current screen becomes the parent.
     */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        if (screen instanceof AdvancementsScreen && screen.getClass().getName().equals(VANILLA)
            && GlazedSettings.replaceAdvancements()) {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null) return screen;
            return new GlazedAdvancementsScreen(minecraft.gui.screen(),
                minecraft.player.connection.getAdvancements());
        }
        return screen;
    }

    /**
     * Roots without a display are never stored, so they can never become tabs; every callback only
     * marks dirty, so a burst of updates costs one rebuild per tick.
     */
    @Override
    public void onAddAdvancementRoot(AdvancementNode node) {
        if (node.advancement().display().isPresent()) roots.put(node.holder(), node);
        dirty = true;
    }

    @Override
    public void onRemoveAdvancementRoot(AdvancementNode node) {
        // A removed root drops its tab on the next rebuild; if it was chosen, rebuildTabs moves
        // the choice to the first tab.
        roots.remove(node.holder());
        dirty = true;
    }

    @Override
    public void onAddAdvancementTask(AdvancementNode node) {
        dirty = true;
    }

    @Override
    public void onRemoveAdvancementTask(AdvancementNode node) {
        dirty = true;
    }

    @Override
    public void onAdvancementsCleared() {
        // Everything cached is dropped, including the chosen tab and the icons, since the same
        // holders may come back with other displays.
        roots.clear();
        progress.clear();
        icons.clear();
        chosenRoot = null;
        dirty = true;
    }

    @Override
    public void onUpdateAdvancementProgress(AdvancementNode advancement, AdvancementProgress progress) {
        // Stores the latest progress object by holder; the rows read it back through isDone,
        // isStarted and percent.
        this.progress.put(advancement.holder(), progress);
        dirty = true;
    }

    @Override
    public void onSelectedTabChanged(@Nullable AdvancementHolder advancement) {
        // Follows the store's own tab choice; a null here is filled with the first tab on the next
        // rebuild.
        chosenRoot = advancement;
        dirty = true;
    }

    @Override
    public void added() {
        // The order matters: the maps are emptied, then setListener refills them, and only after
        // that is a tab chosen. The store is told which tab is chosen, and the tabs are built at
        // once. The dirty flag that the replay set is then cleared, because everything it asked
        // for was just rebuilt.
        super.added();
        // Re-listening replays every root and progress, so both start clean.
        roots.clear();
        progress.clear();
        advancements.setListener(this);
        // Keeps a still-present choice and otherwise takes the first root in arrival order; with
        // no roots, chosenRoot stays as it is.
        if ((chosenRoot == null || !roots.containsKey(chosenRoot)) && !roots.isEmpty()) {
            chosenRoot = roots.keySet().iterator().next();
        }
        advancements.setSelectedTab(chosenRoot, true);
        rebuildTabs();
        dirty = false;
    }

    @Override
    public void removed() {
        // Unregisters so that later updates no longer reach a closed screen, then sends the
        // closed-screen packet if the connection still exists.
        super.removed();
        advancements.setListener(null);
        ClientPacketListener connection = minecraft.getConnection();
        if (connection != null) connection.send(ServerboundSeenAdvancementsPacket.closedScreen());
    }

    @Override
    public void tick() {
        super.tick();
        // Rebuilds happen at most once per tick, however many callbacks arrived since the last
        // one.
        if (!dirty) return;
        dirty = false;
        boolean hadTabs = !tabs.isEmpty();
        rebuildTabs();
        // When tabs appear or all disappear, the whole widget set is rebuilt; otherwise only the
        // rows are refreshed.
        if (hadTabs != !tabs.isEmpty()) rebuildWidgets();
        else rebuildRows(true);
    }

    @Nullable
    private DisplayInfo display(AdvancementNode node) {
        return node.advancement().display().orElse(null);
    }

    /**
     * No progress entry means not done.
     */
    private boolean isDone(AdvancementNode node) {
        AdvancementProgress progress = this.progress.get(node.holder());
        return progress != null && progress.isDone();
    }

    /**
     * hasProgress can also be true for a finished advancement, so callers that want "under way"
     * check isDone as well.
     */
    private boolean isStarted(AdvancementNode node) {
        AdvancementProgress progress = this.progress.get(node.holder());
        return progress != null && progress.hasProgress();
    }

    /**
     * Shown if it has a display and is not hidden, or is hidden but done: the lists skip an unshown
     * advancement to the shown ones below it, so a chain of hidden ones does not hide what it leads to.
     */
    private boolean isShown(AdvancementNode node) {
        DisplayInfo display = display(node);
        // A hidden advancement is shown once done; one with no display never is.
        return display != null && (!display.isHidden() || isDone(node));
    }

    /** A shown advancement in list order, with its depth and the tree lines beside it. */
    private record Listed(AdvancementNode node, int depth, boolean last,
                          /** One bit per level whose line runs past this row, and which of those are green. */
                          long through, long litThrough,
                          /** Whether a later sibling is done. */
                          boolean laterDone) {}

    /**
     * A root and everything under it, preordered, with the depth of each. A hidden advancement is
     * skipped over: when a root is hidden, the ones it leads to head the list themselves.
     */
    private List<Listed> listed(AdvancementNode root) {
        // With a shown root, the list is the root at depth 0 followed by its tree from depth 1.
        // With a hidden root, its nearest shown descendants become depth-0 heads. Example: a
        // hidden root leading to shown A and B gives A (depth 0, not last) and B (depth 0, last),
        // each followed by its own subtree.
        List<Listed> listed = new ArrayList<>();
        if (isShown(root)) {
            listed.add(new Listed(root, 0, true, 0L, 0L, false));
            collect(root, 1, 0L, 0L, listed);
        } else {
            List<AdvancementNode> top = new ArrayList<>();
            shownAfter(root, top);
            for (int i = 0; i < top.size(); i++) {
                listed.add(new Listed(top.get(i), 0, i == top.size() - 1, 0L, 0L, false));
                collect(top.get(i), 1, 0L, 0L, listed);
            }
        }
        return listed;
    }

    /** The shown advancements below {@code node}, gathered through its hidden ones. */
    private void shownAfter(AdvancementNode node, List<AdvancementNode> into) {
        // Depth-first in children() order; each branch stops at its first shown node, whose own
        // descendants are gathered later by collect.
        for (var child : node.children()) {
            if (isShown(child)) into.add(child);
            else shownAfter(child, into);
        }
    }

    /** Adds a node's shown descendants in preorder, marking for each which tree lines run past it. */
    private void collect(AdvancementNode node, int depth, long through, long litThrough, List<Listed> into) {
        // Siblings are the shown nodes reached through hidden ones, so a hidden link does not
        // break the tree.
        List<AdvancementNode> children = new ArrayList<>();
        shownAfter(node, children);
        boolean[] laterDone = new boolean[children.size()];
        // Filled from the back, so laterDone[i] is true when any later sibling is done. Example:
        // siblings A, B, C with only C done give {true, true, false}; the last entry always stays
        // false.
        for (int i = children.size() - 2; i >= 0; i--) {
            laterDone[i] = laterDone[i + 1] || isDone(children.get(i + 1));
        }
        for (int i = 0; i < children.size(); i++) {
            boolean last = i == children.size() - 1;
            into.add(new Listed(children.get(i), depth, last, through, litThrough, laterDone[i]));
            // A long holds 64 levels; lines past them are dropped.
            boolean runs = !last && depth < 63;
            // A child that is not last sets its depth's bit in through for its whole subtree,
            // because its parent's line continues past those rows to the next sibling. That
            // stretch is lit when a later sibling is done.
            collect(children.get(i), depth + 1,
                runs ? through | (1L << depth) : through,
                runs && laterDone[i] ? litThrough | (1L << depth) : litThrough, into);
        }
    }

    /** A tab's color: a fixed one for the vanilla trees, else one picked by the root's id. */
    private static int colorOf(AdvancementHolder root) {
        // Matches on the id path only, so any namespace with these prefixes gets the same fixed
        // color.
        String path = root.id().getPath();
        if (path.startsWith("story/")) return GlazedBrand.identity(0xFF5BC467);
        if (path.startsWith("nether/")) return GlazedBrand.identity(0xFFF07A5A);
        if (path.startsWith("end/")) return GlazedBrand.identity(0xFFB07CF0);
        if (path.startsWith("adventure/")) return GlazedBrand.identity(0xFF4DA3FF);
        if (path.startsWith("husbandry/")) return GlazedBrand.identity(0xFFF2C94C);

        // The palette is rebuilt on each call; GlazedBrand.identity is applied to every entry, as
        // it is to the fixed colors.
        int[] colors = {
            GlazedBrand.identity(0xFF3CC8B4), GlazedBrand.identity(0xFFE86BA8), GlazedBrand.identity(0xFF4CC9E0),
            GlazedBrand.identity(0xFFF2A33B), GlazedBrand.identity(0xFF8B7CF6), GlazedBrand.identity(0xFF9AA4B8),
        };
        // floorMod keeps a negative hash in range: a hash of -7 gives floorMod(-7, 6) = 5, the
        // last color. The same id always maps to the same color.
        return colors[Math.floorMod(root.id().hashCode(), colors.length)];
    }

    /**
     * Builds new lists and swaps them in, so tabs() never returns a half-built list.
     */
    private void rebuildTabs() {
        List<Tab> tabs = new ArrayList<>();
        List<AdvancementNode> tabRoots = new ArrayList<>();
        int done = 0, total = 0;
        for (var root : roots.values()) {
            DisplayInfo display = display(root);
            // Roots are stored only with a display, so this skip is a guard rather than a filter.
            if (display == null) continue;
            var listed = listed(root);
            // Counts only shown advancements, so the tab label and the subtitle agree with the
            // rows. Example: 4 shown with 1 done gives "Title 1/4".
            int tabDone = (int) listed.stream().filter(node -> isDone(node.node)).count();
            done += tabDone;
            total += listed.size();
            tabs.add(new Tab(display.getTitle().copy().append(" " + tabDone + "/" + listed.size()), null,
                icon(root), colorOf(root.holder())));
            tabRoots.add(root);
        }
        this.tabs = tabs;
        this.tabRoots = tabRoots;
        this.done = done;
        this.total = total;
        // A missing or vanished choice falls back to the first tab; with no tabs, chosenRoot keeps
        // its value.
        if ((chosenRoot == null || !roots.containsKey(chosenRoot)) && !tabRoots.isEmpty()) {
            chosenRoot = tabRoots.getFirst().holder();
        }
    }

    @Override
    protected List<Tab> tabs() {
        return tabs;
    }

    @Override
    protected int chosenTab() {
        // Linear search over the few tabs; an unknown or null choice reports tab 0.
        for (int i = 0; i < tabRoots.size(); i++) {
            if (tabRoots.get(i).holder().equals(chosenRoot)) return i;
        }
        return 0;
    }

    @Override
    protected void chooseTab(int index) {
        // Out-of-range indexes are ignored; the store is told about the new tab as well.
        if (index < 0 || index >= tabRoots.size()) return;
        chosenRoot = tabRoots.get(index).holder();
        advancements.setSelectedTab(chosenRoot, true);
        // The rows are rebuilt right here, not again on the next tick.
        dirty = false;
        // During a search the box is cleared instead of calling rebuildRows here; otherwise the
        // rows are rebuilt at once for the new tab.
        if (!query.isEmpty() && search != null) search.setValue("");
        else rebuildRows(false);
    }

    /**
     * Reads the static filter, so the list and the map's kept() apply the same rule.
     */
    private boolean passes(AdvancementNode node) {
        return switch (filter) {
            case ALL -> true;
            case IN_PROGRESS -> !isDone(node) && isStarted(node);
            case DONE -> isDone(node);
        };
    }

    /**
     * Callers pass the query already trimmed and lowercased; the title and description are
     * lowercased with Locale.ROOT so that matching does not change with the user's locale.
     */
    private boolean matches(AdvancementNode node, String query) {
        var display = display(node);
        return display != null && (display.getTitle().getString().toLowerCase(Locale.ROOT).contains(query)
            || display.getDescription().getString().toLowerCase(Locale.ROOT).contains(query));
    }

    // ----- Master list ---------------------------------------------------------------------

    @Override
    protected List<Row> buildRows() {
        // Laying the tree out here keeps the map in step with every filter, whatever view it is in.
        map.layOut(chosenRoot != null ? roots.get(chosenRoot) : null);
        // The rows for the current tab, or for every tab during a search; the map has already been
        // laid out for the chosen root at this point.
        List<Row> rows = new ArrayList<>();
        // Trimmed first, so a query of only spaces counts as no search and shows the chosen tab.
        String query = this.query.trim().toLowerCase(Locale.ROOT);
        // Search results are flat (tree false) under one heading per tab that has matches, because
        // filtering leaves gaps the tree lines could not bridge.
        if (!query.isEmpty()) {
            // A search looks through every tab.
            for (var root : tabRoots) {
                List<Listed> found = listed(root).stream()
                    .filter(node -> passes(node.node) && matches(node.node, query)).toList();
                if (found.isEmpty()) continue;
                // tabRoots only ever holds roots with a display, so display(root) is not null
                // here.
                rows.add(new Heading(display(root).getTitle()));
                for (var node : found) rows.add(new AdvancementRow(node, false));
            }
        } else {
            for (var root : tabRoots) {
                if (!root.holder().equals(chosenRoot)) continue;
                for (var node : listed(root)) {
                    // Indentation and lines are kept only under ALL, since any other filter drops
                    // rows from the middle of the tree.
                    if (passes(node.node)) rows.add(new AdvancementRow(node, filter == Filter.ALL));
                }
            }
        }
        // With no tabs at all, the vanilla empty message is shown; otherwise the rows were
        // filtered away and the "No advancements match" notice is shown.
        if (rows.isEmpty()) {
            rows.add(new Notice(ConfigIcons.TROPHY, tabRoots.isEmpty()
                ? Component.translatable("advancements.empty")
                : Component.translatableWithFallback("glazedmenu.advancements.none", "No advancements match")));
        }
        return rows;
    }

    @Nullable
    private AdvancementNode chosenNode() {
        // The base class's chosen value is used only when it is a holder, and it is resolved
        // through the store's tree; anything else gives null.
        return chosen instanceof AdvancementHolder holder ? advancements.getTree().get(holder) : null;
    }

    @Override
    protected Component searchName() {
        return Component.translatableWithFallback("glazedmenu.advancements.search", "Search advancements");
    }

    @Override
    protected Component searchHint() {
        return Component.translatableWithFallback("glazedmenu.advancements.search.hint", "Search advancements… (Ctrl+F)");
    }

    // ----- Filters and view mode ------------------------------------------------------------

    private void setFilter(Filter chosen) {
        // The filter is static, so the choice outlasts this screen; the rows are rebuilt at once
        // to match.
        filter = chosen;
        updateFilterButtons();
        rebuildRows(false);
    }

    private void updateFilterButtons() {
        // The single toggle shows the current filter's name; the three-button layout instead
        // highlights the button whose position matches the filter's ordinal.
        if (filterButtons.size() == 1) {
            filterButtons.getFirst().setMessage(filter.label());
            return;
        }
        for (int i = 0; i < filterButtons.size(); i++) {
            filterButtons.get(i).style(Filter.values()[i] == filter ? FlatButton.Style.PRIMARY : FlatButton.Style.NORMAL);
        }
    }

    @Override
    protected void initButtons() {
        // Cleared because init can run again, for example on resize, and addRenderableWidget would
        // otherwise pile up old buttons.
        filterButtons.clear();
        // The filters, right-aligned in the header band when there is room; collapsed into one
        // toggle when the panel is narrow.
        int y = topBarWidgetY(20);
        // Buttons are placed right to left from headerRight, each its label width plus 12, with 3
        // px gaps. addFirst keeps the list in enum order for updateFilterButtons. headerRight then
        // ends 8 px left of the leftmost button (the 3 px gap plus 5).
        if (frameWidth() >= 520) {
            int x = headerRight;
            for (int i = Filter.values().length - 1; i >= 0; i--) {
                Filter value = Filter.values()[i];
                int width = font.width(value.label()) + 12;
                FlatButton button = addRenderableWidget(FlatButton.of(value.label(), width,
                    pressed -> setFilter(value)));
                x -= width;
                button.setPosition(x, y);
                x -= 3;
                filterButtons.addFirst(button);
            }
            headerRight = x - 5;
        } else {
            // The toggle takes the widest label plus 12, so its size does not jump as it cycles.
            // Each press moves to the next ordinal modulo 3, so DONE wraps to ALL.
            int width = 12;
            for (var value : Filter.values()) width = Math.max(width, font.width(value.label()) + 12);
            FlatButton button = addRenderableWidget(FlatButton.of(filter.label(), width,
                pressed -> setFilter(Filter.values()[(filter.ordinal() + 1) % Filter.values().length]))
                .tooltip(Component.translatableWithFallback("glazedmenu.advancements.filter.tooltip", "Every advancement, the ones under way, or the ones done")));
            button.setPosition(headerRight - width, y);
            filterButtons.add(button);
            headerRight = button.getX() - 8;
        }
        updateFilterButtons();

        // The view mode and Done, in the bottom bar.
        int bottom = barWidgetY(bottomBarY());
        // Cleared for the same reason as filterButtons, and filled in View order for
        // updateViewButtons.
        viewButtons.clear();
        int x = frameLeft() + 4;
        for (View value : View.values()) {
            Component name = value == View.LIST
                ? Component.translatableWithFallback("glazedmenu.advancements.view.list", "List")
                : Component.translatableWithFallback("glazedmenu.advancements.view.map", "Map");
            // Each view button is its label width plus 28 to leave room for the icon, laid out
            // from the frame's left with 3 px gaps.
            FlatButton button = addRenderableWidget(FlatButton.of(name, font.width(name) + 28,
                pressed -> setView(value)).withIcon(value == View.LIST ? ConfigIcons.LIST : ConfigIcons.GRID)
                .tooltip(value == View.LIST
                    ? Component.translatableWithFallback("glazedmenu.advancements.view.list.tooltip", "The advancements as a list, each under the one it comes after")
                    : Component.translatableWithFallback("glazedmenu.advancements.view.map.tooltip", "The advancements as a map of their tree: drag to move it, scroll to zoom")));
            button.setPosition(x, bottom);
            x += button.getWidth() + 3;
            viewButtons.add(button);
        }

        // Done sits 4 px in from the frame's right edge at a fixed width of 84.
        FlatButton doneButton = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, button -> onClose())
            .style(FlatButton.Style.PRIMARY)
            .withIcon(ConfigIcons.CHECK));
        doneButton.setPosition(frameLeft() + frameWidth() - 4 - 84, bottom);

        // Applies the stored view, including whether the list is shown, to the new buttons.
        updateViewButtons();
    }

    private void setView(View chosen) {
        // Picking the current view does nothing; a real change clears map.fitted before the
        // buttons are restyled.
        if (view == chosen) return;
        view = chosen;
        map.fitted = null;
        updateViewButtons();
    }

    private void updateViewButtons() {
        // The index matches View.values() because initButtons added the buttons in that order.
        for (int i = 0; i < viewButtons.size(); i++) {
            viewButtons.get(i).style(View.values()[i] == view ? FlatButton.Style.PRIMARY : FlatButton.Style.NORMAL);
        }
        setListShown(view == View.LIST);
    }

    @Override
    protected void onChosen() {
        // Sets the map's reveal flag whenever a row is chosen.
        map.reveal = true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box has focus, the advancements key is typed as text instead of closing
        // the screen.
        boolean typing = search != null && search.isFocused();
        if (!typing && minecraft.options.keyAdvancements.matches(event)) {
            // Closes straight to the game, not to the parent, and takes the mouse back for play.
            minecraft.gui.setScreen(null);
            minecraft.mouseHandler.grabMouse();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean shown(AdvancementNode node) {
        return isShown(node);
    }

    @Override
    public boolean done(AdvancementNode node) {
        return isDone(node);
    }

    @Override
    public float percent(AdvancementNode node) {
        // No progress entry gives 0.
        AdvancementProgress progress = this.progress.get(node.holder());
        return progress != null ? progress.getPercent() : 0f;
    }

    /** Whether the map should keep it: it passes the filter and the search. */
    @Override
    public boolean kept(AdvancementNode node) {
        // The same trim and lowercase as buildRows, so the map keeps exactly what the list shows.
        String query = this.query.trim().toLowerCase(Locale.ROOT);
        return passes(node) && (query.isEmpty() || matches(node, query));
    }

    @Override
    public ItemStack icon(AdvancementNode node) {
        // Display-less nodes cache ItemStack.EMPTY too, so they are not looked up again.
        return icons.computeIfAbsent(node.holder(), holder -> {
            DisplayInfo display = display(node);
            return display != null ? display.getIcon().create() : ItemStack.EMPTY;
        });
    }

    @Override
    @Nullable
    public AdvancementHolder chosen() {
        // Null unless the chosen key is a holder, which is what AdvancementRow keys by.
        return chosen instanceof AdvancementHolder holder ? holder : null;
    }

    @Override
    public void choose(AdvancementHolder holder) {
        // The click a button makes.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
        super.choose(holder);
    }

    @Override
    public int typeColor(AdvancementType type) {
        return typeColorOf(type);
    }

    @Override
    public Font font() {
        return font;
    }

    // ----- Map view -------------------------------------------------------------------------

    @Override
    protected void extractOverList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Draws only in MAP view with a chosen tab, inset 3 px from the frame's left and 4 px from
        // the body top, and 6 and 7 px narrower and shorter than the list area.
        if (view != View.MAP || chosenRoot == null) return;
        int top = bodyTop();
        map.extract(graphics, chosenRoot, frameLeft() + 3, top + 4,
            listWidth() - 6, bodyBottom() - top - 7, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The map owns the mouse over the tree in its own view: the drag pans it instead of
        // scrolling the list. Not while the screen is leaving.
        if (view == View.MAP && !isLeaving() && map.isOver(event.x(), event.y())) {
            // Marks the screen as dragging so that the later drag and release events come back
            // here.
            setDragging(true);
            return map.mouseClicked(event.x(), event.y(), event.button());
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // The map reports whether it used the drag; if it did not, the event falls through to the
        // list.
        if (view == View.MAP && map.mouseDragged(dx, dy)) return true;
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (view == View.MAP && map.mouseReleased()) {
            // Releasing ends the drag that mouseClicked started.
            setDragging(false);
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel zooms the map only when the map takes the event; otherwise it scrolls as
        // usual.
        if (view == View.MAP && map.mouseScrolled(mouseX, mouseY, scrollY)) return true;
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // ----- Detail panel ---------------------------------------------------------------------

    @Override
    protected Component subtitle() {
        // Guards the division below. Example: 25 of 80 shows 31%, since integer division floors
        // 31.25.
        if (total == 0) return Component.translatable("advancements.empty");
        return Component.translatableWithFallback("glazedmenu.advancements.status", "%s of %s done · %s%%",
            done, total, done * 100 / total);
    }

    /** Purple for challenges, gold for goals, the dim text color for tasks. */
    private static int typeColorOf(AdvancementType type) {
        // Also used for the row and detail accents whenever the advancement is not done.
        return switch (type) {
            case CHALLENGE -> 0xFFB07CF0;
            case GOAL -> 0xFFF2C94C;
            case TASK -> ConfigStyle.colors().textDim();
        };
    }

    private static Component typeName(AdvancementType type) {
        return switch (type) {
            case CHALLENGE -> Component.translatableWithFallback("glazedmenu.advancements.type.challenge", "Challenge");
            case GOAL -> Component.translatableWithFallback("glazedmenu.advancements.type.goal", "Goal");
            case TASK -> Component.translatableWithFallback("glazedmenu.advancements.type.task", "Task");
        };
    }

    /**
     * A criterion's key, humanized: the namespace dropped, underscores and slashes turned to spaces,
     * the first letter capitalized.
     */
    private static String stepName(String criterion) {
        // Everything up to the first colon is dropped; with no colon, indexOf gives -1 and the
        // whole key is kept. Example: "minecraft:killed_mob/zombie" becomes "Killed mob zombie". A
        // key that trims to nothing is shown raw.
        String name = criterion.substring(criterion.indexOf(':') + 1).replace('_', ' ').replace('/', ' ').trim();
        return name.isEmpty() ? criterion : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Draws the chosen advancement top to bottom: icon box, title, badges, description, then the
     * steps, with the links pinned to the foot. Each part stops as soon as the height runs out.
     */
    @Override
    protected void extractDetails(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
        int mouseX, int mouseY) {
        AdvancementNode node = chosenNode();
        DisplayInfo display = node != null ? display(node) : null;
        if (node == null || display == null) {
            ConfigStyle.centeredText(graphics, font,
                Component.translatableWithFallback("glazedmenu.advancements.pick", "Pick an advancement"),
                x + width / 2, y + height / 2 - 4, width, ConfigStyle.colors().textMuted());
            return;
        }

        AdvancementProgress progress = this.progress.get(node.holder());
        boolean done = isDone(node);
        boolean started = isStarted(node);
        // Done wins over the type color, so a finished challenge is tinted green, not purple.
        int accent = done ? ConfigStyle.colors().success() : typeColorOf(display.getType());

        // The icon, in its own tinted panel.
        ConfigStyle.rect(graphics, x, y, PICTURE, PICTURE, ConfigStyle.mix(ConfigStyle.colors().button(), accent, 0.3f));
        ConfigStyle.outline(graphics, x, y, PICTURE, PICTURE, ConfigStyle.withAlpha(accent, 0xC0));
        // The 16 px item drawn at 2x fills 32 px from a 4 px offset, leaving 4 px of margin on
        // each side of the 40 px box.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + 4, y + 4);
        graphics.pose().scale(2f, 2f);
        graphics.fakeItem(icon(node), 0, 0);
        graphics.pose().popMatrix();

        int textX = x + PICTURE + 7;
        int textWidth = width - PICTURE - 7;
        int textY = y + 2;
        // The title wraps beside the icon but draws at most two lines, at y+2 and y+12; a third
        // would start at y+22, past y+14.
        for (var line : font.split(display.getTitle().copy().withStyle(ChatFormatting.BOLD), textWidth)) {
            if (textY > y + 14) break;
            graphics.text(font, line, textX, textY, ConfigStyle.colors().text(), false);
            textY += 10;
        }
        // The type, and the state.
        int tagY = y + PICTURE - 12;
        // The state badge starts 4 px after the width returned by the type badge call.
        int tagX = textX + ConfigStyle.badge(graphics, font, typeName(display.getType()), textX, tagY, typeColorOf(display.getType())) + 4;
        Component state = done
            ? Component.translatableWithFallback("glazedmenu.advancements.state.done", "Done")
            : started
            ? Component.translatableWithFallback("glazedmenu.advancements.state.in_progress", "In progress")
            : Component.translatableWithFallback("glazedmenu.advancements.state.not_started", "Not started");
        // The state badge is left out when it would cross the panel's right edge; the 8 covers its
        // padding.
        if (tagX + font.width(state) + 8 <= x + width) {
            ConfigStyle.badge(graphics, font, state, tagX, tagY,
                done ? ConfigStyle.colors().success() : started ? ConfigStyle.colors().warning() : ConfigStyle.colors().textMuted());
        }

        // The description, then what connects the tree around it, then the progress.
        textY = y + PICTURE + 7;
        for (var line : font.split(display.getDescription(), width)) {
            // Running out of room inside the description ends the whole panel, so the links and
            // steps are not drawn.
            if (textY + 10 > y + height) return;
            graphics.text(font, line, x, textY, ConfigStyle.colors().textDim(), false);
            textY += 10;
        }
        textY += 5;

        List<Component> links = new ArrayList<>();
        List<Component> linkNames = new ArrayList<>();
        AdvancementNode parent = node.parent();
        // Only a shown direct parent is named; unlike the list, this does not pass through hidden
        // ones.
        DisplayInfo parentDisplay = parent != null && isShown(parent) ? display(parent) : null;
        if (parentDisplay != null) {
            linkNames.add(Component.translatableWithFallback("glazedmenu.advancements.after", "Comes after"));
            links.add(parentDisplay.getTitle());
        }
        List<AdvancementNode> next = new ArrayList<>();
        // Only direct shown children count here.
        for (var child : node.children()) if (isShown(child)) next.add(child);
        if (!next.isEmpty()) {
            linkNames.add(Component.translatableWithFallback("glazedmenu.advancements.leads_to", "Leads to"));
            // The first it leads to, and how many others.
            Component first = display(next.getFirst()).getTitle();
            // More than one child reads as the first title plus a count, e.g. three children show
            // "First +2".
            links.add(next.size() == 1 ? first
                : first.copy().append(Component.translatableWithFallback("glazedmenu.advancements.more", " +%s", next.size() - 1)));
        }
        // The links sit at the foot when they fit below the description; the steps then stop above them.
        int linksTop = y + height - links.size() * 11;
        int bottom = y + height;
        // The links go at the foot in 11 px lines only when they start at or below the
        // description's end. The steps then stop 5 px above them; otherwise the links are left out
        // and the steps may use the full height.
        if (linksTop >= textY) {
            for (int i = 0; i < links.size(); i++) {
                detailLine(graphics, linkNames.get(i), links.get(i), x, linksTop + i * 11, width, ConfigStyle.colors().text());
            }
            bottom = linksTop - 5;
        }

        // Nothing more is drawn for an advancement without progress or progress text.
        if (progress == null || progress.getProgressText() == null) return;
        List<String> completed = new ArrayList<>();
        // Completed criteria are listed first, then the remaining ones, and the loop below indexes
        // across both lists.
        progress.getCompletedCriteria().forEach(completed::add);
        List<String> remaining = new ArrayList<>();
        progress.getRemainingCriteria().forEach(remaining::add);
        // The Steps line needs 11 px before bottom, or it is skipped.
        if (textY + 11 <= bottom) {
            textY = detailLine(graphics,
                Component.translatableWithFallback("glazedmenu.advancements.steps", "Steps"), progress.getProgressText(),
                x, textY, width, done ? ConfigStyle.colors().success() : ConfigStyle.colors().text());
        }
        // The criteria themselves, the completed ones ticked; when the rest will not fit, a count
        // of them instead.
        int total = completed.size() + remaining.size();
        // Every row except the last must leave 10 px for an "and N more" line after it. Example:
        // with 30 px left and 5 criteria, two rows are drawn, then "and 3 more", which counts the
        // current row too.
        for (int i = 0; i < total; i++) {
            boolean ticked = i < completed.size();
            if (textY + 10 > bottom - (i < total - 1 ? 10 : 0) && i < total - 1) {
                if (textY + 10 <= bottom) {
                    ConfigStyle.text(graphics, font,
                        Component.translatableWithFallback("glazedmenu.advancements.steps.more", "and %s more", total - i),
                        x + 12, textY, width - 12, ConfigStyle.colors().textMuted());
                }
                break;
            }
            // The last row needs only its own 10 px.
            if (textY + 10 > bottom) break;
            // Ticked rows read completed directly; later rows index remaining, offset by the
            // completed count.
            String step = stepName(ticked ? completed.get(i) : remaining.get(i - completed.size()));
            if (ticked) {
                ConfigIcons.CHECK.draw(graphics, x, textY - 1, 9, ConfigStyle.colors().success());
            } else {
                ConfigStyle.outline(graphics, x + 1, textY, 7, 7, ConfigStyle.colors().textMuted());
            }
            ConfigStyle.text(graphics, font, Component.literal(step), x + 12, textY, width - 12,
                ticked ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
            textY += 10;
        }
    }

    // ----- The rows ---------------------------------------------------------------------------

    /** One advancement: its icon and state, then what is left or what it is about. */
    private final class AdvancementRow extends EntryRow {
        /**
         * The advancement this row draws.
         */
        private final AdvancementNode node;
        /**
         * Keeps the list-order data: the real depth, the last-sibling flag and the line bits that
         * extractLines reads.
         */
        private final Listed listed;
        /**
         * The drawn depth, which may be clamped or zero, so it can differ from listed.depth.
         */
        private final int depth;

        /**
         * Search and filtered rows pass tree false and so sit flat, with no lines.
         */
        AdvancementRow(Listed listed, boolean tree) {
            this.node = listed.node;
            this.listed = listed;
            // Indented only in the full tree, and no deeper than MAX_DEPTH.
            this.depth = tree ? Math.min(listed.depth, MAX_DEPTH) : 0;
        }

        @Override
        protected Object key() {
            // Keys by holder, which is the type that chosen() and chosenNode() expect back.
            return node.holder();
        }

        @Override
        protected int indent() {
            return depth * GlazedAdvancementsScreen.INDENT;
        }

        @Override
        protected void extractEntry(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
            boolean chosen, boolean hovered, int mouseX, int mouseY) {
            // Lines are drawn only at the real depth. x minus the indent gives back the row's
            // unindented left edge, and the lines use the full row height.
            if (depth > 0 && depth == listed.depth) {
                extractLines(graphics, x - depth * GlazedAdvancementsScreen.INDENT,
                    getY(), getHeight(), y + height / 2);
            }

            DisplayInfo display = display(node);
            // Without a display only the lines are drawn.
            if (display == null) return;

            AdvancementProgress progress = GlazedAdvancementsScreen.this.progress.get(node.holder());
            boolean done = isDone(node);
            boolean started = isStarted(node);

            // The icon, in a panel whose color tells the type and the state at a glance.
            int box = ROW_ICON;
            // The icon box is centered vertically, and the 16 px item is centered inside it.
            int boxY = y + (height - box) / 2;
            // A done advancement gets a stronger tint and outline (0.4 and 0xE0) than one that is
            // not done (0.16 and 0x70).
            int accent = done ? ConfigStyle.colors().success() : typeColorOf(display.getType());
            ConfigStyle.rect(graphics, x + 3, boxY, box, box,
                ConfigStyle.mix(ConfigStyle.colors().button(), accent, done ? 0.4f : 0.16f));
            ConfigStyle.outline(graphics, x + 3, boxY, box, box, ConfigStyle.withAlpha(accent, done ? 0xE0 : 0x70));
            graphics.fakeItem(icon(node), x + 3 + (box - 16) / 2, boxY + (box - 16) / 2);

            // The end of the row: a check, how far it has got, or the type.
            int right = x + width - 6;
            // Space is taken from the right in order: a 10 px check when done; else the step text
            // when started; else a type badge, but only in rows at least 190 wide.
            Component steps = progress != null ? progress.getProgressText() : null;
            if (done) {
                right -= 10;
                ConfigIcons.CHECK.draw(graphics, right, y + (height - 10) / 2, ConfigStyle.colors().success());
            } else if (steps != null && started) {
                right -= font.width(steps);
                graphics.text(font, steps, right, y + (height - 8) / 2, ConfigStyle.colors().warning(), false);
            } else if (width >= 190) {
                // The type badge only when the row is wide enough for it.
                Component name = typeName(display.getType());
                right -= font.width(name) + 8;
                ConfigStyle.badge(graphics, font, name, right, y + (height - 11) / 2, typeColorOf(display.getType()));
            }

            int textX = x + 3 + box + 6;
            // The title and description get whatever lies between the icon and the right-side
            // item, less 5 px.
            int textWidth = (right - 5) - textX;
            ConfigStyle.text(graphics, font, display.getTitle().copy().withStyle(ChatFormatting.BOLD),
                textX, y + 5, textWidth, done ? ConfigStyle.colors().text() : (started ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim()));
            // The bar is at least 10 px wide and filled to a rounded share. Example: a width of
            // 100 at 0.25 fills 25 px.
            if (!done && started && steps != null && progress != null) {
                // A progress bar in place of the description.
                int barWidth = Math.max(10, textWidth);
                graphics.fill(textX, y + 19, textX + barWidth, y + 22, ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 0x60));
                graphics.fill(textX, y + 19, textX + Math.round(barWidth * progress.getPercent()), y + 22, ConfigStyle.accent());
            } else {
                ConfigStyle.text(graphics, font, display.getDescription(), textX, y + 16, textWidth,
                    done ? ConfigStyle.colors().textDim() : ConfigStyle.colors().textMuted());
            }
        }

        /**
         * The tree lines left of the icon: one for each ancestor level whose line runs past this row,
         * then this row's own line and its bend to the icon, each green where done advancements lie
         * along it.
         */
        private void extractLines(GuiGraphicsExtractor graphics, int left, int top, int rowHeight, int middle) {
            // Ancestor lines sit 6 px into each indent column: level 1 at left+6, level 2 at
            // left+18. Only levels whose through bit is set are drawn, and they are green when
            // litThrough is set for that level.
            int dim = ConfigStyle.mix(ConfigStyle.colors().panelBorder(), ConfigStyle.colors().text(), 0.55f);
            int green = ConfigStyle.colors().success();
            for (int level = 1; level < depth; level++) {
                if ((listed.through & (1L << level)) == 0) continue;
                int lineX = left + (level - 1) * INDENT + 6;
                graphics.fill(lineX, top, lineX + 1, top + rowHeight,
                    (listed.litThrough & (1L << level)) != 0 ? green : dim);
            }
            // This row's own line is green above the bend if it or a later sibling is done. Below
            // the bend it continues only when a later sibling exists. The bend to the icon is
            // green only when this one is done.
            boolean done = isDone(node);
            int lineX = left + (depth - 1) * INDENT + 6;
            graphics.fill(lineX, top, lineX + 1, middle + 1, !done && !listed.laterDone ? dim : green);
            if (!listed.last) graphics.fill(lineX, middle + 1, lineX + 1, top + rowHeight, listed.laterDone ? green : dim);
            graphics.fill(lineX + 1, middle, left + depth * INDENT, middle + 1, done ? green : dim);
        }
    }
}
