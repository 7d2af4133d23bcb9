/*
 * Replaces the game's pack selection screen with a two-column styled screen that runs on the
 * game's own PackSelectionModel. replace() accepts only the exact game class, reads the
 * repository, output and pack folder out of it by reflection, and builds a fresh model whose
 * change callback sets dirty. Clicks, drags, refreshes and model changes only set dirty, and tick
 * turns that into one fill() that rebuilds both Rows lists from the model. During drawing, a
 * hovered PackRow writes hoveredInUse, and mouseReleased reads it to finish a drag started in
 * PackRow.mouseClicked. onClose commits the model once and returns to the parent.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.lannetra.glazedmenu.internal.core.GlazedClient;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;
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
import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;

import org.jetbrains.annotations.Nullable;

/**
 * The game's pack screen in the Glazed style: packs in use on the left, in order (top overrides
 * those below), packs to add as tiles on the right.
 *
 * <ul>
 *   <li>ctrl+f moves straight to the search field;</li>
 *   <li>in-use rows reorder by dragging them or with their arrows;</li>
 *   <li>a refresh button calls {@link PackSelectionModel#findNewPacks()};</li>
 *   <li>dropped files are copied into the pack folder after a confirmation popup.</li>
 * </ul>
 *
 * <p>Everything runs on the game's own {@link PackSelectionModel}, built from the parts of the
 * replaced screen, and the selection is committed when this screen closes.
 */
public final class GamePacksScreen extends StyledScreen {
    /**
     * Compared with the exact runtime class name in replace, so a subclass of the game's screen
     * does not match and is shown as it is.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.packs.PackSelectionScreen";
    private static final Identifier DEFAULT_ICON = Identifier.withDefaultNamespace("textures/misc/unknown_pack.png");
    /**
     * Checked against event.key() together with the control modifier in keyPressed.
     */
    private static final int KEY_F = 70;

    /**
     * Height of every in-use row and notice; it is passed to the list and returned by Row.height,
     * while tile rows override it.
     */
    private static final int ROW_HEIGHT = 36;
    private static final int ROW_ICON = 28;
    /**
     * Side of the square hit box behind each row control; the controls are spaced 16 apart, which
     * leaves 2 pixels between boxes.
     */
    private static final int ACTION = 14;

    /** Narrowest a tile may be before a row holds one tile fewer. */
    private static final int TILE_MIN_WIDTH = 84;
    /**
     * TILE_GAP separates tiles within a row and is also added to the tile row height, so rows of
     * tiles stay the same gap apart vertically.
     */
    private static final int TILE_HEIGHT = 76;
    private static final int TILE_ICON = 36;
    private static final int TILE_GAP = 6;

    /**
     * Screen that onClose returns to; replace passes the screen that is showing when it runs.
     */
    @Nullable private final Screen parent;
    private final Path packDir;
    private final PackSelectionModel model;
    /** Icon textures by pack id, loaded once per pack. */
    private final Map<String, Identifier> icons = new HashMap<>();

    /**
     * Kept outside the search box so that init, which runs again on every resize, can put the same
     * text back into the new box.
     */
    private String query = "";
    /**
     * dirty is set by the model callback, clicks, drags and refresh, and it is cleared by tick.
     * applied makes onClose commit at most once.
     */
    private boolean dirty, applied;

    /**
     * Null until init has run; fill returns early while either list is missing.
     */
    @Nullable private Rows available, selected;
    @Nullable private StyledEditBox search;
    /**
     * Totals before the search filter is applied; they are shown in the count pills of the pane
     * titles.
     */
    private int availableCount, selectedCount;
    /**
     * dragging holds the id of the in-use pack being dragged. hoveredInUse holds the id of the
     * in-use row under the mouse; extractPanels clears it each frame and a hovered PackRow sets
     * it.
     */
    @Nullable private String dragging, hoveredInUse;
    /**
     * Right limit for the bottom hint text; init sets it to 8 pixels left of the refresh button.
     */
    private int statusRight;

