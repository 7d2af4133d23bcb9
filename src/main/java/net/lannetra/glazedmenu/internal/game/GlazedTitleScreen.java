/*
 * Replaces the stock title screen with a themed one that keeps the panorama, logo and splash but
 * lays out its own widgets, either as a sidebar column or as a card shelf above a bottom bar.
 * replace() swaps it in only for the exact vanilla class. added() starts an asynchronous world
 * scan and counts the saved servers. tick() polls that scan, picks the most recently played
 * openable world, and rebuilds the widgets when the world count or that world changes. init()
 * records every child widget and its position, so keepLayout(), run on each tick and each frame,
 * can strip later additions and move shifted widgets back. Drawing paints the themed boxes in the
 * background pass, then the recorded widgets, a repositioned logo and splash, and the Realms
 * notification moved onto the Realms row or card, all fading in on a quintic curve.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.authlib.minecraft.BanDetails;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.realmsclient.RealmsMainScreen;
import com.mojang.realmsclient.gui.screens.RealmsNotificationsScreen;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.api.theme.ConfigEffect;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.modlist.GlazedModsScreen;
import net.lannetra.glazedmenu.internal.modlist.ModCatalog;
import net.lannetra.glazedmenu.internal.modlist.ModUpdates;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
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
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.CreditsAndAttributionScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.NoticeWithLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.friends.FriendsOverlayScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OnlineOptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelStorageException;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

import org.jetbrains.annotations.Nullable;

/**
 * A styled title screen: the stock panorama, logo and splash, with the vanilla buttons, version line,
 * Realms notification and credits link replaced by themed content.
 *
 * <p>Two layouts ({@link GlazedSettings.TitleLayout}): a sidebar with a column of rows, and a
 * classic layout with a card shelf above a bottom bar.</p>
 */
public final class GlazedTitleScreen extends TitleScreen {

    /** The vanilla class name; only exactly that class is replaced. */
    private static final String VANILLA = "net.minecraft.client.gui.screens.TitleScreen";

    /**
     * Layout measures in GUI pixels. MARGIN frames the whole screen, GAP separates regions,
     * BAR_HEIGHT is the bottom bar, CARD_TALL and CARD_SHORT are shelf card heights, and
     * CONTINUE_SHORT is the short continue card.
     */
    private static final int MARGIN = 10, GAP = 6, BAR_HEIGHT = 28, CARD_GAP = 4, CARD_TALL = 62,
            CARD_SHORT = 40, CONTINUE_SHORT = 34, CREDITS_GAP = 6;
    /** The vanilla logo's y position. */
    private static final int LOGO_Y = 30;
    /**
     * Length of the fadeAlpha ramp. At 110 ms progress is 0.5, and the quintic curve also gives
     * alpha 0.5 there.
     */
    private static final float FADE_IN_MILLIS = 220f;

    /**
     * Resolved once per screen instance. ConfigStyle.use(theme) in added, init and both render
     * passes makes it the active style before any drawing.
     */
    private final ConfigTheme theme = ThemeResources.resolve("glazedmenu", GlazedBrand.THEME);
    /**
     * The constructor always passes a Logo here, so the instanceof checks in extractRenderState
     * find it and can toggle its drawing flag.
     */
    private final LogoRenderer logo;

    /**
     * Picked on the first init only and kept across rebuilds, so a resize or a widget rebuild
     * keeps the same splash text.
     */
    private @Nullable SplashRenderer splash;
    /**
     * Created on the first init and reused afterwards. The lifecycle calls in added, removed and
     * tick are forwarded only once it exists.
     */
    private @Nullable RealmsNotificationsScreen realms;

    /**
     * Cleared and refilled by box() on each init, then painted in insertion order by
     * extractBackground, so earlier boxes sit underneath later ones.
     */
    private final List<Box> boxes = new ArrayList<>();
    /**
     * Snapshot of the children right after init. Only these are drawn by extractRenderState and
     * kept by keepLayout. It stays empty until the first init.
     */
    private List<GuiEventListener> own = List.of();
    /**
     * Widget to its init position {x, y}. An identity map compares widgets by reference, not by
     * equals.
     */
    private final Map<AbstractWidget, int[]> placed = new IdentityHashMap<>();

    /**
     * Null when the version badge does not fit; extractBackground draws the version text only when
     * a box exists.
     */
    private @Nullable Box versionBox;
    private Component version = Component.empty();

    /**
     * realmsRight stays -1 until a layout anchors the Realms badge. While it is negative,
     * extractRenderState skips the notification.
     */
    private int realmsRight = -1, realmsTop;
    /**
     * Set by init for each layout. Classic keeps scale 1 at the vanilla centred x; the sidebar
     * shrinks the logo to fit the column.
     */
    private int logoX = MARGIN, logoY = MARGIN;
    private float logoScale = 1f;
    /**
     * ruleY of -1 means no divider. Only the sidebar sets it, between the play rows and the
     * settings rows.
     */
    private int ruleX, ruleY = -1, ruleWidth;

    /**
     * Set from System.nanoTime() in added(). fadeAlpha measures elapsed time from here, so every
     * visit to the screen fades in again.
     */
    private long openedAt;

    /**
     * Started in added(). tick() clears it after reading the finished result, so each scan is
     * processed once.
     */
    private @Nullable CompletableFuture<List<LevelSummary>> pending;
    /**
     * -1 means no scan has finished yet, and the labels show the loading text. It is not reset in
     * added(), so a return visit shows the previous count until the new scan ends.
     */
    private int worlds = -1;
    /**
     * The most recently played openable world, or null. It decides whether a continue card is
     * built and what play() opens.
     */
    private @Nullable LevelSummary last;

    /**
     * Cached icon texture and the level id it was loaded for. It is closed when a different world
     * is asked for and when the screen is removed.
     */
    private @Nullable FaviconTexture picture;
    private @Nullable String pictureOf;

    /**
     * Read from the saved server list in added() and shown in the multiplayer row or card label.
     */
    private int servers;

    /**
     * A themed background region: a panel or a bar; {@code accent} adds a brand strip along its top.
     */
    private record Box(int x, int y, int width, int height, boolean panel, boolean accent) {
    }

    /**
     * The stock logo, drawn only while the screen sets {@code drawing}.
     */
    private static final class Logo extends LogoRenderer {
        /**
         * Set only around the screen's own draw call in extractRenderState. Any other call into
         * this renderer draws nothing.
         */
        private boolean drawing;

        Logo() {
            super(false);
        }

