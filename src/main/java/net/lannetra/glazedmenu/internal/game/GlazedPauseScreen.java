/*
 * Replaces the game's own pause menu with a themed screen whose buttons open advancements, stats,
 * options, mods, LAN, player reporting, friends, feedback and an optional server dialog. init
 * gathers the entries, then one of three layouts (a bottom dock of tiles, a centered card column
 * or a left sidebar) records panel Boxes and places EntryButtons through placeGrid and
 * quick-setting editors through placeQuick. The quick editors change the game's options config
 * through a ConfigEditSession, which tick saves once its modified count holds steady, and leaving,
 * closing or quitting also saves. Panels are drawn in the background pass and widgets above them,
 * both faded in after added.
 */
package net.lannetra.glazedmenu.internal.game;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.api.editor.ConfigEditors;
import net.lannetra.glazedmenu.api.editor.ValueEditor;
import net.lannetra.glazedmenu.api.theme.ConfigEffect;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.ConfigEditSession;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.modlist.GlazedModsScreen;
import net.lannetra.glazedmenu.internal.modlist.ModCatalog;
import net.lannetra.glazedmenu.internal.modlist.ModUpdates;
import net.lannetra.glazedmenu.internal.source.ConfigSources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.DropdownScreen;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.GuiFade;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.lannetra.glazedmenu.internal.style.ThemeEffects;
import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.MultiplayerOptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.friends.FriendsOverlayScreen;
import net.minecraft.client.gui.screens.options.OnlineOptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.ServerLinks;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.server.dialog.Dialogs;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DialogTags;
import net.minecraft.util.CommonLinks;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.timeline.Timelines;

import org.jetbrains.annotations.Nullable;

/** A re-dressed game pause screen. */
public final class GlazedPauseScreen extends PauseScreen {
    /**
     * Compared by exact class name, so subclasses of PauseScreen, this screen among them, pass
     * through replace untouched.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.PauseScreen";

    /**
     * Drawn over the right end of the quit button while the reporting context holds a draft
     * report.
     */
    private static final Identifier DRAFT_REPORT_SPRITE = Identifier.withDefaultNamespace("icon/draft_report");
    /**
     * Sizes in GUI pixels. MARGIN is the distance to the screen edge, and GAP pads panels and
     * separates header, body and bar. BAR_HEIGHT is both the short header and the bottom bar.
     * TILE_SHORT is the dock's fallback tile height when TILE_HEIGHT does not fit.
     */
    private static final int MARGIN = 10;
    private static final int GAP = 6;
    private static final int BAR_HEIGHT = 28;
    private static final int HEADER_HEIGHT = 46;
    private static final int HEADER_ICON = 32;
    private static final int TILE_GAP = 4;
    private static final int TILE_MIN_WIDTH = 78;
    private static final int TILE_HEIGHT = 44;
    private static final int TILE_SHORT = 28;
    private static final int CARD_HEIGHT = 30;
    private static final int QUICK_HEIGHT = 24;
    private static final int QUICK_MIN_WIDTH = 112;
    /**
     * fadeAlpha reaches 1 this many milliseconds after added.
     */
    private static final float FADE_IN_MILLIS = 220F;

    /** Quick settings in the dock; the cards and sidebar layouts use the shorter list. */
    private static final List<String> QUICK = List.of("fov", "renderDistance", "guiScale", "volume_master");
    /**
     * Each name is matched against the last path segment of an option, and a name that is missing
     * or hidden simply drops out.
     */
    private static final List<String> QUICK_FEW = List.of("volume_master", "fov");

    /** Ticks an edit must stay the same before it is written. */
    private static final int SAVE_DELAY = 1;

    /**
     * Resolved once per screen, then reapplied through ConfigStyle.use in init, added and each
     * draw pass so the shared style state matches this screen before it draws.
     */
    private final ConfigTheme theme = ThemeResources.resolve("glazedmenu", GlazedBrand.THEME);
    /**
     * Both stay null when game options are turned off or no "options" config is found. Every
     * quick-settings path returns early or finds no values in that case.
     */
    private final @Nullable Config options;
    private final @Nullable ConfigEditSession session;
    /**
     * Rectangles recorded by the layout methods, cleared on each init and drawn in insertion
     * order, so later boxes paint over earlier ones.
     */
    private final List<Box> boxes = new ArrayList<>();
    /**
     * One cell per quick editor actually placed. It drives the cell frames, the heading span and
     * the editor refresh in added.
     */
    private final List<QuickCell> quick = new ArrayList<>();

    private GlazedSettings.PauseLayout layout = GlazedSettings.PauseLayout.DOCK;
    /**
     * Set by every layout. tagsBar exists only in cards and statusCard only in the sidebar, and
     * both are null otherwise.
     */
    private @Nullable Box header;
    private boolean headerTall;
    /**
     * Right limit for header text, just left of the mode toggle.
     */
    private int headerTextRight;
    private @Nullable Box statusCard;
    private @Nullable Box tagsBar;
    private @Nullable FlatButton quitButton;
    /**
     * -1 means no hint line, and likewise no quick heading for quickHeadingY.
     */
    private int hintY = -1;
    private int quickHeadingY = -1;

    /**
     * Counts consecutive ticks in which the session's modified count stayed at unsavedCount.
     */
    private int unsavedFor;
    private boolean askedStats;
    /**
     * Lazily cached by playingKey(); a null lookup is not cached and is retried on the next call.
     */
    private @Nullable String playingKey;
    /**
     * Concatenated advancement and stats note text from the last check, compared in tick to detect
     * when the buttons need rebuilding.
     */
    private String notes = "";
    private int noteTicks;
    private int unsavedCount;
    private long openedAt;
    /**
     * Set by the feedback dropdown's choice and consumed on the next tick.
     */
    private @Nullable URI pendingLink;

    /**
     * super(true) asks PauseScreen for the full menu. The loop does not break, so if several
     * minecraft configs are named "options", the last one wins.
     */
    private GlazedPauseScreen() {
        super(true);
        Config found = null;
        if (GlazedSettings.gameOptions()) {
            for (Config candidate : ConfigSources.forMod("minecraft")) {
                if (candidate.name().equals("options")) found = candidate;
            }
        }
        this.options = found;
        this.session = found == null ? null : new ConfigEditSession(found);
    }

    /** Swaps Mojang's pause screen for the glazed one; anything else hands back unchanged. */
    public static @Nullable Screen replace(@Nullable Screen screen) {
        // Only the plain game class showing its full menu is swapped. It is also kept when
        // replacement is turned off or there is no player yet.
        if (screen instanceof PauseScreen pause && pause.showsPauseMenu() && screen.getClass().getName().equals(VANILLA)) {
            if (GlazedSettings.replacePause() && Minecraft.getInstance().player != null) return new GlazedPauseScreen();
            return screen;
        }
        return screen;
    }

    /**
     * One destination. marked paints the note in the modified color, open receives the clicked
     * widget so a dropdown can anchor to it, and active false disables the button with an optional
     * tooltip.
     */
    private record Entry(ConfigIcons.Icon icon, int color, Component label, Component note, boolean marked,
                         Consumer<AbstractWidget> open, boolean active, @Nullable Component tooltip) {
        /**
         * Shorthand for an enabled entry with no tooltip.
         */
        Entry(ConfigIcons.Icon icon, int color, Component label, Component note, boolean marked, Consumer<AbstractWidget> open) {
            this(icon, color, label, note, marked, open, true, null);
        }

        public @Nullable Component tooltip() {
            return tooltip;
        }
    }

    private record Link(Component name, URI uri) {
    }