    private GamePacksScreen(@Nullable Screen parent, Component title, PackRepository repository,
                            Consumer<PackRepository> output, Path packDir) {
        super(title, ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.parent = parent;
        this.packDir = packDir;
        // The change callback only marks the screen dirty, so a burst of model changes costs one
        // refill on the next tick. iconOf supplies each pack's icon texture to the model.
        model = new PackSelectionModel(entry -> dirty = true, this::iconOf, repository, output);
    }

    /** The screen to show instead of the game's, or the game's when there is nothing to replace. */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        // Returns the argument unchanged when it is null, when it is not exactly the game's pack
        // screen, or when the replacement is turned off in the settings.
        if (screen == null || !screen.getClass().getName().equals(VANILLA) || !GlazedSettings.replacePacks()) return screen;
        try {
            // The repository and output come from the game screen's model, while packDir comes
            // from the screen itself; together they rebuild an equivalent model here.
            var model = field(PackSelectionScreen.class, screen, "model");
            return new GamePacksScreen(Minecraft.getInstance().gui.screen(), screen.getTitle(),
                    field(PackSelectionModel.class, model, "repository"),
                    field(PackSelectionModel.class, model, "output"),
                    field(PackSelectionScreen.class, screen, "packDir"));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            GlazedMenu.LOGGER.warn("Couldn't read the game's pack screen; it opens as it is", e);
            return screen;
        }
    }

    /**
     * Reads a declared field of owner, private ones included, from object. The cast to T is
     * unchecked, so a wrong type fails as a ClassCastException at the caller, which replace
     * catches as a RuntimeException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> owner, Object object, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    @Override
    protected void init() {
        // Search width is a third of the screen, clamped to 100..200; for example, a width of 480
        // gives 160 and a width of 900 gives 200.
        int searchWidth = Math.clamp(width / 3, 100, 200);
        search = addRenderableWidget(new StyledEditBox(font, searchWidth, 18,
                Component.translatableWithFallback("glazedmenu.packs.search", "Search packs")));
        // Right-aligned inside the frame, leaving room for the mode toggle button and a 10-pixel
        // gap.
        search.setPosition(frameLeft() + frameWidth() - 6 - FlatButton.HEIGHT - 10 - searchWidth, topBarY() + 5);
        search.setPlaceholder(Component.translatableWithFallback("glazedmenu.packs.search.hint", "Search packs… (Ctrl+F)"));
        search.setValue(query);
        // Each edit stores the text and refills at once instead of waiting for the tick.
        search.setResponder(text -> {
            query = text;
            fill();
        });
        addModeToggleAtEnd(6).setY(search.getY() - 1);

        // The lists start 16 pixels into the body, so the pane titles that extractPanels draws at
        // top+7 stay above them.
        int top = bodyTop() + 16;
        int bottom = bodyBottom() - 6;
        int split = stackWidth();
        int availableX = frameLeft() + split + 6;
        int availableWidth = frameLeft() + frameWidth() - availableX;
        // The constructor cannot set x, so updateSizeAndPosition follows; the width minus 8 insets
        // each list 4 pixels from its panel.
        selected = addRenderableWidget(new Rows(minecraft, split - 8, bottom - top, top + 2));
        selected.updateSizeAndPosition(split - 8, bottom - top, frameLeft() + 4, top + 2);
        available = addRenderableWidget(new Rows(minecraft, availableWidth - 8, bottom - top, top + 2));
        available.updateSizeAndPosition(availableWidth - 8, bottom - top, availableX + 4, top + 2);

        // Bottom bar buttons are laid out right to left, each 4 pixels left of the previous one:
        // Done, then the folder button sized to its text plus 26 for the icon, then the 20-wide
        // refresh icon.
        int y = barWidgetY(bottomBarY());
        var done = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, button -> onClose())
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
        done.setPosition(frameLeft() + frameWidth() - 4 - 84, y);
        Component folder = Component.translatable("pack.openFolder");
        int folderWidth = font.width(folder) + 26;
        var openFolder = addRenderableWidget(FlatButton.of(folder, folderWidth,
                        button -> Util.getPlatform().openPath(packDir))
                .withIcon(ConfigIcons.FOLDER).tooltip(Component.translatable("pack.folderInfo")));
        openFolder.setPosition(done.getX() - 4 - folderWidth, y);
        var refresh = addRenderableWidget(FlatButton.icon(ConfigIcons.RESET,
                Component.translatableWithFallback("glazedmenu.packs.refresh", "Look for new packs in the folder"),
                button -> refresh()));
        refresh.setPosition(openFolder.getX() - 4 - 20, y);
        statusRight = refresh.getX() - 8;

        // Populates both lists now that they exist; on a resize this also recomputes the tile
        // column count for the new width.
        fill();
    }

    /** Width of the in-use column. */
    private int stackWidth() {
        // The in-use column takes two fifths of the frame, clamped to 140..230; for example, a
        // frame 400 wide gives 160.
        return Math.clamp(frameWidth() * 2 / 5, 140, 230);
    }

