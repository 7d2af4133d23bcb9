/*
 * Shows the player's statistics as a searchable, sortable table that takes the place of the exact
 * Vanilla stats screen when the setting allows it. `replace` builds the screen, and `added` asks
 * the server for fresh counters. From then on `tick` compares a hash of the custom counters
 * against the one recorded by `buildRows`, and rebuilds when they differ. `buildRows` turns the
 * active tab's lines into rows, filtering by the search query and sorting by the per-tab column
 * and direction held in static arrays. Header clicks change that sort state. `extractOverList` and
 * `LineRow` share `columnWidth` and `columnRight` so headers and cells line up.
 */
package net.lannetra.glazedmenu.internal.game;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatFormatter;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Searchable, styled replacement for Vanilla's {@code StatsScreen}.
 *
 * <p>The general, block, item and mob tables become tabs; entries come from Vanilla {@link Stats} and
 * {@link BuiltInRegistries}, and each value is formatted by its {@link net.minecraft.stats.Stat Stat}.</p>
 *
 * <p>Opening the screen asks the server for statistics; the rows are rebuilt when a periodic signature check
 * notices that the counters changed.</p>
 */
public final class GlazedStatsScreen extends GameListScreen {
    /**
     * Compared by exact class name, so subclasses of `StatsScreen` are left alone and only the
     * Vanilla class itself is swapped.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.achievement.StatsScreen";
    /**
     * Height of one `LineRow`; also the horizontal offset given to the name when an item icon is
     * drawn.
     */
    private static final int LINE_HEIGHT = 18;
    /**
     * Cards take this height plus a 5-pixel gap above the column headers, as used by `listInset`
     * and `columnsY`.
     */
    private static final int CARD_HEIGHT = 28;
    private static final int COLUMNS_HEIGHT = 14;

    /** The table shown, kept across visits. */
    private static int tab;

    /** Sort column per tab, {@code -1} for the name column; tabs are in {@code General/Blocks/Items/Mobs} order. */
    private static final int[] SORT_COLUMN = {-1, 0, 1, 0};
    /**
     * Paired index by index with `SORT_COLUMN`: general starts ascending by name, the other tabs
     * descending by their first value column.
     */
    private static final boolean[] SORT_ASCENDING = {true, false, false, false};

    /**
     * The player's live counter; every read goes through it, so rebuilt rows reflect whatever the
     * server last sent.
     */
    private final StatsCounter stats;
    private final List<Tab> tabs;
    /** Stat signature the current rows were built from; a change means the server answered. */
    private long seen = Long.MIN_VALUE;
    /**
     * Ticks since the last signature comparison, reset to zero after each check.
     */
    private int sinceCheck;

    /**
     * Declaration order must match the `tabs` list and the sort arrays, because `kind()` and the
     * arrays are all indexed by `tab`.
     */
    private enum Kind { GENERAL, BLOCKS, ITEMS, MOBS }

    /** Column headers for the active table; {@code GENERAL} shows a single value column. */
    private static List<Component> columns(Kind kind) {
        // The header count here must equal the `values` length built in `lines` for the same kind,
        // since headers use this size and rows use the array length.
        return switch (kind) {
            case GENERAL -> List.of(column("value", "Value"));
            case BLOCKS -> List.of(column("mined", "Mined"), column("crafted", "Crafted"),
                    column("used", "Used"), column("picked_up", "Picked Up"), column("dropped", "Dropped"));
            case ITEMS -> List.of(column("crafted", "Crafted"), column("used", "Used"),
                    column("broken", "Broken"), column("picked_up", "Picked Up"), column("dropped", "Dropped"));
            case MOBS -> List.of(column("killed", "Killed"), column("killed_by", "Killed By"));
        };
    }

    private static Component column(String key, String fallback) {
        // Every column key shares the `glazedmenu.stats.column.` prefix; the English fallback
        // shows when no translation exists.
        return Component.translatableWithFallback("glazedmenu.stats.column." + key, fallback);
    }