    /**
     * panel picks ConfigStyle.panel over ConfigStyle.bar, and accent adds a 2 px brand strip along
     * the top edge.
     */
    private record Box(int x, int y, int width, int height, boolean panel, boolean accent) {
    }

    /**
     * x, y and width are the cell rectangle; the editor widget sits right-aligned inside it.
     */
    private record QuickCell(ConfigValue<?> value, ValueEditor editor, int x, int y, int width) {
    }

    /**
     * TILE is used by the dock, CARD by the cards layout and ROW by the sidebar.
     */
    private enum Form {TILE, CARD, ROW}

    /**
     * With no player both counts are zero. Any second count of zero gives the generic text, and
     * otherwise the pair prints as "first / second".
     */
    private Component advancementsNote() {
        int[] counts = minecraft.player == null
                ? new int[2]
                : GlazedAdvancementsScreen.counts(minecraft.player.connection.getAdvancements());
        return counts[1] == 0
                ? Component.translatableWithFallback("glazedmenu.pause.note.advancements", "Goals and progress")
                : Component.translatableWithFallback("glazedmenu.pause.note.advancements.count",
                "%s / %s", counts[0], counts[1]);
    }

    /**
     * Kill counts come from the client's stat copy, which fills in after the REQUEST_STATS packet
     * sent in tick. The 20-tick note check in tick then picks up the change.
     */
    private Component statsNote() {
        if (minecraft.player == null) {
            return Component.translatableWithFallback("glazedmenu.pause.note.stats", "Blocks, items, mobs");
        }
        int kills = minecraft.player.getStats().getValue(Stats.CUSTOM.get(Stats.MOB_KILLS));
        return Component.translatableWithFallback("glazedmenu.pause.note.stats.count", "%s kills", kills);
    }

    /** Session and cumulative play time, or null when there is no play key. */
    private @Nullable Component[] times() {
        String key = playingKey();
        if (key == null) return null;
        return new Component[]{PlayTimes.format(PlayTimes.session()), PlayTimes.format(PlayTimes.total(key))};
    }