    @Override
    protected void repositionElements() {
        // Rebuilding reruns init, so positions, list widths and tile columns follow the new size,
        // while query keeps the search text.
        rebuildWidgets();
    }

    /**
     * Rebuild both columns from the model: packs in use in their order (top first), the rest as
     * tiles filtered by the search.
     */
    private void fill() {
        if (available == null || selected == null) return;
        // This local shadows the field: it is trimmed and lowercased once for all comparisons
        // below.
        String query = this.query.trim().toLowerCase(Locale.ROOT);
        List<PackSelectionModel.Entry> unused = model.getUnselected().toList();
        List<PackSelectionModel.Entry> used = model.getSelected().toList();
        availableCount = unused.size();
        selectedCount = used.size();

        List<Row> stack = new ArrayList<>();
        for (PackSelectionModel.Entry entry : used) stack.add(new PackRow(entry));
        // An empty list is given a notice row so the column never looks blank.
        if (stack.isEmpty()) stack.add(new Notice(Component.translatableWithFallback(
                "glazedmenu.packs.none.selected", "No packs in use")));
        set(selected, stack);

        // Case-insensitive substring match against title, description or id; an empty query keeps
        // every unused pack.
        List<PackSelectionModel.Entry> shown = unused.stream().filter(entry -> query.isEmpty()
                || entry.getTitle().getString().toLowerCase(Locale.ROOT).contains(query)
                || entry.getDescription().getString().toLowerCase(Locale.ROOT).contains(query)
                || entry.getId().toLowerCase(Locale.ROOT).contains(query)).toList();
        List<Row> grid = new ArrayList<>();
        // Fits as many tiles of at least TILE_MIN_WIDTH as the row allows, counting one gap fewer
        // than tiles; for example, a row width of 300 gives (300+6)/90 = 3. It never goes below 1.
        int columns = Math.max(1, (available.getRowWidth() + TILE_GAP) / (TILE_MIN_WIDTH + TILE_GAP));
        // Splits the shown packs into chunks of columns; the last chunk may be shorter but still
        // receives the full column count, so its tiles match the others in width.
        for (int i = 0; i < shown.size(); i += columns) {
            grid.add(new TileRow(shown.subList(i, Math.min(shown.size(), i + columns)), columns));
        }
        // The message depends on the search: with a query it says nothing matches, otherwise that
        // nothing is left to add.
        if (grid.isEmpty()) grid.add(new Notice(query.isEmpty()
                ? Component.translatableWithFallback("glazedmenu.packs.none.available", "No more packs to add")
                : Component.translatableWithFallback("glazedmenu.packs.none.search", "No packs match")));
        set(available, grid);
    }

    /** Refill without kicking the viewer back to the top. */
    private void set(Rows list, List<Row> rows) {
        // The scroll position is read before the entries are cleared and is set back afterwards,
        // so a refill does not jump to the top.
        double scroll = list.scrollAmount();
        list.setRows(rows);
        list.setScrollAmount(scroll);
    }