    private static Component nameColumn(Kind kind) {
        return switch (kind) {
            case GENERAL -> Component.translatableWithFallback("glazedmenu.stats.column.statistic", "Statistic");
            case BLOCKS -> Component.translatableWithFallback("glazedmenu.stats.column.block", "Block");
            case ITEMS -> Component.translatableWithFallback("glazedmenu.stats.column.item", "Item");
            case MOBS -> Component.translatableWithFallback("glazedmenu.stats.column.mob", "Mob");
        };
    }

    /**
     * Reached only through `replace`, which supplies the player's counter.
     */
    private GlazedStatsScreen(@Nullable Screen parent, StatsCounter stats) {
        super(Component.translatable("gui.stats"), parent, ConfigIcons.CHART);
        this.stats = stats;

        // Tab order is General, Blocks, Items, Mobs, matching `Kind` so `chosenTab` indexes both.
        tabs = List.of(
                new Tab(Component.translatable("stat.generalButton"), ConfigIcons.LIST, null, GlazedBrand.identity(0xFF8B7CF6)),
                new Tab(Component.translatableWithFallback("glazedmenu.stats.tab.blocks", "Blocks"), ConfigIcons.GRID, null, GlazedBrand.identity(0xFFF2A33B)),
                new Tab(Component.translatable("stat.itemsButton"), ConfigIcons.EDIT, null, GlazedBrand.identity(0xFF4DA3FF)),
                new Tab(Component.translatable("stat.mobsButton"), ConfigIcons.PERSON, null, GlazedBrand.identity(0xFF5BC467))
        );
    }

    /**
     * Swaps in for Vanilla's statistics screen when enabled.
     *
     * @param screen candidate source for the replacement screen
     * @return a replacement screen, or the current one when no swap is needed
     */
    public static @Nullable Screen replace(@Nullable Screen screen) {
        // The input comes back unchanged unless it is the exact Vanilla stats screen and
        // replacement is enabled.
        if (!(screen instanceof StatsScreen stats) || !stats.getClass().getName().equals(VANILLA)
                || !GlazedSettings.replaceStats()) return screen;
        var minecraft = Minecraft.getInstance();
        // Without a player there is no counter to read, so the Vanilla screen stays.
        if (minecraft.player == null) return screen;
        // The parent is taken from `minecraft.gui.screen()`, not from the stats screen being
        // replaced.
        return new GlazedStatsScreen(minecraft.gui.screen(), minecraft.player.getStats());
    }

    private static Kind kind() {
        // Clamps the static index so an out-of-range value still maps to a kind; for example, 7
        // becomes `MOBS`.
        return Kind.values()[Math.clamp(tab, 0, Kind.values().length - 1)];
    }

    @Override
    public void added() {
        super.added();
        ClientPacketListener connection = minecraft.getConnection();
        // The reply updates `stats` asynchronously; `tick` notices the change through `signature`
        // rather than any callback here.
        if (connection != null) connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
    }

    /**
     * @param stat id of the custom stat to read
     * @return the raw counter value
     */
    private int custom(Identifier stat) {
        // Looks up the custom `Stat` for the identifier and reads its current count.
        return this.stats.getValue(Stats.CUSTOM.get(stat));
    }

    /** Folds every custom stat into one number, so any new arrival is noticed without a rebuild hook. */
    private long signature() {
        long value = 0;
        // Polynomial hash over every custom counter in registry order; values 2 then 3 give 2*31+3
        // = 65. Overflow simply wraps, which is harmless because the result is only compared for
        // equality.
        for (Stat<Identifier> stat : Stats.CUSTOM) value = value * 31 + this.stats.getValue(stat);
        return value;
    }

    @Override
    public void tick() {
        super.tick();
        // Compare against the signature the page was built from every fifth tick
        if (++this.sinceCheck < 5) return;
        this.sinceCheck = 0;
        // A differing signature means counters moved since the rows were built, so the table is
        // rebuilt.
        if (signature() != this.seen) rebuildRows(true);
    }