    /**
     * Runs only in singleplayer. The play-time stat is in ticks of 50 ms, so 72000 ticks become
     * 3600000 ms, one hour, before being handed to PlayTimes.atLeast.
     */
    private void countPlayTime() {
        String key = playingKey();
        if (key == null || !minecraft.hasSingleplayerServer() || minecraft.player == null) return;
        PlayTimes.atLeast(key, minecraft.player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) * 50L);
    }

    private @Nullable String playingKey() {
        if (playingKey == null) playingKey = LoadingLook.playingKey(minecraft);
        return playingKey;
    }

    /**
     * Rebuilt on every init so notes and counts are current. Seven entries always appear, LAN only
     * with an integrated server and the server entry only when customAdditions finds a dialog, so
     * the list holds seven to nine.
     */
    private List<Entry> entries() {
        List<Entry> entries = new ArrayList<>();

        entries.add(new Entry(ConfigIcons.TROPHY, GlazedBrand.identity(0xFFF2C94C),
                Component.translatable("gui.advancements"), advancementsNote(), false,
                widget -> minecraft.gui.setScreen(new AdvancementsScreen(minecraft.player.connection.getAdvancements(), this))));

        entries.add(new Entry(ConfigIcons.CHART, GlazedBrand.identity(0xFF4DA3FF),
                Component.translatable("gui.stats"), statsNote(), false,
                widget -> minecraft.gui.setScreen(new StatsScreen(this, minecraft.player.getStats()))));

        // Counts visible options that differ from their defaults; it stays 0 without a session.
        long changed = options == null || session == null
                ? 0
                : options.values().filter(value -> session.isVisible(value) && !session.isDefault(value)).count();
        entries.add(new Entry(ConfigIcons.SLIDERS, GlazedBrand.identity(0xFF8B7CF6),
                Component.translatable("menu.options"),
                changed > 0
                        ? Component.translatableWithFallback("glazedmenu.pause.note.options.changed", "%s changed", changed)
                        : Component.translatableWithFallback("glazedmenu.pause.note.options", "The game's settings"),
                false, widget -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options, true))));

        // Library mods and child mods are left out of the installed count. The note shows updates
        // instead when any exist, and marks it.
        long mods = ModCatalog.all().stream().filter(mod -> !mod.library() && !ModCatalog.isChild(mod)).count();
        long updates = ModUpdates.count();
        entries.add(new Entry(ConfigIcons.GRID, GlazedBrand.identity(0xFF3CC8B4),
                Component.translatableWithFallback("glazedmenu.mods.button", "Mods"),
                updates > 0
                        ? Component.translatableWithFallback("glazedmenu.pause.note.mods.updates", "%s updates", updates)
                        : Component.translatableWithFallback("glazedmenu.pause.note.mods", "%s installed", mods),
                updates > 0, widget -> minecraft.gui.setScreen(new GlazedModsScreen(this))));

        if (minecraft.hasSingleplayerServer()) {
            entries.add(new Entry(ConfigIcons.LAN, GlazedBrand.identity(0xFF5BC467),
                    Component.translatable("menu.multiplayerOptions.button"),
                    Component.translatableWithFallback("glazedmenu.pause.note.lan", "Let others join"), false,
                    widget -> minecraft.gui.setScreen(new MultiplayerOptionsScreen(this))));
        }

        // True only on an integrated server where every seen player is the local one. On a remote
        // server it is always false, so reporting stays enabled there.
        boolean alone = minecraft.getSingleplayerServer() != null
                && minecraft.player.connection.getSeenPlayers().keySet().stream()
                .allMatch(id -> id.equals(minecraft.player.getUUID()));
        entries.add(new Entry(ConfigIcons.PERSON, GlazedBrand.identity(0xFFE86BA8),
                Component.translatable("menu.playerReporting"),
                Component.translatableWithFallback("glazedmenu.pause.note.reporting", "The players here"), false,
                widget -> minecraft.gui.setScreen(new SocialInteractionsScreen(this)),
                !alone, alone ? Component.translatable("menu.playerReporting.no_players") : null));

        // Zero when the friend list is disabled. The entry itself is disabled in demo mode, and a
        // click goes through the friends-list confirmation before opening the overlay.
        int requests = minecraft.getPlayerSocialManager().isFriendListEnabled()
                ? minecraft.getPlayerSocialManager().getIncomingRequests().size() : 0;
        entries.add(new Entry(ConfigIcons.PERSON, GlazedBrand.identity(0xFFF07A5A),
                Component.translatable("gui.friends.open"),
                requests > 0
                        ? Component.translatableWithFallback("glazedmenu.pause.note.friends.requests", "%s requests", requests)
                        : Component.translatableWithFallback("glazedmenu.pause.note.friends", "Play together"),
                requests > 0, widget -> OnlineOptionsScreen.confirmFriendsListEnabled(minecraft,
                () -> minecraft.gui.setScreen(new FriendsOverlayScreen(this)), this),
                !minecraft.isDemo(), null));

        entries.add(new Entry(ConfigIcons.CHAT, GlazedBrand.identity(0xFF9AA4B8),
                Component.translatableWithFallback("glazedmenu.pause.feedback", "Feedback"),
                Component.translatableWithFallback("glazedmenu.pause.note.feedback", "Ideas and bugs"),
                false, this::openFeedback));

        // Titled with the dialog's own external title.
        customAdditions().ifPresent(dialog -> entries.add(new Entry(ConfigIcons.GLOBE, GlazedBrand.identity(0xFF4CC9E0),
                dialog.value().common().computeExternalTitle(),
                Component.translatableWithFallback("glazedmenu.pause.note.server", "From the server"), false,
                widget -> minecraft.player.connection.showDialog(dialog, this))));

        return entries;
    }

    /** The server's pause-menu dialog additions, its links dialog, or nothing. */
    private Optional<? extends Holder<Dialog>> customAdditions() {
        // lookupOrThrow throws if the connection has no dialog registry. A single pause-screen
        // addition opens directly, and several go through the CUSTOM_OPTIONS dialog.
        Registry<Dialog> dialogs = minecraft.player.connection.registryAccess().lookupOrThrow(Registries.DIALOG);
        Optional<? extends HolderSet<Dialog>> additions = dialogs.get(DialogTags.PAUSE_SCREEN_ADDITIONS);
        if (additions.isPresent() && additions.get().size() > 0) {
            return additions.get().size() == 1 ? Optional.of(additions.get().get(0)) : dialogs.get(Dialogs.CUSTOM_OPTIONS);
        }
        // With no additions, the entry falls back to the server links dialog, but only when the
        // server sent links.
        ServerLinks links = minecraft.player.connection.serverLinks();
        return !links.isEmpty() ? dialogs.get(Dialogs.SERVER_LINKS) : Optional.empty();
    }

    /** Feedback links in a dropdown; the bug report link is left out for side-series builds. */
    private void openFeedback(AbstractWidget widget) {
        // The first link goes to release or snapshot feedback depending on whether the build is
        // stable.
        List<Link> links = new ArrayList<>();
        links.add(new Link(Component.translatable("menu.sendFeedback"),
                SharedConstants.getCurrentVersion().stable() ? CommonLinks.RELEASE_FEEDBACK : CommonLinks.SNAPSHOT_FEEDBACK));
        if (!SharedConstants.getCurrentVersion().dataVersion().isSideSeries()) {
            links.add(new Link(Component.translatable("menu.reportBugs"), CommonLinks.SNAPSHOT_BUGS_FEEDBACK));
        }
        // The chosen link is only stored in pendingLink. The next tick of this screen shows the
        // confirmation, rather than the dropdown callback doing it.
        minecraft.gui.setScreen(new DropdownScreen<>(this, widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(),
                links, links.getFirst(), Link::name, link -> null, link -> pendingLink = link.uri));
    }

    /**
     * Saves before closing, then regrabs the mouse for play.
     */
    private void backToGame() {
        saveQuick();
        minecraft.gui.setScreen(null);
        minecraft.mouseHandler.grabMouse();
    }

    /**
     * Saves first, then disables the button against a second click while the draft-report check
     * decides whether to disconnect.
     */
    private void quit(AbstractWidget button) {
        saveQuick();
        button.active = false;
        minecraft.getReportingContext().draftReportHandled(minecraft, this,
                () -> minecraft.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE), true);
    }

    @Override
    protected void init() {
        // init runs again on every rebuild (resize, note change), so all layout state is reset
        // before the chosen layout records it anew.
        ConfigStyle.use(theme);
        this.boxes.clear();
        this.quick.clear();
        this.header = null;
        this.statusCard = null;
        this.tagsBar = null;
        this.hintY = -1;
        this.quickHeadingY = -1;
        this.layout = GlazedSettings.pauseLayout();

        List<Entry> entries = entries();
        // Created 150x24. Cards and sidebar resize it, and each layout places it.
        FlatButton back = addRenderableWidget(new FlatButton(150, 24, Component.translatable("menu.returnToGame"), button -> backToGame())
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.PLAY));
        Component quitLabel = CommonComponents.disconnectButtonLabel(this.minecraft.isLocalServer());
        // Not added here. The width leaves 28 px beside the label for the icon, and each layout
        // positions the button before adding it.
        quitButton = FlatButton.of(quitLabel, font.width(quitLabel) + 28, this::quit)
                .style(FlatButton.Style.DANGER).withIcon(ConfigIcons.EXIT);

        switch (this.layout) {
            case CARDS -> initCards(entries, back);
            case SIDEBAR -> initSidebar(entries, back);
            // Any layout other than CARDS or SIDEBAR falls back to the dock.
            default -> initDock(entries, back);
        }
    }

    @Override
    protected void repositionElements() {
        // A resize redoes the whole layout from scratch instead of moving widgets.
        rebuildWidgets();
    }

    private Box box(int x, int y, int width, int height, boolean panel, boolean accent) {
        Box box = new Box(x, y, width, height, panel, accent);
        this.boxes.add(box);
        return box;
    }

    /**
     * Full-width header on top, a centered return panel in the middle and a bottom dock holding
     * quick settings and tiles.
     */
    private void initDock(List<Entry> entries, FlatButton back) {
        int left = MARGIN;
        int frame = this.width - 2 * MARGIN;
        this.headerTall = this.height >= 230;
        int headerHeight = this.headerTall ? HEADER_HEIGHT : BAR_HEIGHT;
        this.header = box(left, MARGIN, frame, headerHeight, false, false);

        int inner = frame - 10;
        int count = entries.size();
        // Fits as many 78 px tiles as the inner width allows, then rebalances. With 9 entries and
        // room for 4 columns, rows = 3 and columns become (9 + 2) / 3 = 3, giving three even rows
        // instead of 4, 4, 1.
        int columns = Math.clamp((inner + TILE_GAP) / (TILE_MIN_WIDTH + TILE_GAP), 1, count);
        int rows = (count + columns - 1) / columns;
        columns = (count + rows - 1) / rows;

        List<ConfigValue<?>> values = quickValues(QUICK);
        // All quick values share one row when each cell would be at least 112 px wide, otherwise
        // at most two per row. With inner 397 and four values, (397 - 12) / 4 = 96 < 112, so 2
        // columns and 2 rows.
        int quickColumns = values.isEmpty() ? 1
                : (inner - 4 * (values.size() - 1)) / values.size() >= QUICK_MIN_WIDTH
                ? values.size() : Math.min(2, values.size());
        int quickRows = (values.size() + quickColumns - 1) / quickColumns;

        // Reserves 44 px between header and dock. If the dock is too tall, tiles shrink to 28 px
        // first, then the quick rows are dropped.
        int room = this.height - 2 * MARGIN - headerHeight - 2 * GAP - 44;
        int tileHeight = TILE_HEIGHT;
        if (dockHeight(rows, tileHeight, quickRows) > room) tileHeight = TILE_SHORT;
        if (dockHeight(rows, tileHeight, quickRows) > room) quickRows = 0;

        int dockHeight = dockHeight(rows, tileHeight, quickRows);
        int dockY = this.height - MARGIN - dockHeight;
        box(left, dockY, frame, dockHeight, true, true);
        int y = dockY + GAP;
        // GAP - 1 on the left plus inner = frame - 10 leaves 5 px on each side of the dock.
        if (quickRows > 0) y = placeQuick(values, left + GAP - 1, y, inner, quickColumns);
        placeGrid(entries, Form.TILE, left + GAP - 1, y, inner, columns, tileHeight, TILE_GAP);

        int top = MARGIN + headerHeight + GAP;
        int bottom = dockY - GAP;
        // The "or press Esc" hint and its play-time plate appear only with at least 50 px between
        // header and dock.
        boolean hint = bottom - top >= 50;
        int panelWidth = 160;
        int panelHeight = BAR_HEIGHT + 6 + (hint ? 12 : 0);
        int panelX = (this.width - panelWidth) / 2;
        int panelY = top + Math.max(0, (bottom - top - panelHeight) / 2);
        box(panelX, panelY, panelWidth, panelHeight, false, false);
        back.setPosition(panelX + 5, panelY + 5);
        // Just below the 24 px back button.
        if (hint) this.hintY = panelY + 5 + 24 + 3;

        // Vertically centers FlatButton.HEIGHT in the header. Quit sits at the right, the mode
        // toggle 4 px to its left, and header text stops 6 px before the toggle.
        int widgetY = MARGIN + (headerHeight - FlatButton.HEIGHT) / 2;
        this.quitButton.setPosition(left + frame - GAP - this.quitButton.getWidth(), widgetY);
        addRenderableWidget(this.quitButton);
        FlatButton toggle = addRenderableWidget(StyledScreen.modeToggle());
        toggle.setPosition(this.quitButton.getX() - 4 - FlatButton.HEIGHT, widgetY);
        this.headerTextRight = toggle.getX() - 6;
    }

    /**
     * Padding above and below, tile rows with gaps between them, and 28 px per quick row. For 2
     * tile rows of 44 and 2 quick rows: 12 + 88 + 4 + 56 = 160.
     */
    private static int dockHeight(int rows, int tileHeight, int quickRows) {
        return 2 * GAP + rows * tileHeight + (rows - 1) * TILE_GAP + quickRows * (QUICK_HEIGHT + 4);
    }

    /**
     * Tries the arrangements from tallest and keeps the first whose total fits within height - 12.
     * If none fits, the last one (3 columns, no quick row, short header) is used anyway.
     */
    private void initCards(List<Entry> entries, FlatButton back) {
        List<ConfigValue<?>> values = quickValues(QUICK_FEW);
        int count = entries.size();
        // Tallest arrangements first: columns, quick heading, quick row, tall header.
        int[][] arrangements = {
                {2, 1, 1, 1}, {3, 1, 1, 1}, {3, 0, 1, 1}, {3, 0, 0, 1}, {3, 0, 0, 0}
        };
        int columns = 2, rows = 1, frame = 0, body = 0, total = 0;
        boolean heading = false, quick = false;
        for (int[] arrangement : arrangements) {
            columns = Math.min(arrangement[0], count);
            heading = arrangement[1] == 1;
            quick = arrangement[2] == 1 && !values.isEmpty();
            this.headerTall = arrangement[3] == 1;
            rows = (count + columns - 1) / columns;
            // Up to two columns use 3/5 of the width clamped to 250..340, wider grids use 400, and
            // both are capped to the screen minus margins.
            frame = Math.min(this.width - 2 * MARGIN, columns <= 2 ? Math.clamp(this.width * 3 / 5, 250, 340) : 400);
            // The body holds the return button row, card rows and an optional quick row. Example:
            // 8 entries in 2 columns give 4 rows, so 6 + 24 + 6 + 120 + 12 + 42 + 6 = 216, and the
            // total 46 + 6 + 216 + 6 + 28 = 302 fits from a height of 314.
            body = GAP + 24 + GAP + rows * CARD_HEIGHT + (rows - 1) * TILE_GAP
                    + (quick ? (heading ? 18 : GAP) + QUICK_HEIGHT : 0) + GAP;
            total = (this.headerTall ? HEADER_HEIGHT : BAR_HEIGHT) + GAP + body + GAP + BAR_HEIGHT;
            if (total <= this.height - 12) break;
        }
        int headerHeight = this.headerTall ? HEADER_HEIGHT : BAR_HEIGHT;
        int left = (this.width - frame) / 2;
        // Centered vertically, but never closer than 4 px to the top.
        int top = Math.max(4, (this.height - total) / 2);

        this.header = box(left, top, frame, headerHeight, false, false);
        int bodyY = top + headerHeight + GAP;
        box(left, bodyY, frame, body, true, true);
        int barY = bodyY + body + GAP;
        this.tagsBar = box(left, barY, frame, BAR_HEIGHT, false, false);

        int inner = frame - 2 * GAP;
        back.setWidth(inner);
        back.setPosition(left + GAP, bodyY + GAP);
        // placeGrid returns y past the last row plus one 4 px gap. Adding 14 more with a heading
        // makes the 18 reserved in body, and 2 more without one makes GAP.
        int y = placeGrid(entries, Form.CARD, left + GAP, bodyY + GAP + 24 + GAP, inner, columns, CARD_HEIGHT, TILE_GAP);
        if (quick) {
            if (heading) {
                this.quickHeadingY = y + 2;
                y += 12 + 2;
            } else {
                y += 2;
            }
            // QUICK_FEW holds two names, so this is always a single row, matching the one
            // QUICK_HEIGHT the body reserves.
            placeQuick(values, left + GAP, y, inner, Math.min(2, values.size()));
        }

        FlatButton toggle = addRenderableWidget(StyledScreen.modeToggle());
        toggle.setPosition(left + frame - GAP - FlatButton.HEIGHT, top + (headerHeight - FlatButton.HEIGHT) / 2);
        this.headerTextRight = toggle.getX() - GAP;
        // Right end of the bottom bar; the tags are drawn at its left end from tagsBar.
        this.quitButton.setPosition(left + frame - 4 - this.quitButton.getWidth(), barY + 4);
        addRenderableWidget(this.quitButton);
    }

    /**
     * A left column of header, body and bottom bar, with an optional status card and
     * quick-settings box in the free space to the right.
     */
    private void initSidebar(List<Entry> entries, FlatButton back) {
        int left = MARGIN;
        int side = Math.min(Math.clamp(this.width * 2 / 5, 150, 190), this.width - 2 * MARGIN);
        this.headerTall = this.height >= 300;
        int headerHeight = this.headerTall ? HEADER_HEIGHT : BAR_HEIGHT;

        this.header = box(left, MARGIN, side, headerHeight, false, false);
        int barY = this.height - MARGIN - BAR_HEIGHT;
        box(left, barY, side, BAR_HEIGHT, false, false);
        int bodyY = MARGIN + headerHeight + GAP;
        int bodyBottom = barY - GAP;
        box(left, bodyY, side, bodyBottom - bodyY, true, true);

        int inner = side - 2 * GAP;
        back.setWidth(inner);
        back.setHeight(22);
        back.setPosition(left + GAP, bodyY + GAP);
        int rowGap = 2;
        int rowsTop = bodyY + GAP + 22 + 5;
        // Splits the space below the back button evenly. n rows take n·(h + gap) − gap, hence the
        // added gap. At height 240 with 8 entries: (196 - 6 - 77 + 2) / 8 - 2 = 12.
        int rowHeight = (bodyBottom - GAP - rowsTop + rowGap) / entries.size() - rowGap;
        // Below 14 px the back button shrinks to 18 and gaps to 1. In the example above, (190 - 72
        // + 1) / 8 - 1 = 13.
        if (rowHeight < 14) {
            back.setHeight(18);
            rowGap = 1;
            rowsTop = bodyY + GAP + 18 + 4;
            rowHeight = (bodyBottom - GAP - rowsTop + rowGap) / entries.size() - rowGap;
        }
        // Clamped to 11..22, so rows can spill past the body when many entries meet a very short
        // screen.
        rowHeight = Math.clamp(rowHeight, 11, 22);
        placeGrid(entries, Form.ROW, left + GAP, rowsTop, inner, 1, rowHeight, rowGap);

        FlatButton toggle = addRenderableWidget(StyledScreen.modeToggle());
        toggle.setPosition(left + side - 4 - FlatButton.HEIGHT, MARGIN + (headerHeight - FlatButton.HEIGHT) / 2);
        this.headerTextRight = toggle.getX() - 4;
        this.quitButton.setWidth(side - 2 * 4);
        this.quitButton.setPosition(left + 4, barY + 4);
        addRenderableWidget(this.quitButton);

        // Free width right of the sidebar. The status card (at most 170 wide, 97 tall) needs 120
        // px and sits top-right.
        int room = this.width - MARGIN - (left + side + GAP);
        int statusBottom = MARGIN;
        if (room >= 120) {
            int width = Math.min(170, room);
            this.statusCard = box(this.width - MARGIN - width, MARGIN, width, 97, true, false);
            statusBottom = this.statusCard.y + this.statusCard.height;
        }
        List<ConfigValue<?>> values = quickValues(QUICK_FEW);
        // The quick box needs 130 px. It is one row when each value gets 124 px, otherwise one
        // column, and it is dropped entirely if it would come within 6 px of the status card.
        if (!values.isEmpty() && room >= 130) {
            boolean wide = room >= values.size() * 124 + 10;
            int columns = wide ? values.size() : 1;
            int rows = (values.size() + columns - 1) / columns;
            int width = wide ? Math.min(room, values.size() * 150 + 10) : Math.min(room, 180);
            int height = 10 + rows * QUICK_HEIGHT + (rows - 1) * 4;
            int y = this.height - MARGIN - height;
            if (y >= statusBottom + 6) {
                box(this.width - MARGIN - width, y, width, height, false, false);
                placeQuick(values, this.width - MARGIN - width + GAP - 1, y + GAP - 1, width - 10, columns);
            }
        }
    }

    /** Lays entries out in columns, each row's last button taking the leftover width. */
    private int placeGrid(List<Entry> entries, Form form, int x, int y, int width, int columns, int height, int gap) {
        // Example: width 397, 4 columns, gap 4 gives each = 385 / 4 = 96 and last = 397 - 3 × 100
        // = 97. A shorter final row divides the full width among its fewer buttons.
        for (int first = 0; first < entries.size(); first += columns) {
            int count = Math.min(columns, entries.size() - first);
            int each = (width - gap * (count - 1)) / count;
            for (int i = 0; i < count; i++) {
                int buttonWidth = i == count - 1 ? width - i * (each + gap) : each;
                EntryButton button = addRenderableWidget(new EntryButton(entries.get(first + i), form, buttonWidth, height));
                button.setPosition(x + i * (each + gap), y);
            }
            y += height + gap;
        }
        return y;
    }

    /**
     * Keeps the order of names, taking for each the first visible value whose path ends in "." +
     * name. The result is empty without a session.
     */
    private List<ConfigValue<?>> quickValues(List<String> names) {
        List<ConfigValue<?>> values = new ArrayList<>();
        if (options == null || session == null) return values;
        for (String name : names) {
            options.values()
                    .filter(value -> value.path().endsWith("." + name) && session.isVisible(value))
                    .findFirst()
                    .ifPresent(values::add);
        }
        return values;
    }

    /**
     * Fills cells row by row. The editor takes half a cell clamped to 56..110, so a 96 px cell
     * gets 56, and it is right-aligned 3 px inside and vertically centered. Returns y below the
     * last row including its 4 px gap.
     */
    private int placeQuick(List<ConfigValue<?>> values, int x, int y, int width, int columns) {
        int each = (width - 4 * (columns - 1)) / columns;
        int editorWidth = Math.clamp(each / 2, 56, 110);
        for (int i = 0; i < values.size(); i++) {
            int cellX = x + (i % columns) * (each + 4);
            int cellY = y + (i / columns) * (QUICK_HEIGHT + 4);
            ValueEditor editor = editor(values.get(i), editorWidth);
            AbstractWidget widget = addRenderableWidget(editor.widget());
            widget.setPosition(cellX + each - 3 - widget.getWidth(), cellY + (QUICK_HEIGHT - widget.getHeight()) / 2);
            this.quick.add(new QuickCell(values.get(i), editor, cellX, cellY, each));
        }
        return y + ((values.size() + columns - 1) / columns) * (QUICK_HEIGHT + 4);
    }

    /**
     * Editors edit the session slot, so changes show up in the modified count that tick watches
     * and saveQuick writes.
     */
    private <T> ValueEditor editor(ConfigValue<T> value, int width) {
        return ConfigEditors.create(session.slot(value), width, 20);
    }

    @Override
    public void tick() {
        super.tick();
        // Counted on every tick, before any early return below.
        countPlayTime();

        // A pending link ends the tick early, so note checks and saving wait one more tick.
        if (pendingLink != null) {
            URI link = pendingLink;
            pendingLink = null;
            ConfirmLinkScreen.confirmLinkNow(this, link);
            return;
        }
        // The first tick requests stats from the server once and records the note text as the
        // baseline.
        if (!askedStats) {
            askedStats = true;
            ClientPacketListener connection = this.minecraft.getConnection();
            if (connection != null) {
                connection.send(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
            }
            this.notes = advancementsNote().getString() + statsNote().getString();
        } else if (++this.noteTicks % 20 == 0) {
            String notes = advancementsNote().getString() + statsNote().getString();
            if (!notes.equals(this.notes)) {
                this.notes = notes;
                rebuildWidgets();
                return;
            }
        }

        if (this.session == null) return;
        int unsaved = this.session.modifiedCount();
        // Nothing is saved while there are errors, and the steady counter starts over.
        if (unsaved == 0 || this.session.hasErrors()) {
            this.unsavedFor = 0;
            this.unsavedCount = 0;
            return;
        }
        // Tracks steadiness of the modified count, not the values. A count that goes 0 to 2 resets
        // unsavedFor to 0, and one more tick at 2 makes it 1, which reaches SAVE_DELAY and saves.
        this.unsavedFor = unsaved == this.unsavedCount ? this.unsavedFor + 1 : 0;
        this.unsavedCount = unsaved;
        if (this.unsavedFor >= SAVE_DELAY) saveQuick();
    }

    private void saveQuick() {
        // Does nothing without a session, without changes or with errors; a save resets the steady
        // counter.
        if (this.session == null || this.session.modifiedCount() == 0 || this.session.hasErrors()) return;
        this.session.save();
        this.unsavedFor = 0;
        this.unsavedCount = 0;
    }

    @Override
    public void removed() {
        // Screen switches also remove this screen, so opening any sub-screen writes pending quick
        // edits first.
        saveQuick();
        super.removed();
    }

    @Override
    public void added() {
        super.added();
        ConfigStyle.use(this.theme);
        // Reset on each add, so the fade plays again whenever the screen comes back.
        this.openedAt = System.nanoTime();
        // Returning from another screen reloads the session from the config and refreshes each
        // quick editor, so edits made elsewhere show up.
        if (this.session != null) {
            this.session.onConfigChanged();
            for (QuickCell cell : this.quick) cell.editor.refresh();
        }
    }

    /**
     * Smootherstep 6t⁵ − 15t⁴ + 10t³ over FADE_IN_MILLIS: at 110 ms t = 0.5 gives 0.5, and from
     * 220 ms it stays 1. It returns 1 at once when transitions are off.
     */
    private float fadeAlpha() {
        if (!GlazedSettings.transitions()) return 1F;
        float progress = Math.min(1F, (System.nanoTime() - this.openedAt) / 1_000_000F / FADE_IN_MILLIS);
        return progress * progress * progress * (progress * (progress * 6F - 15F) + 10F);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ConfigStyle.use(this.theme);
        Screen open = this.minecraft.gui.screen();
        // The styled backdrop is drawn only when this screen or another screen from this mod's
        // package is current. A game screen opened on top gets only the effects and panels.
        if (open == this || (open != null && open.getClass().getName().startsWith("net.lannetra.glazedmenu."))) {
            ConfigStyle.background(graphics, this.width, this.height, () -> {
            });
        }
        ThemeEffects.background(graphics, this.width, this.height, mouseX, mouseY, partialTick);

        GuiFade.set(fadeAlpha());
        // Panels belong to the background pass so the widgets drawn afterwards by
        // super.extractRenderState sit on top of them.
        extractPanels(graphics);
        GuiFade.reset();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ConfigStyle.use(this.theme);
        GuiFade.set(fadeAlpha());
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // A 15x15 icon inside the right end of the quit button, 3 px from its top.
        if (this.quitButton != null && this.minecraft.getReportingContext().hasDraftReport()) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, DRAFT_REPORT_SPRITE,
                    this.quitButton.getX() + this.quitButton.getWidth() - 17, this.quitButton.getY() + 3, 15, 15);
        }
        GuiFade.reset();
        // Drawn after GuiFade.reset, so foreground effects are not faded.
        ThemeEffects.foreground(graphics, this.width, this.height, mouseX, mouseY, partialTick);
    }

    /**
     * Draws boxes first, then the header, hint and play-time plate, quick heading and cells, the
     * cards tag bar and the sidebar status card, in that order.
     */
    private void extractPanels(GuiGraphicsExtractor graphics) {
        for (Box box : this.boxes) {
            if (box.panel) {
                ConfigStyle.panel(graphics, box.x, box.y, box.width, box.height);
            } else {
                ConfigStyle.bar(graphics, box.x, box.y, box.width, box.height);
            }
            if (box.accent) GlazedBrand.fill(graphics, box.x + 1, box.y, box.width - 2, 2, 0xD0);
        }
        extractHeader(graphics);

        if (this.hintY >= 0) {
            ConfigStyle.centeredText(graphics, this.font, Component.translatableWithFallback("glazedmenu.pause.hint", "or press Esc"),
                    this.width / 2, this.hintY, 150, ConfigStyle.colors().textMuted());
            Component[] times = times();
            if (times != null) {
                Component line = Component.translatableWithFallback("glazedmenu.pause.times",
                        "Session %s · Total %s", times[0], times[1]);
                // The plate is text width plus 14, capped at 300 px and the screen width minus 16.
                // The line inside shrinks to fit 8 px less than the plate.
                int most = Math.min(this.width - 16, 300);
                int plate = Math.min(most, this.font.width(line) + 14);
                int plateY = this.hintY + 17;
                ConfigStyle.rect(graphics, (this.width - plate) / 2, plateY, plate, 13,
                        ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 200));
                extractFitted(graphics, line, this.width / 2, plateY + 6, plate - 8, ConfigStyle.colors().textDim());
            }
        }

        if (this.quickHeadingY >= 0 && !this.quick.isEmpty()) {
            QuickCell first = this.quick.getFirst();
            Component name = Component.translatableWithFallback("glazedmenu.options.section.quick", "Quick Settings")
                    .copy().withStyle(ChatFormatting.BOLD);
            // The heading spans from the first cell to the right edge of the last. A 1 px rule
            // fills the rest after the title, and it collapses to nothing when the title reaches
            // that edge.
            int x = first.x + 2;
            int right = this.quick.getLast().x + this.quick.getLast().width - 2;
            ConfigStyle.text(graphics, this.font, name, x, this.quickHeadingY, right - x, ConfigStyle.colors().textDim());
            graphics.fill(Math.min(right, x + this.font.width(name) + 6), this.quickHeadingY + 4,
                    right, this.quickHeadingY + 5, ConfigStyle.colors().panelBorder());
        }

        for (QuickCell cell : this.quick) extractQuickCell(graphics, cell);

        if (this.tagsBar != null) {
            extractTags(graphics, this.tagsBar.x + 8, this.tagsBar.y + (this.tagsBar.height - 11) / 2, false);
        }
        if (this.statusCard != null) extractStatus(graphics, this.statusCard);
    }

    /**
     * The short header shows a pause icon and bold title. The tall one shows a brand-filled icon
     * tile, the brand-drawn title and the subtitle 13 px below.
     */
    private void extractHeader(GuiGraphicsExtractor graphics) {
        Box header = this.header;
        if (header == null) return;
        if (!this.headerTall) {
            ConfigIcons.PAUSE.draw(graphics, header.x + 8, header.y + (header.height - 12) / 2, 12, ConfigStyle.accent());
            ConfigStyle.titleText(graphics, this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                    header.x + 25, header.y + (header.height - 8) / 2,
                    this.headerTextRight - header.x - 25, ConfigStyle.colors().text());
            return;
        }

        int iconX = header.x + 8;
        int iconY = header.y + (header.height - HEADER_ICON) / 2;
        GlazedBrand.fill(graphics, iconX, iconY, HEADER_ICON, HEADER_ICON, 0xFF, 0.30F);
        ConfigStyle.outline(graphics, iconX, iconY, HEADER_ICON, HEADER_ICON,
                ConfigStyle.mix(GlazedBrand.now(0.5F), 0xFFFFFFFF, 0.5F));
        ConfigIcons.PAUSE.draw(graphics, iconX + 8, iconY + 8, 16, 0xFFFFFFFF);

        int textX = iconX + HEADER_ICON + 9;
        // Center the title-and-subtitle pair, which is 21 px high.
        int textTop = header.y + (header.height - 21) / 2;
        int textWidth = this.headerTextRight - textX;
        int titleWidth = GlazedBrand.text(graphics, this.font, this.title.getString(), textX, textTop);
        Component subtitle = subtitle();
        extractFittedLeft(graphics, subtitle, textX, textTop + 13, textWidth, ConfigStyle.colors().textMuted());

        // Only the dock puts tags in its header, right-aligned 4 px before the toggle, and only
        // with 12 px clear past the wider of title and subtitle.
        if (this.layout == GlazedSettings.PauseLayout.DOCK) {
            int used = textX + Math.max(titleWidth, Math.min(textWidth, this.font.width(subtitle)));
            int tags = tagsWidth();
            if (used + 12 + tags <= this.headerTextRight) {
                extractTags(graphics, this.headerTextRight - 4, header.y + (header.height - 11) / 2, true);
            }
        }
    }

    /**
     * Singleplayer level name, otherwise the server entry's name, or null when neither exists.
     */
    private @Nullable String worldName() {
        if (this.minecraft.hasSingleplayerServer()) {
            return this.minecraft.getSingleplayerServer().getWorldData().getLevelName();
        }
        ServerData server = this.minecraft.getCurrentServer();
        return server != null ? server.name : null;
    }

    /**
     * The period count of the overworld day timeline from the level's clock. It is null without a
     * level or when the registry lacks that timeline.
     */
    private @Nullable Component day() {
        ClientLevel level = this.minecraft.level;
        if (level == null) return null;
        return level.registryAccess().get(Timelines.OVERWORLD_DAY).map(timeline -> Component.translatableWithFallback(
                "glazedmenu.pause.day", "Day %s",
                timeline.value().getPeriodCount(level.clockManager()))).orElse(null);
    }

    /**
     * Joins world name and day with " · ", leaving out the day in the sidebar, and may yield an
     * empty line.
     */
    private Component subtitle() {
        String name = worldName();
        Component day = this.layout == GlazedSettings.PauseLayout.SIDEBAR ? null : day();
        Component line = name == null
                ? (day != null ? day : Component.empty())
                : (day != null ? Component.literal(name + " · ").append(day) : Component.literal(name));
        // Play times join the subtitle only outside the sidebar and when no hint line is shown,
        // because the hint line shows them on its own plate.
        Component[] times = this.layout != GlazedSettings.PauseLayout.SIDEBAR && this.hintY < 0 ? times() : null;
        if (times == null) return line;
        return Component.empty().append(line).append(line.getString().isEmpty() ? "" : " · ")
                .append(Component.translatableWithFallback("glazedmenu.pause.times",
                        "Session %s · Total %s", times[0], times[1]));
    }

    /**
     * Game mode first, then difficulty, each omitted when unavailable. Colors go by position, so
     * the first tag present gets success color.
     */
    private List<Component> tags() {
        List<Component> tags = new ArrayList<>();
        if (this.minecraft.gameMode != null) tags.add(this.minecraft.gameMode.getPlayerMode().getShortDisplayName());
        if (this.minecraft.level != null) tags.add(this.minecraft.level.getLevelData().getDifficulty().getDisplayName());
        return tags;
    }

    private int tagsWidth() {
        // Each tag counts text plus 8 for the badge and 4 spacing, less the trailing spacing.
        // extractTags uses this to end right-aligned tags at x.
        return tags().stream().mapToInt(tag -> this.font.width(tag) + 8 + 4).sum() - 4;
    }

    private void extractTags(GuiGraphicsExtractor graphics, int x, int y, boolean endAt) {
        List<Component> tags = tags();
        if (endAt) x -= tagsWidth();
        for (int i = 0; i < tags.size(); i++) {
            int color = i == 0 ? ConfigStyle.colors().success() : ConfigStyle.colors().warning();
            x += ConfigStyle.badge(graphics, this.font, tags.get(i), x, y, color) + 4;
        }
    }

    /**
     * Fixed rows: bold world name (14 px), tags (16 px), then 11 px per status line for time,
     * position, biome, session and total, each only when available.
     */
    private void extractStatus(GuiGraphicsExtractor graphics, Box card) {
        int x = card.x + 8;
        int y = card.y + 8;
        int width = card.width - 16;

        String name = worldName();
        if (name != null) {
            ConfigStyle.text(graphics, this.font, Component.literal(name).withStyle(ChatFormatting.BOLD), x, y, width, ConfigStyle.colors().text());
        }
        y += 14;
        extractTags(graphics, x, y, false);
        y += 16;

        Component day = day();
        if (day != null) y = statusLine(graphics, Component.translatableWithFallback("glazedmenu.pause.status.time", "Time"), day, x, y, width);

        if (this.minecraft.player != null && this.minecraft.level != null) {
            BlockPos position = this.minecraft.player.blockPosition();
            y = statusLine(graphics, Component.translatableWithFallback("glazedmenu.pause.status.position", "Position"),
                    Component.literal(position.getX() + " " + position.getY() + " " + position.getZ()), x, y, width);
            // Builds the biome translation key from its id, turning slashes in the path into dots,
            // so minecraft:plains becomes biome.minecraft.plains.
            Component biome = this.minecraft.level.getBiome(position).unwrapKey()
                    .map(key -> Component.translatable("biome." + key.identifier().getNamespace() + "."
                            + key.identifier().getPath().replace('/', '.')))
                    .orElse(null);
            if (biome != null) {
                y = statusLine(graphics, Component.translatableWithFallback("glazedmenu.pause.status.biome", "Biome"),
                        biome, x, y, width);
            }
        }

        Component[] times = times();
        if (times != null) {
            y = statusLine(graphics, Component.translatableWithFallback("glazedmenu.pause.status.session", "Session"),
                    times[0], x, y, width);
            statusLine(graphics, Component.translatableWithFallback("glazedmenu.pause.status.total", "Total"),
                    times[1], x, y, width);
        }
    }

    /**
     * The label is drawn left and muted, the value right-aligned. A value wider than the room left
     * after the label and 8 px shrinks to no less than 0.6. For room 80 and value 100, scale 0.8
     * is shown 80 wide and shifted 0.8 px down to stay centered. Returns the next line's y.
     */
    private int statusLine(GuiGraphicsExtractor graphics, Component name, Component value, int x, int y, int width) {
        ConfigStyle.text(graphics, this.font, name, x, y, width, ConfigStyle.colors().textMuted());
        int room = width - this.font.width(name) - 8;
        int valueWidth = this.font.width(value);
        if (valueWidth <= room) {
            ConfigStyle.text(graphics, this.font, value, x + width - valueWidth, y, room, ConfigStyle.colors().text());
        } else {
            float scale = Math.max(0.6F, (float) room / valueWidth);
            int shown = Math.min(room, Math.round(valueWidth * scale));
            graphics.pose().pushMatrix();
            graphics.pose().translate(x + width - shown, y + 4 - 4F * scale);
            graphics.pose().scale(scale, scale);
            ConfigStyle.text(graphics, this.font, value, 0, 0, Math.round(room / scale), ConfigStyle.colors().text());
            graphics.pose().popMatrix();
        }
        return y + 11;
    }

    private void extractQuickCell(GuiGraphicsExtractor graphics, QuickCell cell) {
        // A changed value gets a 2 px modified-color bar on the left and a modified-colored name.
        boolean changed = !this.session.isDefault(cell.value);
        ConfigStyle.rect(graphics, cell.x, cell.y, cell.width, QUICK_HEIGHT,
                ConfigStyle.withAlpha(ConfigStyle.colors().button(), 0xB0));
        ConfigStyle.outline(graphics, cell.x, cell.y, cell.width, QUICK_HEIGHT, ConfigStyle.colors().panelBorder());
        if (changed) {
            graphics.fill(cell.x + 1, cell.y + 1, cell.x + 3, cell.y + QUICK_HEIGHT - 1, ConfigStyle.colors().modified());
        }

        AbstractWidget widget = cell.editor.widget();
        // Updated every frame, so the editor follows the session's editable and active rules as
        // other values change.
        cell.editor.setActive(this.session.isEditable(cell.value) && this.session.isActive(cell.value));

        // The name gets the space from 8 px inside the cell to 5 px before the editor.
        extractQuickName(graphics, cell.value.displayName(), cell.x + 8, cell.y,
                widget.getX() - cell.x - 13, changed ? ConfigStyle.colors().modified() : ConfigStyle.colors().text());
    }

    /** Draws text centered at (centerX, centerY), shrinking it when it outgrows {@code room}. */
    private void extractFitted(GuiGraphicsExtractor graphics, Component text, int centerX, int centerY, int room, int color) {
        // centerY is the text's vertical middle, the 8 px line starting 4 px above it. For room
        // 100 and text 125 the scale is 0.8, never below 0.6.
        int textWidth = this.font.width(text);
        if (textWidth <= room) {
            ConfigStyle.centeredText(graphics, this.font, text, centerX, centerY - 4, room, color);
            return;
        }
        float scale = Math.max(0.6F, (float) room / textWidth);
        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX, centerY);
        graphics.pose().scale(scale, scale);
        ConfigStyle.centeredText(graphics, this.font, text, 0, -4, Math.round(room / scale), color);
        graphics.pose().popMatrix();
    }

    /** Like {@link #extractFitted}, starting at {@code x} rather than centering. */
    private void extractFittedLeft(GuiGraphicsExtractor graphics, Component text, int x, int y, int room, int color) {
        // Room of zero or less skips scaling and goes straight to ConfigStyle.text. The scaled
        // path keeps the baseline centered the same way statusLine does.
        int textWidth = this.font.width(text);
        if (textWidth <= room || room <= 0) {
            ConfigStyle.text(graphics, this.font, text, x, y, room, color);
            return;
        }
        float scale = Math.max(0.6F, (float) room / textWidth);
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y + 4 - 4F * scale);
        graphics.pose().scale(scale, scale);
        ConfigStyle.text(graphics, this.font, text, 0, 0, Math.round(room / scale), color);
        graphics.pose().popMatrix();
    }

    /**
     * Draws the setting name where the editor leaves room: as-is, wrapped to two lines when it must,
     * or scaled down as the last resort.
     */
    private void extractQuickName(GuiGraphicsExtractor graphics, Component name, int x, int cellY, int room, int color) {
        // One line sits at +8, centered in the 24 px cell, and two lines at +3 and +13.
        if (room <= 0) return;
        if (this.font.width(name) <= room) {
            graphics.text(this.font, name, x, cellY + 8, color, false);
            return;
        }
        List<FormattedCharSequence> lines = this.font.split(name, room);
        if (lines.size() == 2) {
            graphics.text(this.font, lines.get(0), x, cellY + 3, color, false);
            graphics.text(this.font, lines.get(1), x, cellY + 13, color, false);
            return;
        }
        // Reached when the plain split gives one line or more than two. The scale never drops
        // below 0.7, and the wrap width grows by the same factor, e.g. room 60 becomes 86.
        float scale = Math.max(0.7F, (float) room / this.font.width(name));
        int scaledRoom = Math.round(room / scale);
        List<FormattedCharSequence> small = this.font.split(name, scaledRoom);
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, cellY);
        graphics.pose().scale(scale, scale);
        if (small.size() <= 1) {
            ConfigStyle.text(graphics, this.font, name, 0, Math.round((QUICK_HEIGHT / scale - 8) / 2), scaledRoom, color);
        } else {
            int top = Math.round((QUICK_HEIGHT / scale - 18) / 2);
            graphics.text(this.font, small.get(0), 0, top, color, false);
            if (small.size() == 2) {
                graphics.text(this.font, small.get(1), 0, top + 10, color, false);
            } else {
                // With three or more lines even when scaled, the second line shows the rest of the
                // name after the width-fitted first part, trimmed.
                ConfigStyle.text(graphics, this.font,
                        Component.literal(name.getString().substring(
                                Math.min(name.getString().length(),
                                        this.font.plainSubstrByWidth(name.getString(), scaledRoom).length())).trim()),
                        0, top + 10, scaledRoom, color);
            }
        }
        graphics.pose().popMatrix();
    }

    /** One destination button: section accent and a note about its content. */
    private final class EntryButton extends FlatButton {
        private final Entry entry;
        private final Form form;

        EntryButton(Entry entry, Form form, int width, int height) {
            // The click hands the button itself to the entry, so the feedback dropdown opens right
            // at it.
            super(width, height, entry.label, button -> entry.open.accept(button));
            this.entry = entry;
            this.form = form;
            this.active = entry.active;
            if (entry.tooltip != null) setTooltip(Tooltip.create(entry.tooltip));
        }

        @Override
        protected ConfigEffect.WidgetKind effectKind() {
            // All three forms report themselves to theme effects as cards.
            return ConfigEffect.WidgetKind.CARD;
        }

        @Override
        protected void extractButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            Font font = GlazedPauseScreen.this.font;
            // Hover lighting needs an active button. An inactive one switches its accent and text
            // to the muted color.
            boolean lit = this.active && isHoveredOrFocused();
            int color = this.active ? this.entry.color : ConfigStyle.colors().textMuted();
            int textColor = this.active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted();
            int x = getX(), y = getY(), width = getWidth(), height = getHeight();
            int noteColor = this.entry.marked ? ConfigStyle.colors().modified() : ConfigStyle.colors().textDim();

            // Sidebar row: a lightly tinted fill with a left stripe and icon. The note sits at the
            // right only if label, 8 px and note fit, otherwise a chevron replaces it.
            if (this.form == Form.ROW) {
                ConfigStyle.rect(graphics, x, y, width, height,
                        ConfigStyle.mix(ConfigStyle.colors().button(), color, lit ? 0.22F : 0.06F));
                ConfigStyle.outline(graphics, x, y, width, height,
                        lit ? ConfigStyle.withAlpha(color, 0xE0) : ConfigStyle.colors().panelBorder());
                graphics.fill(x + 1, y + 1, x + 3, y + height - 1, ConfigStyle.withAlpha(color, lit ? 0xFF : 0xC0));
                this.entry.icon.draw(graphics, x + 7, y + (height - 10) / 2, color);
                int textX = x + 21;
                int textY = y + (height - 8) / 2;
                int noteWidth = font.width(this.entry.note);
                if (textX + font.width(this.entry.label) + 8 + noteWidth <= x + width - 6) {
                    ConfigStyle.text(graphics, font, this.entry.label, textX, textY, width, textColor);
                    ConfigStyle.text(graphics, font, this.entry.note, x + width - 6 - noteWidth, textY, noteWidth,
                            this.entry.marked ? noteColor : ConfigStyle.colors().textMuted());
                } else {
                    ConfigStyle.text(graphics, font, this.entry.label, textX, textY, x + width - 16 - textX, textColor);
                    ConfigIcons.CHEVRON.draw(graphics, x + width - 14, y + (height - 10) / 2, lit ? color : ConfigStyle.colors().textMuted());
                }
                return;
            }

            // Tiles and cards share the tinted fill, the color outline and a 2 px top stripe, all
            // stronger when lit.
            ConfigStyle.rect(graphics, x, y, width, height,
                    ConfigStyle.mix(ConfigStyle.colors().button(), color, lit ? 0.24F : 0.10F));
            ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.withAlpha(color, lit ? 0xE0 : 0x60));
            graphics.fill(x + 1, y + 1, x + width - 1, y + 3, ConfigStyle.withAlpha(color, lit ? 0xFF : 0xB0));

            // The card's icon frame is a square 10 px shorter than the card, with a bold label and
            // the note 10 px below.
            if (this.form == Form.CARD) {
                int box = height - 10;
                int boxY = y + 2 + (height - 2 - box) / 2;
                ConfigStyle.iconFrame(graphics, x + 6, boxY, box, box, ConfigStyle.withAlpha(color, lit ? 0xFF : 0xD0));
                this.entry.icon.draw(graphics, x + 6 + 4, boxY + 4, box - 8, ConfigStyle.readableOn(color));
                int textX = x + 6 + box + 6;
                int textWidth = x + width - 6 - textX;
                ConfigStyle.text(graphics, font, this.entry.label.copy().withStyle(ChatFormatting.BOLD), textX, boxY + 1, textWidth, textColor);
                ConfigStyle.text(graphics, font, this.entry.note, textX, boxY + 11, textWidth, noteColor);
                return;
            }

            // Tall tiles stack icon, label and note, all centered.
            if (height >= TILE_HEIGHT) {
                this.entry.icon.draw(graphics, x + (width - 14) / 2, y + 7, 14, color);
                ConfigStyle.centeredText(graphics, font, this.entry.label, x + width / 2, y + 23, width - 6, textColor);
                ConfigStyle.centeredText(graphics, font, this.entry.note, x + width / 2, y + 33, width - 6, noteColor);
                return;
            }

            // Short tiles use one centered line and keep the note only when it holds a digit. For
            // label 40, note 30 and width 96: full = 92, scale = 84 / 92, and the label keeps all
            // 40 px. Past the 0.7 floor, the label is cut to what fits.
            int noteWidth = font.width(this.entry.note);
            boolean counted = this.entry.note.getString().chars().anyMatch(Character::isDigit);
            int full = 14 + font.width(this.entry.label) + (counted ? 8 + noteWidth : 0);
            float scale = Math.clamp((float) (width - 12) / full, 0.7F, 1F);
            int room = Math.round((width - 12) / scale);
            int textWidth = Math.min(font.width(this.entry.label), room - 14 - (counted ? 8 + noteWidth : 0));
            int shown = 14 + textWidth + (counted ? 8 + noteWidth : 0);
            graphics.pose().pushMatrix();
            graphics.pose().translate(x + width / 2F, y + 1 + height / 2F);
            graphics.pose().scale(scale, scale);
            int left = -shown / 2;
            this.entry.icon.draw(graphics, left, -5, color);
            ConfigStyle.text(graphics, font, this.entry.label, left + 14, -4, textWidth, textColor);
            if (counted) ConfigStyle.text(graphics, font, this.entry.note, left + 14 + textWidth + 8, -4, noteWidth, noteColor);
            graphics.pose().popMatrix();
        }
    }
}