    /** Step one pack toward wherever the drop happened: it lands where it came over. */
    private void moveTo(String packId, String landed) {
        // Moves the pack one step per pass and reads the order afresh each time, because every
        // moveUp or moveDown changes it. It stops when the pack reaches the target's index, when
        // either id is gone, or when the model refuses the next step, and after 64 passes at most.
        // For example, dropping D onto B in [A,B,C,D] gives [A,B,D,C] and then [A,D,B,C]: D takes
        // B's place and B shifts down.
        for (int guard = 0; guard < 64; guard++) {
            List<PackSelectionModel.Entry> order = model.getSelected().toList();
            int source = -1, target = -1;
            for (int i = 0; i < order.size(); i++) {
                if (order.get(i).getId().equals(packId)) source = i;
                if (order.get(i).getId().equals(landed)) target = i;
            }
            if (source < 0 || target < 0 || source == target) return;
            PackSelectionModel.Entry entry = order.get(source);
            if (source > target && entry.canMoveUp()) entry.moveUp();
            else if (source < target && entry.canMoveDown()) entry.moveDown();
            else return;
        }
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Finishing a drag moves the pack only when the mouse is released over a different in-use
        // row; the drag ends and a refill is requested in either case, and the event still reaches
        // super.
        if (dragging != null) {
            if (hoveredInUse != null && !hoveredInUse.equals(dragging)) {
                moveTo(dragging, hoveredInUse);
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            }
            dragging = null;
            dirty = true;
        }
        return super.mouseReleased(event);
    }