        /**
         * Skips drawing unless the flag is set, so only the transformed draw in the screen's
         * extractRenderState reaches the stock renderer.
         */
        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int width, float alpha, int heightOffset) {
            if (this.drawing) {
                super.extractRenderState(graphics, width, alpha, heightOffset);
            }
        }
    }

    /**
     * Keeps its own reference to the same Logo that it hands to the stock screen, so both refer to
     * one renderer and the flag toggling reaches it.
     */
    private GlazedTitleScreen(Logo logo) {
        super(false, logo);
        this.logo = logo;
    }

    /**
     * Swap the vanilla title screen for ours, or return it untouched.
     *
     * <p>Exact-class match: subclasses of the title screen are left alone, and demo mode keeps
     * the vanilla screen.</p>
     *
     * @param screen the screen about to open; may be null
     * @return our title screen, or the screen as it was
     */
    public static @Nullable Screen replace(@Nullable Screen screen) {
        // All three tests must pass. A subclass has a different class name and passes through
        // unchanged. Null fails instanceof and is returned as null. In demo mode the vanilla
        // instance is kept even when the setting is on.
        if (screen instanceof TitleScreen
                && screen.getClass().getName().equals(VANILLA)
                && GlazedSettings.replaceTitle()) {
            return Minecraft.getInstance().isDemo() ? screen : new GlazedTitleScreen(new Logo());
        }
        return screen;
    }

    /** The stock world scan; an unreadable save folder reads as no worlds. */
    private static CompletableFuture<List<LevelSummary>> loadLevels() {
        // findLevelCandidates can throw LevelStorageException synchronously, which becomes an
        // already completed empty list. A failure inside the returned future becomes an empty list
        // through exceptionally.
        Minecraft minecraft = Minecraft.getInstance();
        try {
            LevelStorageSource.LevelCandidates candidates = minecraft.getLevelSource().findLevelCandidates();
            return minecraft.getLevelSource().loadLevelSummaries(candidates)
                    .exceptionally(throwable -> List.of());
        } catch (LevelStorageException exception) {
            return CompletableFuture.completedFuture(List.of());
        }
    }

    @Override
    public void added() {
        // Runs super first, then activates the theme, restarts the fade clock and starts a fresh
        // world scan. Coming back from the world list therefore picks up worlds created or deleted
        // there.
        super.added();
        ConfigStyle.use(this.theme);
        this.openedAt = System.nanoTime();
        this.pending = GlazedTitleScreen.loadLevels();

        // A new ServerList is loaded on each visit, so servers added on the multiplayer screen
        // show in the count once the screen is shown again.
        ServerList list = new ServerList(this.minecraft);
        list.load();
        this.servers = list.size();

        // The notification screen is not a child widget, so its lifecycle has to be forwarded by
        // hand.
        if (this.realms != null) {
            this.realms.added();
        }
    }

    @Override
    public void removed() {
        // Freeing the icon texture here means the next visit loads the world icon again through
        // picture().
        super.removed();
        if (this.realms != null) {
            this.realms.removed();
        }
        this.closePicture();
    }

    @Override
    public void tick() {
        // keepLayout runs before the scan check, so it applies on every tick even while the scan
        // is still pending.
        super.tick();
        if (this.realms != null) {
            this.realms.tick();
        }
        // Undo widgets added or moved since init.
        this.keepLayout();

        // Returns on every tick until the scan finishes, leaving worlds and last as they were.
        if (this.pending == null || !this.pending.isDone()) {
            return;
        }

        List<LevelSummary> levels;
        try {
            // isDone is already true here, so getNow yields the result. An exceptional completion
            // throws CompletionException and a cancelled one throws CancellationException; both
            // read as no worlds.
            levels = this.pending.getNow(List.of());
        } catch (CompletionException | CancellationException exception) {
            levels = List.of();
        }
        // Cleared before use, so later ticks skip this block until added() starts a new scan.
        this.pending = null;

        // Pick the most recently played working world.
        LevelSummary last = levels.stream()
                .filter(level -> level.primaryActionActive()
                        && !(level instanceof LevelSummary.SymlinkLevelSummary)
                        && !(level instanceof LevelSummary.CorruptedLevelSummary))
                .max(Comparator.comparingLong(LevelSummary::getLastPlayed))
                .orElse(null);

        // Changed when the count differs, when a world appears or disappears, or when the chosen
        // world's id differs. On the first finished scan worlds is -1, so a result of 3 worlds
        // always rebuilds and replaces the loading text. The same 3 worlds with the same last
        // world on a later visit do not rebuild.
        boolean changed = levels.size() != this.worlds
                || (last == null) != (this.last == null)
                || (last != null && this.last != null && !last.getLevelId().equals(this.last.getLevelId()));

        this.worlds = levels.size();
        this.last = last;

        if (changed) {
            // rebuildWidgets reruns init, which rebuilds the labels and adds or removes the
            // continue card to match the new data.
            this.rebuildWidgets();
        }
    }

    /** Open the most recently played world. */
    private void play() {
        // Reads the field at click time, not a level captured by the card, and does nothing when
        // it is null or cannot be opened.
        LevelSummary level = this.last;
        if (level == null || !level.primaryActionActive()) {
            return;
        }
        // A symlinked world first shows the warning screen, whose callback returns here.
        if (level instanceof LevelSummary.SymlinkLevelSummary) {
            this.minecraft.gui.setScreen(NoticeWithLinkScreen.createWorldSymlinkWarningScreen(
                    () -> this.minecraft.gui.setScreen(this)));
        } else {
            // Passes the world's key and name to LoadingLook before opening. The callback given to
            // openWorld puts this screen back.
            LoadingLook.expect(LoadingLook.worldKey(level.getLevelId()), level.getLevelName());
            this.minecraft.createWorldOpenFlows().openWorld(level.getLevelId(), () ->
                    this.minecraft.gui.setScreen(this));
        }
    }

    /** The world's icon texture, loaded once per world; null unless it is a world icon texture. */
    private @Nullable Identifier picture(LevelSummary level) {
        // Loads at most once per level id. Asking for another world closes the old texture first,
        // so at most one icon texture is held.
        if (this.picture == null || !level.getLevelId().equals(this.pictureOf)) {
            this.closePicture();
            // The holder exists even if no image is uploaded. The file is read only when it is a
            // regular file, not following links, so a symlinked icon is never read.
            this.picture = FaviconTexture.forWorld(this.minecraft.getTextureManager(), level.getLevelId());
            this.pictureOf = level.getLevelId();
            Path file = level.getIcon();
            if (file != null && Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)) {
                try (InputStream stream = Files.newInputStream(file)) {
                    this.picture.upload(NativeImage.read(stream));
                } catch (Throwable throwable) {
                    GlazedMenu.LOGGER.error("Invalid icon for world {}", level.getLevelId(), throwable);
                }
            }
        }
        // Any location outside worlds/ gives null, and extractContinue then draws the globe frame
        // instead of a picture.
        Identifier texture = this.picture.textureLocation();
        return texture.getPath().startsWith("worlds/") ? texture : null;
    }

    private void closePicture() {
        // Checks isClosed so that calling this twice, such as from removed() after a world switch,
        // does not close a texture twice. Clearing pictureOf forces the next picture() call to
        // reload.
        if (this.picture != null && !this.picture.isClosed()) {
            this.picture.close();
        }
        this.picture = null;
        this.pictureOf = null;
    }

    /**
     * Null when multiplayer is allowed. Otherwise the checks run in order: a name ban, then a
     * multiplayer ban (temporary if it has an expiry, permanent if not), then a generic reason.
     * Both layouts use the result to disable the multiplayer and Realms entries.
     */
    private @Nullable Component multiplayerDisabledReason() {
        if (this.minecraft.allowsMultiplayer()) {
            return null;
        }
        if (this.minecraft.isNameBanned()) {
            return Component.translatable("title.multiplayer.disabled.banned.name");
        }
        BanDetails ban = this.minecraft.multiplayerBan();
        if (ban != null) {
            return ban.expires() != null
                    ? Component.translatable("title.multiplayer.disabled.banned.temporary")
                    : Component.translatable("title.multiplayer.disabled.banned.permanent");
        }
        return Component.translatable("title.multiplayer.disabled");
    }

    @Override
    protected void init() {
        // init runs on the first show and on every rebuild, so all per-layout state is reset here
        // before a layout fills it again.
        ConfigStyle.use(this.theme);
        if (this.splash == null) {
            this.splash = this.minecraft.gui.splashManager().getSplash();
        }
        // Without these resets a switch from sidebar to classic would keep the old panels, the
        // Realms anchor and the divider.
        this.boxes.clear();
        this.realmsRight = -1;
        this.ruleY = -1;

        int left = MARGIN;
        int frame = this.width - 2 * MARGIN;
        // The sidebar needs both the setting and at least 300 pixels of width, otherwise the
        // classic layout is used. The side column is 3/10 of the width: 427 gives 128, clamped up
        // to 150; 800 gives 240, clamped down to 200.
        boolean sidebar = GlazedSettings.titleLayout() == GlazedSettings.TitleLayout.SIDEBAR && this.width >= 300;
        // About 3/10 of the width, clamped to 150..200.
        int side = Math.clamp(this.width * 3 / 10, 150, 200);

        // Count top-level mods only: libraries and child mods are left out.
        long mods = ModCatalog.all().stream().filter(mod -> !mod.library() && !ModCatalog.isChild(mod)).count();
        // An empty loader name drops the segment. A non-empty one is shown with its first letter
        // upper-cased, so "abc" becomes "Abc".
        String loader = GlazedPlatform.get().loaderName();
        String text = "Minecraft " + SharedConstants.getCurrentVersion().name();
        if (!loader.isEmpty()) {
            text += " · " + Character.toUpperCase(loader.charAt(0)) + loader.substring(1);
        }
        // Exactly one counted mod uses the singular key. Any other count, including 0, uses the
        // plural key with the number filled in.
        this.version = Component.literal(text + " · ").append(mods == 1
                ? Component.translatableWithFallback("glazedmenu.title.mod", "1 mod")
                : Component.translatableWithFallback("glazedmenu.title.mods", "%s mods", mods));

        // The version badge sits top right: beside the logo or sidebar when it fits; in the classic
        // layout it may also sit above the logo, which then moves down.
        int versionWidth = this.font.width(this.version) + 14;
        // taken is how far the content beside the badge reaches: the sidebar's right edge plus
        // GAP, or the right end of the centred 256-wide logo (width / 2 + 128) plus 48. beside is
        // true when the badge still fits before the frame's right edge.
        int taken = sidebar ? left + side + GAP : (this.width / 2 + 128 + 48);
        boolean beside = taken + versionWidth <= left + frame;
        // The sidebar shows the badge only beside its column. Classic shows it whenever it fits
        // the frame. At width 320 classic takes 336, which exceeds 310, so a badge up to 300 wide
        // sits top right and the logo drops to y 32 below it.
        this.versionBox = (sidebar ? beside : versionWidth <= frame)
                ? box(left + frame - versionWidth, MARGIN, versionWidth, 18, false, false) : null;

        if (sidebar) {
            this.initSidebar(left, side);
        } else {
            // Classic keeps the vanilla centred x and scale 1, so the transform in
            // extractRenderState cancels out horizontally.
            this.logoX = this.width / 2 - 128;
            this.logoY = this.versionBox != null && !beside ? 32 : MARGIN;
            this.logoScale = 1f;

            // The bottom bar fills the last 28 pixels above the bottom margin, and the shelf is
            // built upward from GAP above it.
            int barY = this.height - MARGIN - BAR_HEIGHT;
            box(left, barY, frame, BAR_HEIGHT, false, false);
            // The card shelf stands just above the bottom bar.
            int shelfTop = this.initShelf(left, frame, barY - GAP);
            // barY + 4 centres the 20-high bar buttons inside the 28-high bar, with 4 pixels above
            // and below.
            this.initBar(left, frame, barY + 4, shelfTop);
        }

        // The Realms notification badge, drawn over the Realms row or card.
        if (this.realms == null) {
            // Initialised at the full screen size, so it computes its vanilla position.
            // extractRenderState later translates from that spot onto the layout's anchor.
            this.realms = new RealmsNotificationsScreen();
        }
        this.realms.init(this.width, this.height);

        // Remember our own children and where they sit, so keepLayout can undo later additions and moves.
        this.own = List.copyOf(this.children());

        // Rebuilt after every init, so keepLayout compares against the current layout, not against
        // one from before a resize.
        this.placed.clear();
        for (GuiEventListener child : this.own) {
            if (child instanceof AbstractWidget widget) {
                this.placed.put(widget, new int[]{widget.getX(), widget.getY()});
            }
        }
    }

    @Override
    protected void repositionElements() {
        // A resize reruns the whole init, so the layout choice, sidebar width and card sizes are
        // recomputed from the new size.
        this.rebuildWidgets();
    }

    /**
     * Remove widgets added after init and put moved widgets back where init placed them.
     */
    private void keepLayout() {
        // Scans only when the child count differs from the snapshot. The copy lets removeWidget
        // change children() while the loop runs.
        if (this.children().size() != this.own.size()) {
            for (GuiEventListener child : List.copyOf(this.children())) {
                if (!this.own.contains(child)) {
                    this.removeWidget(child);
                }
            }
        }
        // Puts every recorded widget back at its init spot, so position changes made elsewhere
        // last at most until the next tick or frame.
        this.placed.forEach((widget, at) -> {
            if (widget.getX() != at[0] || widget.getY() != at[1]) {
                widget.setPosition(at[0], at[1]);
            }
        });
    }

    /**
     * Records the region for extractBackground and returns it, which lets init keep the version
     * badge box.
     */
    private Box box(int x, int y, int width, int height, boolean panel, boolean accent) {
        Box box = new Box(x, y, width, height, panel, accent);
        this.boxes.add(box);
        return box;
    }

    // region Sidebar layout

    /** The left column: logo, a panel of rows and a bar; the continue card and credits sit at the right. */
    private void initSidebar(int left, int side) {
        // Scale the 256-wide logo to the column.
        this.logoScale = (side - 16) / 256f;
        // Example with side 200: the scale is 184 / 256 = 0.71875, the logo is 51 × 0.71875 ≈ 36.7
        // high, rounded to 37, and with 14 pixels of padding the logo area is 51.
        int logoBox = Math.round(51 * this.logoScale) + 14; // the logo is 51 pixels tall at scale 1
        this.logoX = left + 8;
        this.logoY = 18;

        int barY = this.height - MARGIN - BAR_HEIGHT;
        box(left, barY, side, BAR_HEIGHT, false, false);
        Component quit = Component.translatable("menu.quit");
        // The Quit width side − 32 leaves exactly 4 + Quit + 4 + 20-wide toggle + 4 across the
        // bar, so the toggle placed below ends 4 pixels inside the bar.
        FlatButton quitButton = this.addRenderableWidget(FlatButton.of(quit, side - 8 - 24, button -> this.minecraft.stop())
                .style(FlatButton.Style.DANGER)
                .withIcon(ConfigIcons.EXIT));
        quitButton.setPosition(left + 4, barY + 4);

        // Light/dark mode toggle.
        FlatButton toggle = this.addRenderableWidget(StyledScreen.modeToggle());
        toggle.setPosition(left + side - 4 - 20, barY + 4);

        // The row panel starts below the logo area and ends GAP above the bottom bar.
        int panelY = MARGIN + logoBox + GAP;
        int panelBottom = barY - GAP;
        box(left, panelY, side, panelBottom - panelY, true, false);

        int inner = side - 12;
        // Eight rows share the panel, each clamped to 13..22 pixels.
        int rowHeight = Math.clamp((panelBottom - panelY - 12 - 7 - 14) / 8, 13, 22);
        int x = left + 6, y = panelY + 6;

        // Computed once and applied to both the multiplayer and Realms rows below.
        Component disabled = this.multiplayerDisabledReason();
        // Three cases: a negative count before the scan finishes shows the loading text, exactly 1
        // uses the singular key, and anything else the plural key with the number.
        Component worlds = this.worlds < 0 ? Component.translatableWithFallback("glazedmenu.title.worlds.loading", "Reading…")
                : this.worlds == 1 ? Component.translatableWithFallback("glazedmenu.title.worlds.one", "1 world")
                : Component.translatableWithFallback("glazedmenu.title.worlds", "%s worlds", this.worlds);
        Component servers = this.servers == 1 ? Component.translatableWithFallback("glazedmenu.title.servers.one", "1 server")
                : Component.translatableWithFallback("glazedmenu.title.servers", "%s servers", this.servers);

        // The three play rows pass bold = true; the settings rows below pass false.
        this.addRenderableWidget(new SideRow(inner, rowHeight, ConfigIcons.GLOBE, GlazedBrand.identity(0xFF5BC467), Component.translatable("menu.singleplayer"), worlds, false, true,
                () -> this.minecraft.gui.setScreen(new SelectWorldScreen(this)))).setPosition(x, y);
        y += rowHeight + 2;
        // Goes straight to the server list when the option to skip the warning is set, otherwise
        // through SafetyScreen first.
        SideRow multi = this.addRenderableWidget(new SideRow(inner, rowHeight, ConfigIcons.SERVER, GlazedBrand.identity(0xFFB07CF0), Component.translatable("menu.multiplayer"), servers, false, true,
                () -> this.minecraft.gui.setScreen(this.minecraft.options.skipMultiplayerWarning
                        ? new JoinMultiplayerScreen(this) : new SafetyScreen(this))));
        multi.setPosition(x, y);
        y += rowHeight + 2;
        SideRow realmsRow = this.addRenderableWidget(new SideRow(inner, rowHeight, ConfigIcons.LAN, GlazedBrand.identity(0xFF4CC9E0), Component.translatableWithFallback("glazedmenu.title.realms.name", "Realms"), null, false, true,
                () -> this.minecraft.gui.setScreen(new RealmsMainScreen(this))));
        realmsRow.setPosition(x, y);
        // Anchor for the Realms notification badge, at the right end of the Realms row.
        this.realmsRight = x + inner - 2;
        this.realmsTop = y + (rowHeight - 14) / 2 - 1;
        // Both rows are built before being disabled, so the tooltip and the muted colours apply to
        // existing widgets.
        if (disabled != null) {
            multi.active = false;
            multi.setTooltip(Tooltip.create(disabled));
            realmsRow.active = false;
            realmsRow.setTooltip(Tooltip.create(disabled));
        }
        y += rowHeight + 2;

        // Pending friend requests show as a marked note.
        int requests = this.minecraft.getPlayerSocialManager().isFriendListEnabled()
                ? this.minecraft.getPlayerSocialManager().getIncomingRequests().size() : 0;
        SideRow friends = this.addRenderableWidget(new SideRow(inner, rowHeight, ConfigIcons.PERSON, GlazedBrand.identity(0xFFF07A5A), Component.translatable("gui.friends.open"),
                requests > 0 ? Component.translatableWithFallback("glazedmenu.pause.note.friends.requests", "%s requests", requests) : null,
                requests > 0, false, this::openFriends));
        friends.setPosition(x, y);
        // friendsAvailable is false only in demo mode.
        friends.active = this.friendsAvailable();
        y += rowHeight + 2;

        // The divider is drawn by extractBackground at y + 2. The 7-pixel step matches the 7
        // pixels reserved in the row height formula.
        this.ruleX = x;
        this.ruleY = y + 2;
        this.ruleWidth = inner;
        y += 7;

        // A positive update count becomes a marked note, which SideRow draws as a badge when there
        // is room.
        long updates = ModUpdates.count();
        // The language lookup may give null, and then the row has no note.
        LanguageInfo language = this.minecraft.getLanguageManager().getLanguage(this.minecraft.getLanguageManager().getSelected());
        this.addRenderableWidget(new SideRow(inner, rowHeight, ConfigIcons.SLIDERS, GlazedBrand.identity(0xFF8B7CF6), Component.translatable("menu.options"), null, false, false,
                () -> this.minecraft.gui.setScreen(new OptionsScreen(this, this.minecraft.options, false)))).setPosition(x, y);
        y += rowHeight + 2;
        this.addRenderableWidget(new SideRow(inner, rowHeight, ConfigIcons.GRID, GlazedBrand.identity(0xFF3CC8B4), Component.translatableWithFallback("glazedmenu.mods.button", "Mods"),
                updates > 0 ? Component.translatableWithFallback("glazedmenu.pause.note.mods.updates", "%s updates", updates) : null,
                updates > 0, false,
                () -> this.minecraft.gui.setScreen(new GlazedModsScreen(this)))).setPosition(x, y);
        y += rowHeight + 2;
        this.addRenderableWidget(new SideRow(inner, rowHeight, ConfigIcons.GLOBE, GlazedBrand.identity(0xFF4DA3FF), Component.translatable("options.language.title"),
                language != null ? Component.literal(language.name()) : null, false, false,
                () -> this.minecraft.gui.setScreen(new LanguageSelectScreen(this, this.minecraft.options, this.minecraft.getLanguageManager())))).setPosition(x, y);
        y += rowHeight + 2;
        this.addRenderableWidget(new SideRow(inner, rowHeight, ConfigIcons.EYE, GlazedBrand.identity(0xFFF2C94C), Component.translatableWithFallback("glazedmenu.title.accessibility", "Accessibility"), null, false, false,
                () -> this.minecraft.gui.setScreen(new AccessibilityOptionsScreen(this, this.minecraft.options)))).setPosition(x, y);

        // The credits link at the bottom right, shortened when the full text does not fit.
        int room = this.width - MARGIN - (left + side + GAP);
        Component credits = Component.translatable("title.credits");
        // room is the width right of the column. If the full credits text plus 10 pixels of
        // padding does not fit, the shorter fallback text is used.
        if (this.font.width(credits) + 10 > room) {
            credits = Component.translatableWithFallback("glazedmenu.title.credits", "© Mojang AB");
        }
        int creditsWidth = this.font.width(credits) + 10;
        int creditsY = this.height - MARGIN - 12;
        // If even the shorter text does not fit, no credits link is added.
        if (creditsWidth <= room) {
            FlatButton creditsButton = this.addRenderableWidget(new Credits(creditsWidth, 12, credits, true));
            creditsButton.setPosition(this.width - MARGIN - creditsWidth, creditsY);
        }

        // And the continue card above it, in the right half the sidebar never covers.
        if (this.last != null && room >= 150) {
            // Tall continue card on screens at least 300 high, short otherwise. The width is
            // capped at 250, and the card sits GAP above the credits line whether or not the link
            // was added.
            int cardHeight = this.height >= 300 ? CARD_TALL : CONTINUE_SHORT;
            int cardWidth = Math.min(250, room);
            this.addRenderableWidget(new Card(cardWidth, cardHeight, this.last))
                    .setPosition(this.width - MARGIN - cardWidth, creditsY - GAP - cardHeight);
        }
    }

    // endregion

    // region Shelf

    /**
     * A compact card shelf, rooted at {@code bottom}; returns its top edge.
     */
    private int initShelf(int left, int frame, int bottom) {
        // 6 pixels of padding on each side inside the frame.
        int inner = frame - 12;
        // Wide shelves put the continue card beside the others; narrow ones stack it above them.
        boolean wide = inner >= 500;
        // Decides whether the continue card takes a row of its own (narrow) or a share beside the
        // other cards (wide).
        boolean hasLast = this.last != null;
        int cardHeight = wide ? CARD_TALL : CARD_SHORT;
        // Padding, card row, and a stacked continue row only when narrow and a world exists. A
        // frame of 400 gives inner 388, narrow, so the height is 12 + 40 + 38 = 90.
        int height = 12 + cardHeight + (!wide && hasLast ? CONTINUE_SHORT + 4 : 0);
        int top = bottom - height;
        box(left, top, frame, height, true, true);

        int x = left + 6, y = top + 6;
        int cardsWidth = inner;

        if (hasLast) {
            if (wide) {
                // Splits inner − 12 into 4.7 shares: 1.7 for the continue card and one for each of
                // the three cards, with 12 covering three 4-pixel gaps. inner 600 gives 588 × 1.7
                // / 4.7 ≈ 212.7, rounded to 213, which leaves cardsWidth 383.
                int continueWidth = Math.round((inner - 12) * 1.7f / 4.7f);
                this.addRenderableWidget(new Card(continueWidth, cardHeight, this.last)).setPosition(x, y);
                x += continueWidth + CARD_GAP;
                cardsWidth = inner - continueWidth - CARD_GAP;
            } else {
                // On a narrow shelf the continue card spans the full inner width at
                // CONTINUE_SHORT, and the other cards move down below it.
                this.addRenderableWidget(new Card(inner, CONTINUE_SHORT, this.last)).setPosition(x, y);
                y += CONTINUE_SHORT + 4;
            }
        }

        // The Realms card takes cardsWidth − 2 × (each + CARD_GAP), so rounding leftovers go to
        // it. With 388: each = 126 and Realms gets 128; with 383: each = 125 and Realms gets 125.
        int each = (cardsWidth - 2 * CARD_GAP) / 3;
        Component disabled = this.multiplayerDisabledReason();

        Card single = this.addRenderableWidget(new Card(each, cardHeight, ConfigIcons.GLOBE,
                GlazedBrand.identity(0xFF5BC467), Component.translatable("menu.singleplayer"),
                this.worlds < 0 ? Component.translatableWithFallback("glazedmenu.title.worlds.loading", "Reading…")
                        : this.worlds == 1 ? Component.translatableWithFallback("glazedmenu.title.worlds.one", "1 world")
                        : Component.translatableWithFallback("glazedmenu.title.worlds", "%s worlds", this.worlds),
                () -> this.minecraft.gui.setScreen(new SelectWorldScreen(this))));
        single.setPosition(x, y);

        Card multi = this.addRenderableWidget(new Card(each, cardHeight, ConfigIcons.SERVER,
                GlazedBrand.identity(0xFFB07CF0), Component.translatable("menu.multiplayer"),
                this.servers == 1 ? Component.translatableWithFallback("glazedmenu.title.servers.one", "1 server")
                        : Component.translatableWithFallback("glazedmenu.title.servers", "%s servers", this.servers),
                () -> this.minecraft.gui.setScreen(this.minecraft.options.skipMultiplayerWarning
                        ? new JoinMultiplayerScreen(this) : new SafetyScreen(this))));
        multi.setPosition(x + each + CARD_GAP, y);

        Card realmsCard = this.addRenderableWidget(new Card(cardsWidth - 2 * (each + CARD_GAP), cardHeight,
                ConfigIcons.LAN, GlazedBrand.identity(0xFF4CC9E0), Component.translatableWithFallback("glazedmenu.title.realms.name", "Realms"),
                Component.translatableWithFallback("glazedmenu.title.realms", "Play online"),
                () -> this.minecraft.gui.setScreen(new RealmsMainScreen(this))));
        realmsCard.setPosition(x + 2 * (each + CARD_GAP), y);
        // Anchors the Realms badge 1 pixel inside the card's right edge, 4 pixels below its top.
        this.realmsRight = realmsCard.getX() + realmsCard.getWidth() - 1;
        this.realmsTop = y + 4;

        // Same rule as the sidebar: both online entries are disabled and carry the reason as a
        // tooltip.
        if (disabled != null) {
            multi.active = false;
            multi.setTooltip(Tooltip.create(disabled));
            realmsCard.active = false;
            realmsCard.setTooltip(Tooltip.create(disabled));
        }
        // The top edge is handed back to init, which passes it to initBar.
        return top;
    }

    // endregion

    // region Bottom bar

    /**
     * The bottom bar: Quit and the mode toggle at the right, the menu buttons from the left, and the
     * credits link in the room between.
     */
    private void initBar(int left, int frame, int y, int shelfTop) {
        Component quit = Component.translatable("menu.quit");
        // Text width plus 28 pixels for the icon and padding. The button is right-aligned 4 pixels
        // inside the frame.
        int quitWidth = this.font.width(quit) + 28;
        FlatButton quitButton = this.addRenderableWidget(FlatButton.of(quit, quitWidth, button -> this.minecraft.stop())
                .style(FlatButton.Style.DANGER)
                .withIcon(ConfigIcons.EXIT));
        quitButton.setPosition(left + frame - 4 - quitWidth, y);

        // Light/dark mode toggle, left of Quit.
        FlatButton toggle = this.addRenderableWidget(StyledScreen.modeToggle());
        // The 20-wide toggle sits 4 pixels left of Quit, and the credits link is right-aligned GAP
        // pixels before the toggle.
        toggle.setPosition(quitButton.getX() - 4 - 20, y);

        long updates = ModUpdates.count();
        Component modsName = Component.translatableWithFallback("glazedmenu.mods.button", "Mods");
        // The count is appended to the Mods label in the theme's modified colour. The mask drops
        // the alpha byte and keeps only the RGB value.
        if (updates > 0) {
            modsName = modsName.copy().append(Component.literal(" " + updates)
                    .withStyle(style -> style.withColor(ConfigStyle.colors().modified() & 0xFFFFFF)));
        }
        // names, icons, colors and opens are parallel arrays indexed together. The friends entry
        // must stay last, because the loop below tests names.length − 1 to apply the friends rule.
        Component[] names = {
                Component.translatable("menu.options"),
                modsName,
                Component.translatable("options.language.title"),
                Component.translatable("options.accessibility"),
                Component.translatable("gui.friends.open"),
        };
        ConfigIcons.Icon[] icons = {
                ConfigIcons.SLIDERS, ConfigIcons.GRID, ConfigIcons.GLOBE, ConfigIcons.EYE, ConfigIcons.PERSON
        };
        int[] colors = {
                GlazedBrand.identity(0xFFB49CFF), GlazedBrand.identity(0xFF3CC8B4), GlazedBrand.identity(0xFF4DA3FF), GlazedBrand.identity(0xFFF2C94C), GlazedBrand.identity(0xFFF07A5A),
        };
        Runnable[] opens = {
                () -> this.minecraft.gui.setScreen(new OptionsScreen(this, this.minecraft.options, false)),
                () -> this.minecraft.gui.setScreen(new GlazedModsScreen(this)),
                () -> this.minecraft.gui.setScreen(new LanguageSelectScreen(this, this.minecraft.options, this.minecraft.getLanguageManager())),
                () -> this.minecraft.gui.setScreen(new AccessibilityOptionsScreen(this, this.minecraft.options)),
                this::openFriends,
        };

        // Label every button only when all labels and the full credits link fit; otherwise the first two.
        Component credits = Component.translatable("title.credits");
        int creditsWidth = this.font.width(credits);
        int creditsRight = toggle.getX() - GAP;

        // By default only the first two buttons get labels; the rest are icon-only.
        int labelled = 2;
        // All buttons labelled cost each label width + 26, plus 4 pixels per gap between them.
        // Labels of 40, 30, 50, 70 and 45 pixels give 235 + 130 + 16 = 381.
        int allNamed = 4 * (names.length - 1);
        for (Component name : names) {
            allNamed += this.font.width(name) + 26;
        }
        // Everything is labelled only when that row, GAP and the full-size credits link all fit
        // between left + 4 and creditsRight.
        if (left + 4 + allNamed + GAP + creditsWidth <= creditsRight) {
            labelled = names.length;
        }

        // Drop the last button when the credits link would otherwise shrink below 45%.
        int count = names.length;
        // Recomputes the row end with two labelled buttons and 20-wide icon buttons. If the room
        // left over holds less than 45% of the credits width, the last entry is dropped. Credits
        // 100 wide with 40 pixels of room gives 0.4, so the friends button is not built.
        if (labelled < count) {
            int iconsEnd = left + 4;
            for (int i = 0; i < count; i++) {
                iconsEnd += (i < labelled ? this.font.width(names[i]) + 26 : 20) + 4;
            }
            if ((float) (creditsRight - (iconsEnd - 4 + GAP)) / Math.max(1, creditsWidth) < 0.45F) {
                count--;
            }
        }

        int x = left + 4;
        for (int i = 0; i < count; i++) {
            Runnable open = opens[i];
            // Labelled buttons are text width + 26 wide with an icon; the others are made by
            // FlatButton.icon with the label passed along.
            FlatButton button = i < labelled
                    ? FlatButton.of(names[i], this.font.width(names[i]) + 26, pressed -> open.run()).withIcon(icons[i])
                    : FlatButton.icon(icons[i], names[i], pressed -> open.run()).style(FlatButton.Style.NORMAL);
            this.addRenderableWidget(button.iconColor(colors[i])).setPosition(x, y);

            // The last button opens the friends list.
            if (i == names.length - 1) {
                button.active = this.friendsAvailable();
            }
            // Buttons are packed left to right with 4-pixel gaps. The trailing gap is subtracted
            // again when the credits room is measured.
            x += button.getWidth() + 4;
        }

        // The credits link, scaled down to the room left and dropped below 45%.
        int room = creditsRight - (x - 4 + GAP);
        // Scales the credits text down to fit, never up. 60 pixels of room for 100-wide text gives
        // 0.6 and a width of ceil(60) = 60. Below 0.45 the link is left out, matching the drop
        // rule above.
        float scale = Math.min(1f, (float) room / Math.max(1, creditsWidth));
        if (scale >= 0.45f) {
            // Round up so the box covers the scaled text.
            int width = Math.max(1, (int) Math.ceil(creditsWidth * scale));
            // Right-aligned to creditsRight and 20 high, like the other bar buttons. overPanorama
            // is false here because the text sits on the bar.
            this.addRenderableWidget(new Credits(width, 20, credits, false, scale))
                    .setPosition(creditsRight - width, y);
        }
    }

    /**
     * Disabled only in demo mode, which replace() already keeps on the vanilla screen.
     */
    private boolean friendsAvailable() {
        return !this.minecraft.isDemo();
    }

    /** Through the standard confirmation that the friends list is enabled. */
    private void openFriends() {
        // The confirmation can enable the friend list before the overlay opens. The overlay gets
        // this screen as its parent.
        OnlineOptionsScreen.confirmFriendsListEnabled(
                this.minecraft, () -> this.minecraft.gui.setScreen(new FriendsOverlayScreen(this)), this);
    }

    // endregion

    // region Transitions

    /** A quintic ease in and out over {@link #FADE_IN_MILLIS}, or fully shown when transitions are off. */
    private float fadeAlpha() {
        // With transitions off everything draws at full alpha from the first frame.
        if (!GlazedSettings.transitions()) {
            return 1f;
        }
        // Elapsed milliseconds over FADE_IN_MILLIS, clamped to 1, so the value stays at 1 once the
        // ramp has ended.
        float progress = Math.min(1f, (System.nanoTime() - this.openedAt) / 1e6f / FADE_IN_MILLIS);
        // 6t⁵ − 15t⁴ + 10t³ in Horner form: 0 at t = 0, 1 at t = 1, and flat at both ends.
        return progress * progress * progress * (progress * (progress * 6f - 15f) + 10f);
    }

    /** The stock panorama, theme effects, then our themed boxes, version badge and rule. */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Does not call super, so the vanilla background layers are replaced. The panorama and
        // theme effects are drawn unfaded; only the chrome below is faded.
        ConfigStyle.use(this.theme);
        this.extractPanorama(graphics, partialTick);
        ThemeEffects.background(graphics, this.width, this.height, mouseX, mouseY, partialTick);

        // The chrome fades in with the widgets.
        GuiFade.set(this.fadeAlpha());
        // Panels and bars use different ConfigStyle painters. Accent boxes add a 2-pixel brand
        // strip inset by 1 on each side along the top.
        for (Box box : this.boxes) {
            if (box.panel) {
                ConfigStyle.panel(graphics, box.x, box.y, box.width, box.height);
            } else {
                ConfigStyle.bar(graphics, box.x, box.y, box.width, box.height);
            }
            if (box.accent) {
                GlazedBrand.fill(graphics, box.x + 1, box.y, box.width - 2, 2, 0xD0);
            }
        }
        if (this.versionBox != null) {
            // White text in dark mode, the theme text colour otherwise, drawn 7 pixels in and 5
            // down inside the badge.
            graphics.text(this.font, this.version, this.versionBox.x + 7, this.versionBox.y + 5,
                    ConfigStyle.mode() == ConfigTheme.Mode.DARK ? 0xFFFFFFFF : ConfigStyle.colors().text(), false);
        }
        if (this.ruleY >= 0) {
            // A 1-pixel line in the panel border colour across the sidebar's inner width.
            graphics.fill(this.ruleX, this.ruleY, this.ruleX + this.ruleWidth, this.ruleY + 1,
                    ConfigStyle.colors().panelBorder());
        }
        // Reset so that nothing drawn later in the frame inherits the fade.
        GuiFade.reset();
    }

    /** Draw our own widgets, the logo and splash, the Realms notification, and the foreground layer. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Does not call super; it draws only the widgets in own, after keepLayout has removed
        // anything added since init.
        ConfigStyle.use(this.theme);
        float fade = this.fadeAlpha();
        GuiFade.set(fade);
        // Restoring positions before drawing means a moved widget never shows away from its init
        // spot, even for one frame.
        this.keepLayout();
        for (GuiEventListener widget : this.own) {
            if (widget instanceof Renderable renderable) {
                renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
            }
        }
        // Reset before the logo, which gets the fade through the alpha argument instead.
        GuiFade.reset();

        graphics.pose().pushMatrix();
        // Translates to the logo's target corner and scales. The following inverse translation
        // moves the stock corner (width / 2 − 128, LOGO_Y) onto that corner, so the scale pivots
        // there. In the classic layout both shifts cancel horizontally.
        graphics.pose().translate(this.logoX, this.logoY);
        graphics.pose().scale(this.logoScale, this.logoScale);
        // Undo the stock centring so the scale pivots on the logo's own corner.
        graphics.pose().translate(-(this.width / 2 - 128), -LOGO_Y);
        // The logo only draws while the flag is set.
        if (this.logo instanceof Logo ownedLogo) {
            // The flag is set only around this call, so the Logo draws here and nowhere else.
            ownedLogo.drawing = true;
        }
        this.logo.extractRenderState(graphics, this.width, fade, LOGO_Y);
        if (this.logo instanceof Logo ownedLogo) {
            ownedLogo.drawing = false;
        }
        // Drawn inside the same transform, so the splash follows the logo's position and scale. It
        // is skipped when the hide-splash option is on.
        if (this.splash != null && !this.minecraft.options.hideSplashTexts().get()) {
            this.splash.extractRenderState(graphics, this.width, this.font, fade);
        }
        graphics.pose().popMatrix();

        // Move the Realms notification from its vanilla spot onto our Realms row or card.
        if (this.realms != null && this.realmsRight >= 0 && fade >= 1f) {
            // Shown only once the fade has finished, and only when a layout set an anchor.
            graphics.pose().pushMatrix();
            // Moves the vanilla anchor point (width / 2 + 100, height / 4 + 98) onto (realmsRight,
            // realmsTop). At 400 × 240 the vanilla point is (300, 158), so an anchor at x 154
            // shifts everything by −146.
            graphics.pose().translate(this.realmsRight - (this.width / 2 + 100),
                    this.realmsTop - (this.height / 4 + 48 + 48 + 2));
            this.realms.extractRenderState(graphics, mouseX, mouseY, partialTick);
            graphics.pose().popMatrix();
        }

        // Theme foreground effects go last, above the widgets, the logo and the badge.
        ThemeEffects.foreground(graphics, this.width, this.height, mouseX, mouseY, partialTick);
    }

    // endregion

    // region Widgets

    /**
     * The credits link as plain text, right-aligned, optionally scaled, underlined on hover.
     */
    private final class Credits extends FlatButton {
        /**
         * True for the sidebar link drawn over the panorama: it then uses white text with a
         * shadow. False for the bar link, which follows the theme unless dark mode is on.
         */
        private final boolean overPanorama;
        private final float scale;

        Credits(int width, int height, Component text, boolean overPanorama) {
            this(width, height, text, overPanorama, 1f);
        }

        /**
         * The click opens the credits screen with this screen as its parent.
         */
        Credits(int width, int height, Component text, boolean overPanorama, float scale) {
            super(width, height, text, button -> GlazedTitleScreen.this.minecraft.gui.setScreen(
                    new CreditsAndAttributionScreen(GlazedTitleScreen.this)));
            this.overPanorama = overPanorama;
            this.scale = scale;
        }

        @Override
        protected void extractButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            Font font = GlazedTitleScreen.this.font;
            boolean bright = this.overPanorama || ConfigStyle.mode() == ConfigTheme.Mode.DARK;
            int color = bright ? 0xFFFFFFFF : ConfigStyle.colors().text();
            int textWidth = font.width(this.getMessage());
            // Right-aligned and vertically centred at the given scale.
            float x = this.getX() + this.getWidth() - textWidth * this.scale;
            // Centres 8-pixel text scaled by scale; at scale 1 in a 20-high box that is 6 pixels
            // down.
            float y = this.getY() + (this.getHeight() - 8.0F * this.scale) / 2.0F;
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(this.scale, this.scale);
            graphics.text(font, this.getMessage(), 0, 0, color, this.overPanorama);
            // Drawn in the scaled text coordinates at rows 9 to 10, so the underline scales and
            // aligns with the text.
            if (this.isHoveredOrFocused()) {
                graphics.fill(0, 9, textWidth, 10, color);
            }
            graphics.pose().popMatrix();
        }
    }

    /**
     * A sidebar row: a colour strip, icon and label, with an optional note at the right.
     *
     * <p>A {@code marked} note shows as a badge when the row has room, otherwise in the modified
     * colour; rows without a note end in a chevron.</p>
     */
    private final class SideRow extends FlatButton {
        /**
         * The colour tints the fill, outline, strip and icon while the row is active; inactive
         * rows switch to the muted text colour.
         */
        private final ConfigIcons.Icon icon;
        private final int color;
        private final @Nullable Component note;
        private final boolean marked;
        private final boolean bold;

        SideRow(int width, int height, ConfigIcons.Icon icon, int color, Component label,
                @Nullable Component note, boolean marked, boolean bold, Runnable open) {
            super(width, height, label, button -> open.run());
            this.icon = icon;
            this.color = color;
            this.note = note;
            this.marked = marked;
            this.bold = bold;
        }

        @Override
        protected void extractButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            Font font = GlazedTitleScreen.this.font;
            // Hover or focus lights the row only while it is active, so disabled online rows never
            // highlight.
            boolean lit = this.active && this.isHoveredOrFocused();
            int color = this.active ? this.color : ConfigStyle.colors().textMuted();
            int x = this.getX(), y = this.getY(), width = this.getWidth(), height = this.getHeight();

            // The background mixes the button colour with the row colour, 24% when lit and 6%
            // otherwise.
            ConfigStyle.rect(graphics, x, y, width, height,
                    ConfigStyle.mix(ConfigStyle.colors().button(), color, lit ? 0.24F : 0.06F));
            ConfigStyle.outline(graphics, x, y, width, height,
                    lit ? ConfigStyle.withAlpha(color, 0xE0) : ConfigStyle.colors().panelBorder());
            // A 2-pixel strip inside the left border, fully opaque when lit.
            graphics.fill(x + 1, y + 1, x + 3, y + height - 1, ConfigStyle.withAlpha(color, lit ? 0xFF : 0xC0));

            this.icon.draw(graphics, x + 7, y + (height - 10) / 2, color);

            // The text starts after the strip and the 10-pixel icon; right shrinks as the note,
            // badge or chevron take space.
            int textX = x + 21, textY = y + (height - 8) / 2, right = x + width - 5;
            Component label = this.bold ? this.getMessage().copy().withStyle(ChatFormatting.BOLD) : this.getMessage();
            int labelColor = this.active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted();

            // A marked note becomes a badge only if the label, a 6-pixel gap, the note and 8
            // pixels of badge padding all fit. Otherwise the next branch tries plain text.
            if (this.note != null && this.marked && height >= 13
                    && textX + font.width(label) + 6 + font.width(this.note) + 8 <= right) {
                int tagX = right - font.width(this.note) - 8;
                ConfigStyle.badge(graphics, font, this.note, tagX, y + (height - 11) / 2, ConfigStyle.colors().modified());
                right = tagX - 4;
            } else if (this.note != null && textX + font.width(label) + 8 + font.width(this.note) <= right) {
                int noteX = right - font.width(this.note);
                graphics.text(font, this.note, noteX, textY, this.marked ? ConfigStyle.colors().modified()
                        : ConfigStyle.colors().textMuted(), false);
                right = noteX - 4;
            } else if (this.note == null && this.color != GlazedBrand.identity(0xFF4CC9E0)) {
                // No chevron on the Realms row: its notification badge is drawn there.
                right -= 9;
                // The chevron is 9 wide, centred vertically, with 3 pixels before the label's
                // limit.
                ConfigIcons.CHEVRON.draw(graphics, right, y + (height - 9) / 2, 9,
                        lit ? color : ConfigStyle.colors().textMuted());
                right -= 3;
            }
            // The label is clipped to the space left between textX and right.
            ConfigStyle.text(graphics, font, label, textX, textY, right - textX, labelColor);
        }
    }

    /** A shelf card, or the continue card when built from a level. */
    private final class Card extends FlatButton {
        private final ConfigIcons.Icon icon;
        private final int color;
        private final Component note;
        private final @Nullable LevelSummary level;

        /**
         * A shelf card with a fixed note; level stays null, which selects the tall or short
         * drawing in extractButton.
         */
        Card(int width, int height, ConfigIcons.Icon icon, int color, Component title, Component note, Runnable open) {
            super(width, height, title, button -> open.run());
            this.icon = icon;
            this.color = color;
            this.note = note;
            this.level = null;
        }

        /**
         * The click goes to play(), which opens the screen's current last world at that moment,
         * not necessarily the level passed here.
         */
        Card(int width, int height, LevelSummary level) {
            super(width, height, Component.translatableWithFallback("glazedmenu.title.continue", "Continue"), button -> GlazedTitleScreen.this.play());
            this.icon = ConfigIcons.PLAY;
            // The accent is read when the card is built, so a theme change shows only after the
            // next rebuild.
            this.color = ConfigStyle.accent();
            this.level = level;

            // The game mode, plus the last-played date when known.
            Component mode = level.isHardcore() ? Component.translatable("gameMode.hardcore")
                    : Component.translatable("gameMode." + level.getGameMode().getName());
            // An unknown last-played time gives an empty string, and the note is then the game
            // mode alone.
            String played = GlazedTitleScreen.lastPlayed(level);
            this.note = played.isEmpty() ? mode : mode.copy().append(" · " + played);
        }

        @Override
        protected ConfigEffect.WidgetKind effectKind() {
            // Marks this widget as a card for the theme effect system.
            return ConfigEffect.WidgetKind.CARD;
        }

        @Override
        protected void extractButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            Font font = GlazedTitleScreen.this.font;
            boolean lit = this.active && this.isHoveredOrFocused();
            int color = this.active ? this.color : ConfigStyle.colors().textMuted();
            int x = this.getX(), y = this.getY(), width = this.getWidth(), height = this.getHeight();
            int titleColor = this.active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted();

            ConfigStyle.rect(graphics, x, y, width, height,
                    ConfigStyle.mix(ConfigStyle.colors().button(), color, lit ? 0.26F : 0.12F));
            ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.withAlpha(color, lit ? 0xE0 : 0x60));
            graphics.fill(x + 1, y + 1, x + width - 1, y + 3, ConfigStyle.withAlpha(color, lit ? 0xFF : 0xB0));

            // Three drawings: continue cards, tall shelf cards (at least CARD_TALL high), and
            // short shelf cards.
            if (this.level != null) {
                this.extractContinue(graphics, font, x, y + 2, width, height - 2, lit);
            } else if (height >= CARD_TALL) {
                this.icon.draw(graphics, x + 8, y + 9, 16, color);
                // Tall card: icon at the top, title and note at the bottom.
                ConfigStyle.text(graphics, font, this.getMessage().copy().withStyle(ChatFormatting.BOLD), x + 8,
                        y + height - 25, width - 16, titleColor);
                ConfigStyle.text(graphics, font, this.note, x + 8, y + height - 14, width - 16,
                        ConfigStyle.colors().textDim());
            } else {
                // Short card: a boxed icon only when the card is wide enough, title and note beside it.
                int box = Math.min(24, height - 14);
                // In a 40-high card the box is min(24, 26) = 24, and boxY is y + 2 + (38 − 24) / 2
                // = y + 9, centred below the 2-pixel top strip.
                int boxY = y + 2 + (height - 2 - box) / 2;
                // Cards under 110 pixels wide drop the icon box, and the text starts at the
                // padding instead.
                boolean boxed = width >= 110;
                if (boxed) {
                    ConfigStyle.iconFrame(graphics, x + 6, boxY, box, box, ConfigStyle.withAlpha(color, lit ? 0xFF : 0xD0));
                    this.icon.draw(graphics, x + 6 + (box - 14) / 2, boxY + (box - 14) / 2, 14,
                            ConfigStyle.readableOn(color));
                }

                int textX = boxed ? x + 6 + box + 6 : x + 6;
                int textWidth = x + width - 6 - textX;
                // Two lines take 19 pixels; a 40-high card puts the title at y + 12 and the note
                // 11 pixels lower.
                int textY = y + 2 + (height - 2 - 19) / 2;
                ConfigStyle.text(graphics, font, this.getMessage().copy().withStyle(ChatFormatting.BOLD), textX, textY, textWidth, titleColor);
                ConfigStyle.text(graphics, font, this.note, textX, textY + 11, textWidth, ConfigStyle.colors().textDim());
            }
        }

        /** The continue card: world icon, name and details, with a Play pill at the right. */
        private void extractContinue(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, int height, boolean lit) {
            // Called with height − 2, so a CARD_TALL card (62) is tall at 60, while CONTINUE_SHORT
            // (34) gives 32 and the short form.
            boolean tall = height >= 60;
            int size = tall ? 44 : 24;
            int pictureY = y + (height - size) / 2;

            // A null result means no uploaded world icon, and the branch below draws a globe in a
            // green frame instead.
            Identifier texture = GlazedTitleScreen.this.picture(this.level);
            if (texture != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + 7, pictureY,
                        0.0F, 0.0F, size, size, size, size);
                ConfigStyle.pictureFrame(graphics, x + 7, pictureY, size, size);
            } else {
                ConfigStyle.iconFrame(graphics, x + 7, pictureY, size, size, ConfigStyle.withAlpha(GlazedBrand.identity(0xFF5BC467), 0xD0));
                ConfigIcons.GLOBE.draw(graphics, x + 7 + size / 4, pictureY + size / 4, size / 2,
                        ConfigStyle.readableOn(GlazedBrand.identity(0xFF5BC467)));
            }

            // A labelled pill on wide cards, icon-only otherwise.
            Component play = Component.translatableWithFallback("glazedmenu.worlds.play", "Play");
            // A labelled pill needs a card at least 230 wide; a 250-wide sidebar card qualifies,
            // while narrower cards get a 20-wide icon pill.
            int pillWidth = width >= 230 ? font.width(play) + 26 : 20;
            int pillHeight = tall ? 24 : 20;
            int pillX = x + width - 7 - pillWidth;
            int pillY = y + (height - pillHeight) / 2;
            // Glazed style paints the brand gradient; other styles a solid accent pill.
            int ink;
            // Glazed style draws a gradient fill with white ink. Other styles use a solid fill,
            // lightened 18% when lit, and ink chosen by readableOn.
            if (ConfigStyle.isGlazed()) {
                ConfigStyle.rect(graphics, pillX, pillY, pillWidth, pillHeight,
                        ConfigStyle.mix(color, 0xFF140C3A, 0.5f));
                GlazedBrand.fill(graphics, pillX + 1, pillY + 1, pillWidth - 2, pillHeight - 2,
                        0xFF, lit ? 0.06F : 0.24F);
                ConfigStyle.outline(graphics, pillX, pillY, pillWidth, pillHeight, ConfigStyle.mix(GlazedBrand.now(0.5F), 0xFF000000, lit ? 0.30F : 0.48F));
                ink = 0xFFFFFFFF;
            } else {
                int fill = lit ? ConfigStyle.mix(color, 0xFFFFFFFF, 0.18F) : color;
                ConfigStyle.rect(graphics, pillX, pillY, pillWidth, pillHeight, fill);
                // A darker rim than the fill.
                ConfigStyle.outline(graphics, pillX, pillY, pillWidth, pillHeight, ConfigStyle.mix(fill, 0xFF000000, 0.38F));
                ink = ConfigStyle.readableOn(fill);
            }
            // Only pills wider than 20 carry the label; icon-only pills centre the play icon.
            if (pillWidth > 20) {
                ConfigIcons.PLAY.draw(graphics, pillX + 7, pillY + (pillHeight - 10) / 2, ink);
                graphics.text(font, play, pillX + 20, pillY + (pillHeight - 8) / 2, ink, false);
            } else {
                ConfigIcons.PLAY.drawCentered(graphics, pillX, pillY, pillWidth, pillHeight, ink);
            }

            // Text runs from past the picture to GAP before the pill, clipped to that width.
            int textX = x + 7 + size + 8;
            int textWidth = pillX - GAP - textX;
            Component name = Component.literal(this.level.getLevelName()).withStyle(ChatFormatting.BOLD);
            // Tall cards use three lines (heading, world name, details) in 30 pixels; short cards
            // join the heading and name on one line above the details.
            if (tall) {
                int textY = y + (height - 30) / 2;
                ConfigStyle.text(graphics, font, this.getMessage(), textX, textY, textWidth, ConfigStyle.colors().textDim());
                ConfigStyle.text(graphics, font, name, textX, textY + 11, textWidth, ConfigStyle.colors().text());
                ConfigStyle.text(graphics, font, this.note, textX, textY + 22, textWidth, ConfigStyle.colors().textDim());
            } else {
                int textY = y + (height - 19) / 2;
                ConfigStyle.text(graphics, font, this.getMessage().copy().append(" · ").append(name), textX, textY, textWidth, ConfigStyle.colors().text());
                ConfigStyle.text(graphics, font, this.note, textX, textY + 11, textWidth, ConfigStyle.colors().textDim());
            }
        }
    }

    // endregion

    /**
     * The last-played time in the world list's format; empty when unknown.
     */
    private static String lastPlayed(LevelSummary level) {
        // -1 means unknown and gives an empty string, which the continue card treats as no date.
        long time = level.getLastPlayed();
        if (time == -1L) {
            return "";
        }
        // Uses the world list's formatter in the system time zone, so the text matches that
        // screen.
        return WorldSelectionList.DATE_FORMAT.format(
                ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()));
    }
}