    /** Distance moved across every {@code *_one_cm} stat. */
    private int distance() {
        // Summed as a long so many large distance counters cannot overflow before the clamp below.
        long centimetres = 0;
        for (Stat<Identifier> stat : Stats.CUSTOM) {
            if (stat.getValue().getPath().endsWith("_one_cm")) centimetres += this.stats.getValue(stat);
        }
        // Clamped because the result is handed to an int-based formatter.
        return (int) Math.min(Integer.MAX_VALUE, centimetres);
    }

    /**
     * One stat line with its raw values and their formatted text.
     */
    private record Line(Component name, @Nullable ItemStack icon, int[] values, String[] shown) {}

    /** Fills one column when the stat type covers the entry. */
    private <T> void put(int[] values, String[] shown, int column, StatType<T> type, T entry) {
        // Entries without a stat of this type keep value 0 and a null text, which `LineRow` draws
        // as a dash.
        if (!type.contains(entry)) return;
        Stat<T> stat = type.get(entry);
        values[column] = this.stats.getValue(stat);
        shown[column] = stat.format(values[column]);
    }

    /** Builds the lines of one table; block, item and mob lines without any count are left out. */
    private List<Line> lines(Kind kind) {
        List<Line> lines = new ArrayList<>();
        switch (kind) {
            case GENERAL -> {
                for (Stat<Identifier> stat : Stats.CUSTOM) {
                    int value = this.stats.getValue(stat);
                    // Builds the translation key from the id; `minecraft:jump` becomes
                    // `stat.minecraft.jump`.
                    lines.add(new Line(Component.translatable("stat." + stat.getValue().toString().replace(':', '.')),
                            null, new int[] {value}, new String[] {stat.format(value)}));
                }
            }
            case BLOCKS, ITEMS -> {
                for (Item item : BuiltInRegistries.ITEM) {
                    // Keeps block items only on the Blocks tab and non-block items only on the
                    // Items tab.
                    if ((item instanceof BlockItem) != (kind == Kind.BLOCKS)) continue;
                    // Five slots, one per header column of the Blocks and Items tables.
                    int[] values = new int[5];
                    String[] shown = new String[5];
                    // Columns differ by kind: blocks are mined/crafted/used, other items are crafted/used/broken
                    if (item instanceof BlockItem block) {
                        Block entry = block.getBlock();
                        put(values, shown, 0, Stats.BLOCK_MINED, entry);
                        put(values, shown, 1, Stats.ITEM_CRAFTED, item);
                        put(values, shown, 2, Stats.ITEM_USED, item);
                    } else {
                        put(values, shown, 0, Stats.ITEM_CRAFTED, item);
                        put(values, shown, 1, Stats.ITEM_USED, item);
                        put(values, shown, 2, Stats.ITEM_BROKEN, item);
                    }
                    put(values, shown, 3, Stats.ITEM_PICKED_UP, item);
                    put(values, shown, 4, Stats.ITEM_DROPPED, item);
                    // A line is kept when at least one of its five counts is positive.
                    boolean counted = false;
                    for (int value : values) counted |= value > 0;
                    if (!counted) continue;
                    // The stack serves both as the drawn icon and as the source of the display
                    // name.
                    ItemStack icon = new ItemStack(item);
                    lines.add(new Line(icon.getHoverName(), icon, values, shown));
                }
            }
            case MOBS -> {
                for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                    int[] values = new int[2];
                    String[] shown = new String[2];
                    put(values, shown, 0, Stats.ENTITY_KILLED, type);
                    put(values, shown, 1, Stats.ENTITY_KILLED_BY, type);
                    // Mobs with neither kills nor deaths are skipped.
                    if (values[0] <= 0 && values[1] <= 0) continue;
                    lines.add(new Line(type.getDescription(), null, values, shown));
                }
            }
        }
        return lines;
    }

    @Override
    protected List<Row> buildRows() {
        // Recorded before building so `tick` compares against the state these rows came from.
        this.seen = signature();
        Kind kind = kind();
        // Lower-cased with `Locale.ROOT` so matching does not depend on the user's locale.
        String query = this.query.trim().toLowerCase(Locale.ROOT);

        int sorted = SORT_COLUMN[tab];
        boolean ascending = SORT_ASCENDING[tab];
        Comparator<Line> byName = Comparator.comparing(line -> line.name.getString().toLowerCase(Locale.ROOT));
        // A value sort breaks ties by reversed name, so after the descending flip below ties read
        // A to Z. Descending Mined over A(5), B(5), C(9) gives C, A, B.
        Comparator<Line> order = sorted < 0 ? byName
                : Comparator.<Line>comparingInt(line -> line.values[sorted]).thenComparing(byName.reversed());
        if (!ascending) order = order.reversed();

        List<Row> rows = new ArrayList<>();
        lines(kind).stream()
                .filter(line -> query.isEmpty() || line.name.getString().toLowerCase(Locale.ROOT).contains(query))
                .sorted(order)
                .forEach(line -> rows.add(new LineRow(line)));
        // An empty query means nothing is counted yet; otherwise the search matched nothing, and
        // the icon and message differ accordingly.
        if (rows.isEmpty()) rows.add(new Notice(query.isEmpty() ? ConfigIcons.CHART : ConfigIcons.SEARCH,
                query.isEmpty() ? Component.translatableWithFallback("glazedmenu.stats.empty", "Nothing counted here yet")
                        : Component.translatableWithFallback("glazedmenu.stats.none", "No statistics match")));
        return rows;
    }

    @Override
    protected int detailsWidth() {
        // Zero width hides the details pane, so the table gets the full width.
        return 0;
    }

    /** Stat cards only on screens tall enough for them. */
    private boolean cards() {
        // Cards appear only when the screen is at least 270 pixels tall.
        return this.height >= 270;
    }

    /** Inset clearing the stat-card row and the column headers once they are on screen. */
    @Override
    protected int listInset() {
        // With cards the list starts 28+5+14 = 47 pixels down; without them only the 14-pixel
        // header band is cleared.
        return (cards() ? CARD_HEIGHT + 5 : 0) + COLUMNS_HEIGHT;
    }

    private int columnsY() {
        // Headers sit just under the card row, or at the list top when cards are hidden.
        return listTop() + (cards() ? CARD_HEIGHT + 5 : 0);
    }

    @Override protected List<Tab> tabs() { return this.tabs; }
    @Override protected int chosenTab() { return tab; }

    @Override
    protected void chooseTab(int index) {
        // `tab` is static, so the chosen table survives closing and reopening the screen.
        tab = index;
        rebuildRows(false);
    }

    @Override protected Component searchName() { return Component.translatableWithFallback("glazedmenu.stats.search", "Search statistics"); }
    @Override protected Component searchHint() { return Component.translatableWithFallback("glazedmenu.stats.search.hint", "Search statistics… (Ctrl+F)"); }

    @Override
    protected void initButtons() {
        FlatButton done = this.addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, b -> onClose())
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
        // Right-aligned in the frame with a 4-pixel margin, using the same 84-pixel width given to
        // the button.
        done.setPosition(frameLeft() + frameWidth() - 4 - 84, barWidgetY(bottomBarY()));
    }

    @Override
    protected void onChosen() {}

    @Override
    protected void extractDetails(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX, int mouseY) {}

    // region table layout -------------------------------------------------------------------------
    // One set of columns shared by the headers and every row.

    private int columnWidth(int columns) {
        // General uses a fixed 90-pixel column. Others split the row minus 100 pixels for names,
        // clamped to 30–60; a 400-wide row with 5 columns gives 300/5 = 60.
        return kind() == Kind.GENERAL ? 90 : Math.clamp((rowWidth() - 100) / columns, 30, 60);
    }

    /** Right edge of column {@code index}; columns are measured in from the right of the row. */
    private int columnRight(int index, int columns) {
        // The last column ends 4 pixels from the row's right edge, and each earlier one sits one
        // column width further left.
        return rowLeft() + rowWidth() - 4 - (columns - 1 - index) * columnWidth(columns);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int header = columnsY();
        // Only a left click inside the header band and the row's horizontal span is treated as a
        // sort click.
        if (event.button() == 0 && event.y() >= header && event.y() < header + COLUMNS_HEIGHT
                && event.x() >= rowLeft() && event.x() < rowLeft() + rowWidth()) {
            int columns = columns(kind()).size();
            int clicked = -1;
            // A click left of every value column leaves `clicked` at -1, which selects the name
            // column.
            for (int i = 0; i < columns; i++) {
                if (event.x() > columnRight(i, columns) - columnWidth(columns)
                        && event.x() <= columnRight(i, columns)) clicked = i;
            }
            // Click once to sort by it, again to flip — ascending again on the name column
            if (clicked == SORT_COLUMN[tab]) SORT_ASCENDING[tab] = !SORT_ASCENDING[tab];
            else {
                // A newly chosen value column starts descending, while the name column starts
                // ascending.
                SORT_COLUMN[tab] = clicked;
                SORT_ASCENDING[tab] = clicked < 0;
            }
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1));
            // Sorting happens in `buildRows`, so the rows must be rebuilt for the new order to
            // show.
            rebuildRows(false);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    // endregion -----------------------------------------------------------------------------------

    @Override protected Component subtitle() {
        // Play time is read fresh on each call, so the subtitle follows counter updates.
        return Component.translatableWithFallback("glazedmenu.stats.status", "%s played",
                StatFormatter.TIME.format(custom(Stats.PLAY_TIME)));
    }

    /** Paints the in-list overlays (stat cards, column headers) over the scrolling rows. */
    @Override
    protected void extractOverList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int left = rowLeft();
        int width = rowWidth();
        if (cards()) {
            Component[] titles = {Component.translatableWithFallback("glazedmenu.stats.card.played", "Time Played"),
                    Component.translatableWithFallback("glazedmenu.stats.card.distance", "Distance Traveled"),
                    Component.translatable("stat.minecraft.mob_kills"), Component.translatable("stat.minecraft.deaths")};
            String[] values = {StatFormatter.TIME.format(custom(Stats.PLAY_TIME)),
                    StatFormatter.DISTANCE.format(distance()),
                    StatFormatter.DEFAULT.format(custom(Stats.MOB_KILLS)),
                    StatFormatter.DEFAULT.format(custom(Stats.DEATHS))};
            int[] identities = {GlazedBrand.identity(0xFF8B7CF6), GlazedBrand.identity(0xFF3CC8B4),
                    GlazedBrand.identity(0xFFF07A5A), GlazedBrand.identity(0xFF9AA4B8)};
            int gap = 4;
            // Four cards share the width minus three 4-pixel gaps; with width 403 each is
            // (403-12)/4 = 97.
            int cell = (width - gap * 3) / 4;
            int top = listTop();
            for (int i = 0; i < 4; i++) {
                int x = left + i * (cell + gap);
                // The last card takes the remainder, 403-303 = 100 in that example, so rounding
                // leaves no gap at the right.
                int w = i == 3 ? width - (cell + gap) * 3 : cell;
                ConfigStyle.rect(graphics, x, top, w, CARD_HEIGHT, ConfigStyle.mix(ConfigStyle.colors().button(), identities[i], 0.12f));
                ConfigStyle.outline(graphics, x, top, w, CARD_HEIGHT, ConfigStyle.withAlpha(identities[i], 96));
                graphics.fill(x + 1, top + 1, x + w - 1, top + 3, ConfigStyle.withAlpha(identities[i], 176));
                ConfigStyle.text(graphics, this.font, titles[i], x + 6, top + 6, w - 12, ConfigStyle.colors().textDim());
                ConfigStyle.text(graphics, this.font, Component.literal(values[i]).withStyle(ChatFormatting.BOLD), x + 6, top + 16, w - 12, ConfigStyle.colors().text());
            }
        }

        Kind kind = kind();
        List<Component> columns = columns(kind);
        int y = columnsY();
        int textY = y + 2;
        int sorted = SORT_COLUMN[tab];
        // Hover only counts within the header band; each label then narrows it to its own span.
        boolean hovered = mouseY >= y && mouseY < y + COLUMNS_HEIGHT;

        int column = columnWidth(columns.size());
        // The name header ends where the first value column begins.
        int nameRight = columnRight(0, columns.size()) - column;
        extractColumn(graphics, nameColumn(kind), left + 4, textY, nameRight - left - 8, false,
                sorted < 0, hovered && mouseX >= left && mouseX < nameRight);
        for (int i = 0; i < columns.size(); i++) {
            int right = columnRight(i, columns.size());
            extractColumn(graphics, columns.get(i), right, textY, column - 4, true, sorted == i,
                    hovered && mouseX > right - column && mouseX <= right);
        }
        graphics.fill(left, y + COLUMNS_HEIGHT - 2, left + width, y + COLUMNS_HEIGHT - 1, ConfigStyle.colors().panelBorder());

        ConfigStyle.text(graphics, this.font, Component.translatableWithFallback("glazedmenu.stats.hint", "Click a column to sort by it"),
                frameLeft() + 10, bottomBarY() + 10, frameWidth() - 110, ConfigStyle.colors().textMuted());
    }

    private void extractColumn(GuiGraphicsExtractor graphics, Component label, int x, int y,
            int width, boolean endAligned, boolean sorted, boolean hovered) {
        // Sorted headers use the accent colour, hovered ones full text colour, and the rest dim
        // text.
        int color = sorted ? ConfigStyle.accent() : hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim();
        int arrow = sorted ? 9 : 0;
        // At least 8 pixels stay for the label even when the arrow leaves little room.
        int available = Math.max(8, width - arrow);
        int shown = Math.min(this.font.width(label), available);
        // Right-aligned labels are shifted left by their text plus arrow width, so the arrow ends
        // at `x`.
        x = endAligned ? x - shown - arrow : x;
        ConfigStyle.text(graphics, this.font, label, x, y, shown, color);
        // An up arrow means ascending
        if (sorted) (SORT_ASCENDING[tab] ? ConfigIcons.UP : ConfigIcons.DOWN).draw(graphics, x + shown + 1, y, 8, color);
    }

    /**
     * A stat line, drawn to the shared columns.
     */
    private final class LineRow extends Row {
        private final Line line;

        LineRow(Line line) { this.line = line; }

        /**
         * Every row has the same height.
         */
        @Override protected int height() { return LINE_HEIGHT; }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            GlazedStatsScreen screen = GlazedStatsScreen.this;
            int left = getX();
            int top = getY();
            int width = getWidth();
            if (hovered) ConfigStyle.rect(graphics, left, top, width, LINE_HEIGHT - 1, ConfigStyle.colors().rowHover());
            graphics.fill(left + 2, top + LINE_HEIGHT - 1, left + width - 2, top + LINE_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().panelBorder(), 112));

            // The column count comes from the line itself; `lines` sizes it to match the active
            // table's headers.
            int columns = this.line.values.length;
            int column = screen.columnWidth(columns);
            int nameLeft = left + 4;
            if (this.line.icon != null) {
                // The icon is drawn flush left, and the name moves past it.
                graphics.fakeItem(this.line.icon, left + 2, top);
                nameLeft = left + LINE_HEIGHT + 4;
            }
            int textY = top + 4;
            int sorted = SORT_COLUMN[tab];
            ConfigStyle.text(graphics, screen.font, this.line.name, nameLeft, textY, screen.columnRight(0, columns) - column - nameLeft - 4, ConfigStyle.colors().text());
            for (int i = 0; i < columns; i++) {
                // A cell shows a dash when the stat type does not cover the entry, or when its
                // value is zero in a multi-column table. The single-column general table still
                // prints zero as formatted.
                boolean zero = this.line.shown[i] == null || this.line.values[i] == 0 && columns > 1;
                Component value = Component.literal(zero ? "–" : this.line.shown[i]);
                // The sorted column is bolded only where it has a real value.
                if (i == sorted && !zero) value = value.copy().withStyle(ChatFormatting.BOLD);
                // Values are clipped to the column width minus 4 and right-aligned to the column
                // edge.
                int w = Math.min(screen.font.width(value), column - 4);
                ConfigStyle.text(graphics, screen.font, value, screen.columnRight(i, columns) - w, textY, w,
                        zero ? ConfigStyle.colors().textMuted() : ConfigStyle.colors().text());
            }
        }
    }
}