    /**
     * Cached per pack id with computeIfAbsent, so each pack is read at most once per screen, and a
     * failure caches DEFAULT_ICON as well.
     */
    private Identifier iconOf(Pack pack) {
        return icons.computeIfAbsent(pack.getId(), id -> {
            // The pack's resources are opened only to read pack.png and are closed when the block
            // ends.
            try (var resources = pack.open()) {
                var iconSource = resources.getRootResource("pack.png");
                if (iconSource == null) return DEFAULT_ICON;
                // Characters outside a-z0-9_.- are replaced with underscores to fit identifier
                // paths. The hex hash in front helps keep apart ids that sanitize to the same
                // text, such as "My Pack" and "my_pack".
                Identifier icon = GlazedMenu.rl("pack_icon/" + Integer.toHexString(id.hashCode()) + "_"
                        + id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_"));
                try (InputStream source = iconSource.get()) {
                    NativeImage image = NativeImage.read(source);
                    Minecraft.getInstance().getTextureManager().register(icon, new DynamicTexture(icon::toString, image));
                    return icon;
                }
            } catch (Exception e) {
                GlazedMenu.LOGGER.debug("Couldn't load the icon of the pack {}", id, e);
                return DEFAULT_ICON;
            }
        });
    }

    @Override
    public void tick() {
        super.tick();
        // Changes made during one tick are combined into a single fill.
        if (dirty) {
            dirty = false;
            fill();
        }
    }

    private void refresh() {
        // Rescans the pack folder through the model; the refill comes on the next tick.
        model.findNewPacks();
        dirty = true;
    }

    private void select(PackSelectionModel.Entry entry) {
        // Compatible packs are selected directly. Incompatible ones first show the game's
        // confirmation text in a popup, which selects the pack only on yes and returns to this
        // screen either way.
        if (!entry.canSelect()) return;
        if (entry.getCompatibility().isCompatible()) entry.select();
        else minecraft.gui.setScreen(new ConfirmPopup(this, theme,
                Component.translatable("pack.incompatible.confirm.title"), entry.getCompatibility().getConfirmation(),
                CommonComponents.GUI_YES, false, use -> {
                    if (use) entry.select();
                    minecraft.gui.setScreen(this);
                }));
    }

    /**
     * Dropped files become packs once confirmed: the popup names what is about to be added, and
     * nothing is copied unless told to.
     */
    @Override
    public void onFilesDrop(List<Path> paths) {
        // The popup lists the dropped file names joined with ", " so the user sees what would be
        // copied.
        String names = paths.stream().map(Path::getFileName).map(Path::toString).collect(Collectors.joining(", "));
        minecraft.gui.setScreen(new ConfirmPopup(this, theme,
                Component.translatable("pack.dropConfirm"), Component.literal(names),
                CommonComponents.GUI_YES, false, use -> {
                    // Returns to this screen first, so the failure toast and the refreshed lists
                    // appear over it.
                    minecraft.gui.setScreen(this);
                    if (!use) return;
                    // Copying is delegated to the game screen's private static copyPacks, found by
                    // reflection with its exact parameter types.
                    try {
                        var copy = PackSelectionScreen.class
                                .getDeclaredMethod("copyPacks", Minecraft.class, List.class, Path.class);
                        copy.setAccessible(true);
                        copy.invoke(null, minecraft, paths, packDir);
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        GlazedMenu.LOGGER.warn("Couldn't copy the dropped packs", e);
                        GlazedClient.toast(title, Component.translatable("pack.copyFailure"));
                    }
                    // Runs after both success and failure, so any files that did get copied show
                    // up as packs.
                    refresh();
                }));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Ctrl+F focuses the search box and consumes the key; every other key goes to super.
        if (event.hasControlDownWithQuirk() && event.key() == KEY_F && search != null) {
            setFocused(search);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractPanels(graphics, mouseX, mouseY, partialTick);
        // Repeats the geometry from init so the panels line up with the lists placed there.
        int top = bodyTop();
        int bottom = bodyBottom();
        int split = stackWidth();
        int availableX = frameLeft() + split + 6;
        int availableWidth = frameLeft() + frameWidth() - availableX;
        // Cleared before the rows draw, so a hoveredInUse left over from an earlier frame is not
        // used once the mouse leaves the rows.
        hoveredInUse = null;

        ConfigStyle.panel(graphics, frameLeft(), top, split, bottom - top, false);
        ConfigStyle.panel(graphics, availableX, top, availableWidth, bottom - top);
        // A 2-pixel brand strip along the top of the in-use panel sets it apart from the available
        // panel.
        GlazedBrand.fill(graphics, frameLeft() + 1, top, split - 2, 2, 208);
        paneTitle(graphics, Component.translatable("pack.selected.title"), selectedCount, frameLeft(), top, split, true);
        paneTitle(graphics, Component.translatable("pack.available.title"), availableCount, availableX, top, availableWidth, false);

        // The title may use the width up to 18 pixels left of the search box, minus 40, but never
        // less than 40.
        int searchLeft = search != null ? search.getX() - 18 : width;
        extractTitle(graphics, title, Math.max(40, searchLeft - frameLeft() - 40),
                (g, iconX, iconY, size) -> {
                    ConfigIcons.FOLDER.draw(g, iconX, iconY, size, ConfigStyle.accent());
                    return true;
                });
        if (search != null) ConfigIcons.SEARCH.draw(graphics, search.getX() - 14, search.getY() + 4,
                search.isFocused() ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
        int statusLeft = frameLeft() + 10;
        // While a drag is in progress, the hint explains the drop instead of the general usage.
        ConfigStyle.text(graphics, font, dragging != null
                        ? Component.translatableWithFallback("glazedmenu.packs.dragging", "Let go over the pack whose place it takes")
                        : Component.translatableWithFallback("glazedmenu.packs.hint", "Top overrides those below · drag to reorder · drop files to add"),
                statusLeft, bottomBarY() + 10, statusRight - statusLeft, ConfigStyle.colors().textMuted());
    }

    /**
     * The title gets the pane width minus 50, which leaves room for the count pill; the pill is
     * the number's width plus 6, right-aligned 8 pixels from the pane edge, and tinted with the
     * title color at alpha 48.
     */
    private void paneTitle(GuiGraphicsExtractor graphics, Component name, int count, int x, int y, int width, boolean active) {
        Component title = name.copy().withStyle(ChatFormatting.BOLD);
        int color = active ? ConfigStyle.accent() : ConfigStyle.colors().textDim();
        ConfigStyle.text(graphics, font, title, x + 10, y + 7, width - 50, color);
        Component number = Component.literal(Integer.toString(count));
        int pill = font.width(number) + 6;
        ConfigStyle.rect(graphics, x + width - pill - 8, y + 5, pill, 11, ConfigStyle.withAlpha(color, 48));
        graphics.text(font, number, x + width - pill - 5, y + 7, color, false);
    }

    @Nullable
    @Override
    protected Screen parentScreen() {
        return parent;
    }

    /** Commits the selection once, then goes back to the parent screen. */
    @Override
    public void onClose() {
        // Guards against a second call, so the model is committed once.
        if (applied) return;
        applied = true;
        model.commit();
        // Switches back only if this screen is still the one showing, so a screen opened in the
        // meantime is not replaced.
        if (minecraft.gui.screen() == this) minecraft.gui.setScreen(parent);
    }

    /**
     * A list that is refilled as a whole through setRows; it draws no background or separators and
     * only a thin accent scrollbar.
     */
    private static final class Rows extends ContainerObjectSelectionList<Row> {
        Rows(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, ROW_HEIGHT);
        }

        /**
         * Rows are 12 narrower than the list and start 3 in, which keeps them clear of the
         * scrollbar at the right edge minus 5.
         */
        @Override public int getRowWidth() { return width - 12; }
        @Override public int getRowLeft() { return getX() + 3; }
        @Override protected int scrollBarX() { return getRight() - 5; }

        void setRows(List<Row> rows) {
            clearEntries();
            // Each row supplies its own height, which lets tile rows be taller than in-use rows in
            // the same list type.
            for (Row row : rows) addEntry(row, row.height());
        }

        @Override protected void extractListBackground(GuiGraphicsExtractor graphics) {}
        @Override protected void extractListSeparators(GuiGraphicsExtractor graphics) {}
        @Override protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            // No bar is drawn when the content fits.
            if (!scrollable()) return;
            ConfigStyle.rect(graphics, scrollBarX(), scrollBarY(), 3, scrollerHeight(),
                    ConfigStyle.withAlpha(ConfigStyle.accent(), 176));
        }
    }

    /** One line in either column. */
    private abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {
        /**
         * The lists expose no child widgets, so every click is handled by the rows' own
         * mouseClicked.
         */
        int height() { return ROW_HEIGHT; }
        @Override public List<? extends GuiEventListener> children() { return List.of(); }
        @Override public List<? extends NarratableEntry> narratables() { return List.of(); }
    }

    /**
     * A row of pack tiles in the right column: icon, title and where the pack comes from; clicking
     * a tile puts its pack in use.
     */
    private final class TileRow extends Row {
        private final List<PackSelectionModel.Entry> tiles;
        private final int columns;

        TileRow(List<PackSelectionModel.Entry> tiles, int columns) {
            this.tiles = List.copyOf(tiles);
            this.columns = columns;
        }

        /**
         * The gap is part of the row height; tiles are drawn from half a gap below the row top.
         */
        @Override int height() { return TILE_HEIGHT + TILE_GAP; }

        private int tileWidth() {
            // Splits the row width evenly after the gaps; for example, a width of 300 with 3
            // columns gives (300-12)/3 = 96.
            return (getWidth() - TILE_GAP * (columns - 1)) / columns;
        }

        /**
         * Returns the tile under the point, or null in the vertical margins, in the gaps, or past
         * the last tile of a short row, since only the tiles present are checked.
         */
        private PackSelectionModel.@Nullable Entry at(double mouseX, double mouseY) {
            int top = getY() + TILE_GAP / 2;
            if (mouseY < top || mouseY >= top + TILE_HEIGHT) return null;
            int width = tileWidth();
            for (int i = 0; i < tiles.size(); i++) {
                int x = getX() + i * (width + TILE_GAP);
                if (mouseX >= x && mouseX < x + width) return tiles.get(i);
            }
            return null;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = GamePacksScreen.this.font;
            int width = tileWidth();
            int top = getY() + TILE_GAP / 2;
            // A tile is hit-tested only when the list reports this row as hovered.
            PackSelectionModel.Entry hit = hovered ? at(mouseX, mouseY) : null;
            for (int i = 0; i < tiles.size(); i++) {
                PackSelectionModel.Entry entry = tiles.get(i);
                int x = getX() + i * (width + TILE_GAP);
                boolean active = entry == hit;
                boolean compatible = entry.getCompatibility().isCompatible();
                // Incompatible packs use the warning color for the frame, the title and the note.
                int frame = compatible ? ConfigStyle.accent() : ConfigStyle.colors().warning();
                ConfigStyle.rect(graphics, x, top, width, TILE_HEIGHT,
                        active ? ConfigStyle.colors().buttonHover() : ConfigStyle.colors().button());
                ConfigStyle.outline(graphics, x, top, width, TILE_HEIGHT,
                        active ? ConfigStyle.withAlpha(frame, 224)
                                : compatible ? ConfigStyle.colors().panelBorder() : ConfigStyle.withAlpha(frame, 144));
                // The 64x64 icon texture is drawn scaled to TILE_ICON and centered in the tile.
                graphics.blit(RenderPipelines.GUI_TEXTURED, entry.getIconTexture(),
                        x + (width - TILE_ICON) / 2, top + 7, 0.0F, 0.0F, TILE_ICON, TILE_ICON, 64, 64, 64, 64);
                if (active) {
                    // Darken the icon and show a plus: clicking adds the pack.
                    ConfigStyle.rect(graphics, x + (width - TILE_ICON) / 2, top + 7, TILE_ICON, TILE_ICON, 0x90000000);
                    ConfigIcons.PLUS.draw(graphics, x + (width - 16) / 2, top + 7 + 10, 16, -1);
                }
                Component title = entry.getTitle().copy().withStyle(ChatFormatting.BOLD);
                ConfigStyle.centeredText(graphics, font, title, x + width / 2, top + TILE_ICON + 12, width - 8,
                        compatible ? ConfigStyle.colors().text() : ConfigStyle.colors().warning());
                // For compatible packs, the note names the pack source, or invites a click when
                // the source label is blank; for incompatible ones, it gives the compatibility
                // description.
                Component note = compatible
                        ? (entry.getPackSource().decorate(Component.empty()).getString().isBlank()
                        ? Component.translatableWithFallback("glazedmenu.packs.tile.add", "Click to use")
                        : entry.getPackSource().decorate(Component.empty()))
                        : entry.getCompatibility().getDescription();
                // Only the first line of the note is shown, trimmed, so a tile keeps one line of
                // text.
                ConfigStyle.centeredText(graphics, font, Component.literal(note.getString().lines().findFirst().orElse("").trim()),
                        x + width / 2, top + TILE_ICON + 24, width - 8,
                        compatible ? ConfigStyle.colors().textDim() : ConfigStyle.colors().warning());
            }
            if (hit != null) graphics.setTooltipForNextFrame(font, font.split(hit.getExtendedDescription(), 220), mouseX, mouseY);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // A click in a gap or on a pack that cannot be selected is not consumed. The click
            // sound plays before select, even when a confirmation popup follows.
            PackSelectionModel.Entry entry = at(event.x(), event.y());
            if (entry == null || !entry.canSelect()) return false;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            select(entry);
            dirty = true;
            return true;
        }
    }

    /**
     * Drag the row to where it should land; the chevrons do the same one step at a time, and an
     * arrow that can do nothing is greyed rather than left to click at nothing.
     */
    private final class PackRow extends Row {
        private final PackSelectionModel.Entry entry;

        PackRow(PackSelectionModel.Entry entry) {
            this.entry = entry;
        }

        /**
         * Control slots count from the right edge in steps of 16, 6 pixels in; for example, with x
         * 10 and width 200, slots 0, 1 and 2 start at 188, 172 and 156.
         */
        private int actionX(int slot) {
            return getX() + getWidth() - 6 - (slot + 1) * 16;
        }

        private boolean over(int slot, double mouseX, double mouseY) {
            int x = actionX(slot);
            int y = getY() + (getHeight() - ACTION) / 2;
            return mouseX >= x && mouseX < x + ACTION && mouseY >= y && mouseY < y + ACTION;
        }

        /**
         * A disabled control is drawn faded and gets no hover highlight.
         */
        private void action(GuiGraphicsExtractor graphics, ConfigIcons.Icon icon, int slot, boolean active, int mouseX, int mouseY) {
            int x = actionX(slot);
            int y = getY() + (getHeight() - ACTION) / 2;
            boolean hover = active && over(slot, mouseX, mouseY);
            if (hover) ConfigStyle.rect(graphics, x, y, ACTION, ACTION, ConfigStyle.withAlpha(ConfigStyle.colors().text(), 38));
            icon.draw(graphics, x + 2, y + 2, 10,
                    !active ? ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 112)
                            : hover ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            Font font = GamePacksScreen.this.font;
            int x = getX();
            int y = getY() + 1;
            int width = getWidth();
            int height = getHeight() - 2;
            // The in-use column is built from selected packs, but the unselected branch below
            // still draws a plus for any entry that is not selected.
            boolean selected = entry.isSelected();
            boolean compatible = entry.getCompatibility().isCompatible();
            int accent = ConfigStyle.accent();
            // True for the row being dragged, which is then filled with the accent tint, while
            // other rows under the mouse get an outline during the drag.
            boolean dropHere = entry.getId().equals(dragging);
            // Reports this row as the drop target for mouseReleased.
            if (hovered) hoveredInUse = entry.getId();

            ConfigStyle.rect(graphics, x, y, width, height, dropHere ? ConfigStyle.withAlpha(accent, 56)
                    : hovered ? ConfigStyle.colors().rowHover() : ConfigStyle.withAlpha(ConfigStyle.colors().button(), 112));
            if (selected) ConfigStyle.rect(graphics, x, y + 3, 2, height - 6,
                    compatible ? accent : ConfigStyle.colors().warning());
            if (dragging != null && hovered && !dropHere) ConfigStyle.outline(graphics, x, y, width, height, accent);

            graphics.blit(RenderPipelines.GUI_TEXTURED, entry.getIconTexture(),
                    x + 6, y + (height - ROW_ICON) / 2, 0.0F, 0.0F, ROW_ICON, ROW_ICON, 64, 64, 64, 64);

            // The number of control slots sets where the text must stop: the title and note end 4
            // pixels left of the leftmost slot.
            int actions;
            if (!selected) {
                actions = 1;
                action(graphics, ConfigIcons.PLUS, 0, entry.canSelect(), mouseX, mouseY);
            } else if (!entry.canUnselect()) {
                actions = 1;
                // A pack that can't be removed shows a lock instead of its actions.
                ConfigIcons.LOCK.draw(graphics, actionX(0) + 2, y + (height - ACTION) / 2 + 2,
                        10, ConfigStyle.colors().textMuted());
            } else {
                actions = 3;
                action(graphics, ConfigIcons.CLOSE, 0, true, mouseX, mouseY);
                action(graphics, ConfigIcons.DOWN, 1, entry.canMoveDown(), mouseX, mouseY);
                action(graphics, ConfigIcons.UP, 2, entry.canMoveUp(), mouseX, mouseY);
            }

            int textX = x + 6 + ROW_ICON + 7;
            int textWidth = actionX(actions - 1) - 4 - textX;
            ConfigStyle.text(graphics, font, entry.getTitle().copy().withStyle(ChatFormatting.BOLD),
                    textX, y + 7, textWidth, compatible ? ConfigStyle.colors().text() : ConfigStyle.colors().warning());
            Component note = compatible ? entry.getDescription() : entry.getCompatibility().getDescription();
            ConfigStyle.text(graphics, font, Component.literal(note.getString().lines().findFirst().orElse("")),
                    textX, y + 7 + 12, textWidth, compatible ? ConfigStyle.colors().textDim() : ConfigStyle.colors().warning());
            // The tooltip shows only when the mouse is left of the controls, so it does not cover
            // them.
            if (hovered && mouseX < actionX(actions - 1)) {
                graphics.setTooltipForNextFrame(font, font.split(entry.getExtendedDescription(), 220), mouseX, mouseY);
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Returns true in every branch, so clicks on a row never fall through. The sound and
            // the refill happen only when the model was changed or selection was started.
            boolean acted = true;
            if (!entry.isSelected()) {
                // An unselected pack goes through select, which may ask for confirmation first.
                if (entry.canSelect()) select(entry);
                else acted = false;
            } else if (!entry.canUnselect()) {
                // A pack that cannot be removed ignores clicks, matching its lock icon.
                acted = false;
            } else if (over(0, event.x(), event.y())) {
                // Slot order must match extractContent: 0 removes the pack, 1 moves it down, 2
                // moves it up. The arrows act only when the model allows the move.
                entry.unselect();
            } else if (over(1, event.x(), event.y()) && entry.canMoveDown()) {
                entry.moveDown();
            } else if (over(2, event.x(), event.y()) && entry.canMoveUp()) {
                entry.moveUp();
            } else {
                // Not on a control, so the click may start a drag; the move applies on release.
                if (entry.canMoveUp() || entry.canMoveDown()) dragging = entry.getId();
                acted = false;
            }
            if (acted) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                dirty = true;
            }
            return true;
        }
    }

    /**
     * Placeholder row with one line of muted text centered in it; the minus 8 centers an
     * 8-pixel-high text line.
     */
    private final class Notice extends Row {
        private final Component text;

        Notice(Component text) {
            this.text = text;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            ConfigStyle.centeredText(graphics, GamePacksScreen.this.font, text,
                    getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, getWidth() - 8, ConfigStyle.colors().textMuted());
        }
    }
}
