/*
 * Lists the saved worlds in a searchable list with a details card and stands in for vanilla's
 * select-world screen. Level summaries load asynchronously when the screen is built and on every
 * reload. `tick` polls that future and copies the result into `levels`, and `buildRows` then turns
 * the levels into a favorites section followed by the other worlds. Choosing a row sets `chosen`.
 * `onChosen` syncs the action buttons, and `extractDetails` draws the card using lazily uploaded
 * picture textures and folder sizes computed in the background. Play, edit, recreate and delete
 * follow vanilla's flows and come back through `returnHere`, which rescans the saves and drops
 * both caches.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Stream;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.minecraft.ChatFormatting;
import net.minecraft.CrashReport;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ErrorScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.NoticeWithLinkScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationContext;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.nbt.NbtException;
import net.minecraft.nbt.ReportedNbtException;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageException;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.minecraft.world.level.validation.ContentValidationException;

import org.jetbrains.annotations.Nullable;

/**
 * Replacement for the vanilla world selection screen: lists the worlds with their
 * pictures, folder size, play time and favorites, and offers vanilla's world actions.
 */
public final class GlazedWorldsScreen extends GameListScreen {

    /**
     * Compared against the exact runtime class name, so a subclass of SelectWorldScreen is passed
     * through untouched.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.worldselection.SelectWorldScreen";
    /**
     * GLFW's key code for F5, which triggers a reload in keyPressed.
     */
    private static final int KEY_F5 = 294;
    /**
     * Side length in pixels of the world picture on the details card; the text column and the
     * card's first lines are laid out from it.
     */
    private static final int PICTURE = 40;

    /**
     * Static, so the chosen order carries over to every later instance of this screen while the
     * game runs.
     */
    private static Sort sort = Sort.LAST_PLAYED;

    /**
     * Replaced by each reload; tick reads it only while levels is null, so a stale future is never
     * read after a reload.
     */
    private CompletableFuture<List<LevelSummary>> pending;
    /**
     * Null means the current load has not been read yet; buildRows then shows only the loading
     * notice and subtitle says the same.
     */
    @Nullable private List<LevelSummary> levels;

    /**
     * Keyed by level id. An entry is stored even when the world has no readable icon, so a failed
     * read is tried once per reload rather than every frame.
     */
    private final Map<String, FaviconTexture> pictures = new HashMap<>();
    /**
     * Keyed by level id; each future yields the folder's byte total, or -1 when walking the folder
     * failed.
     */
    private final Map<String, CompletableFuture<Long>> sizes = new HashMap<>();

    @Nullable private FlatButton sortButton;
    @Nullable private FlatButton playButton;
    @Nullable private FlatButton editButton;
    @Nullable private FlatButton recreateButton;
    @Nullable private FlatButton deleteButton;
    @Nullable private FlatButton favoriteButton;

    /**
     * Loading starts here, so the first ticks may still see an unfinished future and show the
     * loading notice.
     */
    private GlazedWorldsScreen(@Nullable Screen parent) {
        super(Component.translatable("selectWorld.title"), parent, ConfigIcons.GLOBE);
        this.pending = this.loadLevels();
    }

    /** Swaps the vanilla world selection screen for this one when enabled; other screens pass through. */
    @Nullable
    public static Screen replace(@Nullable Screen next) {
        // Non-vanilla screens, subclasses of the vanilla screen, and the case where the setting is
        // off are all returned unchanged.
        if (!(next instanceof SelectWorldScreen) || !next.getClass().getName().equals(VANILLA) || !GlazedSettings.replaceWorlds()) {
            return next;
        }

        Minecraft client = Minecraft.getInstance();
        // The screen being left becomes the parent. When it is already this screen, that instance
        // is reloaded and reused instead of stacking a new one on top of it.
        Screen screen = client.gui.screen();
        if (screen instanceof GlazedWorldsScreen worlds) {
            worlds.reload();
            return worlds;
        }

        return new GlazedWorldsScreen(screen);
    }

    /**
     * Both failure paths end in an empty list: a failure to find candidates shows an error screen
     * at once, and a failure while reading summaries schedules a delayed crash report.
     */
    private CompletableFuture<List<LevelSummary>> loadLevels() {
        Minecraft client = Minecraft.getInstance();
        final LevelStorageSource.LevelCandidates candidates;
        try {
            candidates = client.getLevelSource().findLevelCandidates();
        } catch (LevelStorageException exception) {
            GlazedMenu.LOGGER.error("Couldn't load level list", exception);
            // Because the error screen becomes current, tick's empty-list check does not jump to
            // world creation over it.
            client.gui.setScreen(new ErrorScreen(Component.translatable("selectWorld.unable_to_load"), exception.getMessageComponent()));
            return CompletableFuture.completedFuture(List.of());
        }

        // Summaries are read asynchronously; exceptionally turns a failed read into an empty list,
        // so the future normally completes with a value.
        return client.getLevelSource().loadLevelSummaries(candidates).exceptionally(throwable -> {
            client.delayCrash(CrashReport.forThrowable(throwable, "Couldn't load level list"));
            return List.of();
        });
    }

    /** Rescans the saves folder and drops the cached sizes and pictures. */
    private void reload() {
        // The new future is set before levels is nulled, so the next tick waits on it. Size
        // futures already running are simply dropped from the map, and the picture textures are
        // closed so they are recreated on demand.
        this.pending = this.loadLevels();
        this.levels = null;
        this.sizes.clear();
        this.closePictures();
        this.rebuildRows(true);
    }

    /** Where a world's screens return from: back here, with a fresh listing. */
    private void returnHere() {
        // Reloads before becoming the current screen again, so a world that was created, edited,
        // deleted or opened shows its fresh state.
        this.reload();
        this.minecraft.gui.setScreen(this);
    }

    @Override
    public void tick() {
        super.tick();
        // Runs at most once per load: as soon as levels is set, this block is skipped until a
        // reload nulls it again.
        if (this.levels == null && this.pending.isDone()) {
            try {
                // The future is already done, so the default is never returned; getNow throws only
                // if the future failed or was cancelled, and both cases are treated as no worlds.
                this.levels = this.pending.getNow(List.of());
            } catch (CompletionException | CancellationException exception) {
                this.levels = List.of();
            }

            // With no worlds the game goes straight to world creation, and cancelling it returns
            // to the parent rather than to this empty screen. The screen check keeps this from
            // firing while another screen, such as the load error, is shown.
            if (this.levels.isEmpty() && this.minecraft.gui.screen() == this) {
                CreateWorldScreen.openFresh(this.minecraft, () -> this.minecraft.gui.setScreen(this.parent));
                return;
            }

            // Preselects the most recently played world when nothing is chosen. For example, with
            // last-played times 100, 300 and 200, the world at 300 is chosen.
            if (this.chosen == null && !this.levels.isEmpty()) {
                this.chosen = this.levels.stream().max(Comparator.comparingLong(LevelSummary::getLastPlayed)).map(LevelSummary::getLevelId).orElse(null);
            }
            this.rebuildRows(false);
        }
    }

    @Nullable
    private LevelSummary chosenLevel() {
        // Linear search by id; returns null when the chosen id is no longer in the list, for
        // example after that world was deleted.
        if (this.levels == null || this.chosen == null) {
            return null;
        }

        for (LevelSummary level : this.levels) {
            if (level.getLevelId().equals(this.chosen)) {
                return level;
            }
        }

        return null;
    }

    @Override
    protected List<Row> buildRows() {
        List<Row> rows = new ArrayList<>();
        // Before the first load is read, the list is just the loading notice.
        if (this.levels == null) {
            rows.add(new Notice(
                    ConfigIcons.GLOBE,
                    Component.translatableWithFallback("glazedmenu.worlds.loading", "Reading the worlds…")));
            return rows;
        }

        // The query is trimmed and lower-cased, then matched as a substring of the world's name or
        // its folder id. For example, " Cas" becomes "cas" and matches the name "Castle" as well
        // as the id "my_castle".
        String query = this.query.trim().toLowerCase(Locale.ROOT);
        // By name means case-insensitive A to Z; otherwise the highest last-played time comes
        // first.
        Comparator<LevelSummary> order = sort == Sort.NAME
                ? Comparator.comparing(level -> level.getLevelName().toLowerCase(Locale.ROOT))
                : Comparator.<LevelSummary>comparingLong(LevelSummary::getLastPlayed).reversed();
        List<LevelSummary> found = this.levels.stream()
                .filter(level -> query.isEmpty()
                        || level.getLevelName().toLowerCase(Locale.ROOT).contains(query)
                        || level.getLevelId().toLowerCase(Locale.ROOT).contains(query))
                .sorted(order)
                .toList();

        // Favorites are taken from the already filtered and sorted list, so they keep the same
        // order.
        List<LevelSummary> favorites = found.stream().filter(level -> GameMarks.isFavoriteWorld(level.getLevelId())).toList();
        if (!favorites.isEmpty()) {
            rows.add(new Heading(Component.translatableWithFallback("glazedmenu.list.favorites", "Favorites")));
            for (LevelSummary level : favorites) {
                rows.add(new WorldRow(level));
            }

            // The second heading appears only when some matches are not favorites; with no
            // favorites there is no heading at all.
            if (favorites.size() < found.size()) {
                rows.add(new Heading(Component.translatableWithFallback("glazedmenu.worlds.section.all", "Worlds")));
            }
        }

        for (LevelSummary level : found) {
            // These are the same summary objects as in favorites, so contains skips exactly the
            // worlds already listed above.
            if (!favorites.contains(level)) {
                rows.add(new WorldRow(level));
            }
        }

        // Reached with a non-empty level list only when the query filters out every world.
        if (found.isEmpty()) {
            rows.add(new Notice(ConfigIcons.SEARCH, Component.translatableWithFallback("glazedmenu.worlds.none", "No worlds match")));
        }

        return rows;
    }

    /**
     * The world's own picture, read from the world's folder: uploaded to a per-world
     * texture on first need and kept until the screen is removed or reloaded.
     */
    @Nullable
    private Identifier picture(LevelSummary level) {
        // The texture is created and stored before the icon is read, so every later call reuses it
        // whether or not the read worked.
        FaviconTexture texture = this.pictures.get(level.getLevelId());
        if (texture == null) {
            texture = FaviconTexture.forWorld(this.minecraft.getTextureManager(), level.getLevelId());
            this.pictures.put(level.getLevelId(), texture);

            Path icon = level.getIcon();
            boolean uploaded = false;
            // Only a regular file is read, and symbolic links are not followed. Any error while
            // reading or uploading is logged, and the texture is cleared instead.
            if (icon != null && Files.isRegularFile(icon, LinkOption.NOFOLLOW_LINKS)) {
                try (InputStream source = Files.newInputStream(icon)) {
                    texture.upload(NativeImage.read(source));
                    uploaded = true;
                } catch (Throwable throwable) {
                    GlazedMenu.LOGGER.error("Invalid icon for world {}", level.getLevelId(), throwable);
                }
            }

            if (!uploaded) {
                texture.clear();
            }
        }

        // Only a location under "worlds/" counts as the world's own picture; any other location
        // yields null, and the caller passes that along with the globe fallback icon.
        Identifier location = texture.textureLocation();
        return location.getPath().startsWith("worlds/") ? location : null;
    }

    /**
     * Closes each texture not yet closed, then empties the map so picture() builds fresh ones on
     * its next call.
     */
    private void closePictures() {
        for (FaviconTexture icon : this.pictures.values()) {
            if (!icon.isClosed()) {
                icon.close();
            }
        }
        this.pictures.clear();
    }

    @Override
    public void removed() {
        super.removed();
        // Frees the textures when the screen goes away; if this instance is shown again, they are
        // recreated lazily as rows are drawn.
        this.closePictures();
    }

    // --------------------------------------------------------------------- //
    // Size, off the game thread
    // --------------------------------------------------------------------- //

    /** The world's folder size in bytes, computed in the background; null while it is computing. */
    @Nullable
    private Long size(LevelSummary level) {
        // The world's folder is the level id resolved against the saves base directory.
        Path folder = this.minecraft.getLevelSource().getBaseDir().resolve(level.getLevelId());
        // computeIfAbsent starts at most one walk per world until a reload clears the map. The
        // walk runs on the game's IO pool, counts only regular files, treats a file whose size
        // can't be read as 0 bytes, and returns -1 if the walk itself fails.
        CompletableFuture<Long> computing = this.sizes.computeIfAbsent(level.getLevelId(), ignored -> CompletableFuture.supplyAsync(() -> {
            try (Stream<Path> files = Files.walk(folder)) {
                return files.filter(Files::isRegularFile)
                        .mapToLong(file -> {
                            try {
                                return Files.size(file);
                            } catch (IOException exception) {
                                return 0L;
                            }
                        })
                        .sum();
            } catch (IOException | RuntimeException exception) {
                return -1L;
            }
        }, Util.ioPool()));

        // getNow does not block. A computation still running gives null, and a failed walk's -1 is
        // also mapped to null, so the card shows the placeholder for it until the next reload.
        Long bytes = computing.getNow(null);
        return bytes == null || bytes < 0 ? null : bytes;
    }

    /**
     * Uses binary units. For example, 1,610,612,736 bytes gives "1.5 GB", 5,242,880 gives "5 MB",
     * and 1,536 gives "2 KB" because %.0f rounds 1.5 up.
     */
    private static String formatSize(long bytes) {
        if (bytes >= 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1f GB", bytes / (1024D * 1024 * 1024));
        }
        if (bytes >= 1024L * 1024) {
            return String.format(Locale.ROOT, "%.0f MB", bytes / (1024D * 1024));
        }
        // Below 1024 bytes, including 0, the result is clamped to "1 KB".
        return String.format(Locale.ROOT, "%.0f KB", Math.max(1, bytes / 1024D));
    }

    @Nullable
    private static String lastPlayed(LevelSummary level) {
        long time = level.getLastPlayed();
        // A time of -1 gives no date, and the card then skips the line.
        if (time == -1) {
            return null;
        }
        // Uses the same date format as vanilla's world list, in the system default time zone.
        return WorldSelectionList.DATE_FORMAT.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()));
    }

    /** A warning about the world, worded as vanilla words it; null when there is none. */
    @Nullable
    private static Component caution(LevelSummary level) {
        // The checks run in priority order and the first match wins. Symlinked and corrupted
        // worlds use their summary's own info text.
        if (level instanceof LevelSummary.SymlinkLevelSummary || level instanceof LevelSummary.CorruptedLevelSummary) {
            return level.getInfo();
        }
        if (level.isLocked()) {
            return Component.translatable("selectWorld.locked");
        }
        if (level.requiresManualConversion()) {
            return Component.translatable("selectWorld.conversion.tooltip");
        }
        if (!level.isCompatible()) {
            return Component.translatable("selectWorld.incompatible.tooltip");
        }
        // The downgrade, file-fixing and snapshot warnings apply only to worlds that want a
        // backup. The snapshot warning appears only when the running game version is not a stable
        // release.
        if (level.shouldBackup()) {
            if (level.isDowngrade()) {
                return Component.translatable("selectWorld.tooltip.fromNewerVersion1").append(" ").append(Component.translatable("selectWorld.tooltip.fromNewerVersion2"));
            }
            if (level.requiresFileFixing()) {
                return Component.translatable("selectWorld.requiresFileFixingTooltip.play");
            }
            if (!SharedConstants.getCurrentVersion().stable()) {
                return Component.translatable("selectWorld.tooltip.snapshot1").append(" ").append(Component.translatable("selectWorld.tooltip.snapshot2"));
            }
        }
        return null;
    }

    /**
     * Decides only the colour of the caution: error red for these worlds, the warning colour for
     * the rest. The buttons get their enabled state from the summary's own flags instead.
     */
    private static boolean blocked(LevelSummary level) {
        return level.isDisabled()
                || level.isDowngrade()
                || level instanceof LevelSummary.SymlinkLevelSummary
                || level instanceof LevelSummary.CorruptedLevelSummary;
    }

    // --------------------------------------------------------------------- //
    // The rest of the structure
    // --------------------------------------------------------------------- //

    @Override
    protected Component searchName() {
        return Component.translatableWithFallback("glazedmenu.worlds.search", "Search worlds");
    }

    @Override
    protected Component searchHint() {
        return Component.translatableWithFallback("glazedmenu.worlds.search.hint", "Search worlds… (Ctrl+F)");
    }

    @Override
    protected void initButtons() {
        // Sized to the wider of the two labels plus 14 pixels, so toggling the label never needs a
        // resize.
        int sortWidth = Math.max(this.font.width(Sort.LAST_PLAYED.label()), this.font.width(Sort.NAME.label())) + 14;
        this.sortButton = this.addRenderableWidget(FlatButton.of(sort.label(), sortWidth, button -> {
            // Flips between the two orders, updates the label, and rebuilds the rows in the new
            // order.
            sort = sort == Sort.LAST_PLAYED ? Sort.NAME : Sort.LAST_PLAYED;
            button.setMessage(sort.label());
            this.rebuildRows(false);
        }).tooltip(Component.translatableWithFallback("glazedmenu.worlds.sort.tooltip", "The worlds played last first, or by name")));
        // Pinned to the right end of the header. headerRight is then pulled in to 8 pixels left of
        // it, so anything later laid out against headerRight stays clear of the button.
        this.sortButton.setPosition(this.headerRight - sortWidth, this.topBarWidgetY(20));
        this.headerRight = this.sortButton.getX() - 8;
        // Hidden when it would land within 120 pixels of the frame's left edge, as happens in very
        // narrow windows.
        this.sortButton.visible = this.sortButton.getX() > this.frameLeft() + 120;

        // The details column: the favorite toggle sits in the top corner; play, edit, recreate
        // and delete share the bottom row, with delete at the far right.
        int x = this.detailsLeft() + 8;
        int width = this.detailsWidth() - 16;
        // The action row sits 8 pixels above the body's bottom edge, and every button in it is 20
        // pixels high.
        int y = this.bodyBottom() - 8 - 20;

        // Rows are rebuilt after a toggle because the favorites section changes.
        this.favoriteButton = this.addRenderableWidget(FlatButton.icon(ConfigIcons.STAR_OUTLINE, CommonComponents.EMPTY, button -> {
            LevelSummary level = this.chosenLevel();
            if (level == null) return;
            GameMarks.toggleFavoriteWorld(level.getLevelId());
            this.rebuildRows(true);
        }));
        this.favoriteButton.setPosition(x + width - 20, this.bodyTop() + 6);

        this.deleteButton = this.addRenderableWidget(FlatButton
                .icon(ConfigIcons.TRASH, Component.translatable("selectWorld.delete"), button -> this.delete())
                .style(FlatButton.Style.DANGER));
        // The row is laid out from right to left: delete at the right edge, then recreate and
        // edit, each 20 pixels wide with 4-pixel gaps.
        this.deleteButton.setPosition(x + width - 20, y);
        this.recreateButton = this.addRenderableWidget(FlatButton
                .icon(ConfigIcons.COPY, Component.translatable("selectWorld.recreate"), button -> this.recreate())
                .style(FlatButton.Style.NORMAL));
        this.recreateButton.setPosition(this.deleteButton.getX() - 4 - 20, y);

        this.editButton = this.addRenderableWidget(FlatButton
                .icon(ConfigIcons.EDIT, Component.translatable("selectWorld.edit"), button -> this.edit())
                .style(FlatButton.Style.NORMAL));
        this.editButton.setPosition(this.recreateButton.getX() - 4 - 20, y);

        // Play fills the rest from the left edge to 4 pixels before edit. For example, with width
        // 200, delete is at x+180, recreate at x+156, edit at x+132, and play is 128 wide.
        this.playButton = this.addRenderableWidget(FlatButton.of(LevelSummary.PLAY_WORLD, this.editButton.getX() - 4 - x, button -> this.play())
                .style(FlatButton.Style.PRIMARY)
                .withIcon(ConfigIcons.PLAY));
        this.playButton.setPosition(x, y);

        // Bottom bar: create and the folder button on the left, back on the right.
        int row = this.barWidgetY(this.bottomBarY());
        Component create = Component.translatable("selectWorld.create");
        // The 28 extra pixels leave room for the plus icon beside the label.
        int createWidth = this.font.width(create) + 28;
        // Passing returnHere as the way back makes a reload follow world creation.
        FlatButton createButton = this.addRenderableWidget(FlatButton.of(create, createWidth, button -> CreateWorldScreen.openFresh(this.minecraft, this::returnHere))
                .withIcon(ConfigIcons.PLUS));
        createButton.setPosition(this.frameLeft() + 4, row);

        // Opens the saves base directory with the platform's own file viewer.
        FlatButton folder = this.addRenderableWidget(FlatButton
                .icon(ConfigIcons.FOLDER, Component.translatableWithFallback("glazedmenu.worlds.folder.tooltip", "Open the worlds' folder"), button -> Util.getPlatform().openPath(this.minecraft.getLevelSource().getBaseDir()))
                .style(FlatButton.Style.NORMAL));
        folder.setPosition(createButton.getX() + createWidth + 4, row);

        FlatButton quit = this.addRenderableWidget(FlatButton.of(CommonComponents.GUI_BACK, 72, button -> this.onClose()));
        quit.setPosition(this.frameLeft() + this.frameWidth() - 4 - 72, row);
    }

    @Override
    protected void onChosen() {
        // The buttons are null until initButtons has run, so selection changes before that are
        // ignored.
        if (this.playButton == null || this.editButton == null || this.recreateButton == null || this.deleteButton == null || this.favoriteButton == null) {
            return;
        }

        LevelSummary level = this.chosenLevel();
        // Every world button is hidden when nothing is chosen.
        boolean selected = level != null;
        this.playButton.visible = selected;
        this.editButton.visible = selected;
        this.recreateButton.visible = selected;
        this.deleteButton.visible = selected;
        this.favoriteButton.visible = selected;
        if (level == null) {
            return;
        }

        Component action = level.primaryActionMessage();
        // The full action text is used only if it fits with 26 pixels to spare for the icon and
        // padding; otherwise the short label is shown and the full text goes to the tooltip. For
        // example, text 110 wide on a 128-wide button needs 136, so "Play" is shown.
        boolean roomy = this.font.width(action) + 26 <= this.playButton.getWidth();
        this.playButton.setMessage(roomy ? action : Component.translatableWithFallback("glazedmenu.worlds.play", "Play"));
        this.playButton.active = level.primaryActionActive();
        this.editButton.active = level.canEdit();
        this.recreateButton.active = level.canRecreate();
        this.deleteButton.active = level.canDelete();
        // The file-fixing notice takes precedence over the overflow tooltip.
        this.playButton.setTooltip(level.requiresFileFixing()
                ? Tooltip.create(Component.translatable("selectWorld.requiresFileFixingTooltip.play"))
                : (roomy ? null : Tooltip.create(action)));

        boolean favorited = GameMarks.isFavoriteWorld(level.getLevelId());
        // Icon, colour and tooltip all follow the current favorite mark, so they update on each
        // call after a toggle.
        this.favoriteButton.withIcon(favorited ? ConfigIcons.STAR : ConfigIcons.STAR_OUTLINE);
        this.favoriteButton.iconColor(favorited ? 0xFFF2C94C : 0);
        this.favoriteButton.tooltip(favorited
                ? Component.translatableWithFallback("glazedmenu.list.favorite.remove", "Remove from favorites")
                : Component.translatableWithFallback("glazedmenu.list.favorite.add", "Add to favorites"));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The base screen gets the key first; F5 is handled only when it declines.
        if (super.keyPressed(event)) {
            return true;
        }
        if (event.key() == KEY_F5) {
            this.reload();
            return true;
        }
        return false;
    }

    // --------------------------------------------------------------------- //
    // The world's clicks, as vanilla's own
    // --------------------------------------------------------------------- //

    private void play() {
        // The active check is repeated here because a row's open() calls play directly, without
        // going through the button's active state.
        LevelSummary level = this.chosenLevel();
        if (level == null || !level.primaryActionActive()) {
            return;
        }

        // A symlinked world is never opened; the warning screen returns here without a reload.
        if (level instanceof LevelSummary.SymlinkLevelSummary) {
            this.minecraft.gui.setScreen(NoticeWithLinkScreen.createWorldSymlinkWarningScreen(() -> this.minecraft.gui.setScreen(this)));
            return;
        }

        LoadingLook.expect(LoadingLook.worldKey(level.getLevelId()), level.getLevelName());
        // Hands the level id to vanilla's open flow, with returnHere as its way back to this
        // screen.
        this.minecraft.createWorldOpenFlows().openWorld(level.getLevelId(), this::returnHere);
    }

    private void delete() {
        LevelSummary level = this.chosenLevel();
        if (level == null || !level.canDelete()) {
            return;
        }

        this.minecraft.gui.setScreen(new ConfirmPopup(
                this,
                this.theme,
                Component.translatable("selectWorld.deleteQuestion"),
                Component.translatable("selectWorld.deleteWarning", level.getLevelName()),
                Component.translatable("selectWorld.deleteButton"),
                true,
                yes -> {
                    // Declining returns to this screen unchanged, without a reload.
                    if (!yes) {
                        this.minecraft.gui.setScreen(this);
                        return;
                    }

                    // The progress screen is shown first because the deletion runs synchronously
                    // on this thread.
                    this.minecraft.gui.setScreen(new ProgressScreen(true));
                    String id = level.getLevelId();
                    // try-with-resources closes the storage access whether deletion succeeds or
                    // fails. A failure is reported with a toast and a log entry, and both paths
                    // then return here with a fresh listing.
                    try (LevelStorageSource.LevelStorageAccess access = this.minecraft.getLevelSource().createAccess(id)) {
                        access.deleteLevel();
                    } catch (IOException exception) {
                        SystemToast.onWorldDeleteFailure(this.minecraft, id);
                        GlazedMenu.LOGGER.error("Failed to delete world {}", id, exception);
                    }
                    this.returnHere();
                }
        ));
    }

    private void edit() {
        LevelSummary level = this.chosenLevel();
        if (level == null || !level.canEdit()) {
            return;
        }

        // setScreenAndShow puts the reading message on screen before the blocking reads that
        // follow.
        this.minecraft.setScreenAndShow(new GenericMessageScreen(Component.translatable("selectWorld.data_read")));
        String id = level.getLevelId();
        LevelStorageSource.LevelStorageAccess access;
        try {
            // An IO failure gives a toast and a reload. A content validation failure, such as a
            // symlinked folder, gives the symlink warning instead.
            access = this.minecraft.getLevelSource().validateAndCreateAccess(id);
        } catch (IOException exception) {
            SystemToast.onWorldAccessFailure(this.minecraft, id);
            GlazedMenu.LOGGER.error("Failed to access level {}", id, exception);
            this.returnHere();
            return;
        } catch (ContentValidationException exception) {
            GlazedMenu.LOGGER.warn("{}", exception.getMessage());
            this.minecraft.gui.setScreen(NoticeWithLinkScreen.createWorldSymlinkWarningScreen(() -> this.minecraft.gui.setScreen(this)));
            return;
        }

        // From here on the open access belongs to the editor. It is closed in the editor's result
        // callback, or right away if building the editor fails.
        EditWorldScreen editor;
        try {
            editor = EditWorldScreen.create(this.minecraft, access, result -> {
                access.safeClose();
                this.returnHere();
            });
        } catch (IOException | NbtException | ReportedNbtException exception) {
            access.safeClose();
            SystemToast.onWorldAccessFailure(this.minecraft, id);
            GlazedMenu.LOGGER.error("Failed to load world data {}", id, exception);
            this.returnHere();
            return;
        }

        // Called before the editor becomes the current screen.
        GlazedEditWorldScreen.expect(level);
        this.minecraft.gui.setScreen(editor);
    }

    private void recreate() {
        LevelSummary level = this.chosenLevel();
        if (level == null || !level.canRecreate()) {
            return;
        }

        this.minecraft.setScreenAndShow(new GenericMessageScreen(Component.translatable("selectWorld.data_read")));
        // The access is closed when this block ends, after the follow-up screen has been built;
        // vanilla's createTempDataPackDirFromExistingWorld copies the world's data packs into a
        // temporary directory first.
        try (LevelStorageSource.LevelStorageAccess access = this.minecraft.getLevelSource().validateAndCreateAccess(level.getLevelId())) {
            Pair<LevelSettings, WorldCreationContext> recreated = this.minecraft.createWorldOpenFlows().recreateWorldData(access);
            LevelSettings settings = recreated.getFirst();
            WorldCreationContext context = recreated.getSecond();
            Path dataPacks = CreateWorldScreen.createTempDataPackDirFromExistingWorld(access.getLevelPath(LevelResource.DATAPACK_DIR), this.minecraft);
            context.validate();

            // Old customized worlds need an extra confirmation; cancelling it returns here without
            // a reload.
            if (context.options().isOldCustomizedWorld()) {
                this.minecraft.gui.setScreen(new ConfirmScreen(
                        yes -> this.minecraft.gui.setScreen(yes
                                ? CreateWorldScreen.createFromExisting(this.minecraft, this::returnHere, settings, context, dataPacks)
                                : this),
                        Component.translatable("selectWorld.recreate.customized.title"),
                        Component.translatable("selectWorld.recreate.customized.text"),
                        CommonComponents.GUI_PROCEED,
                        CommonComponents.GUI_CANCEL
                ));
            } else {
                this.minecraft.gui.setScreen(CreateWorldScreen.createFromExisting(this.minecraft, this::returnHere, settings, context, dataPacks));
            }
        } catch (ContentValidationException exception) {
            GlazedMenu.LOGGER.warn("{}", exception.getMessage());
            this.minecraft.gui.setScreen(NoticeWithLinkScreen.createWorldSymlinkWarningScreen(() -> this.minecraft.gui.setScreen(this)));
        } catch (Exception exception) {
            GlazedMenu.LOGGER.error("Unable to recreate world", exception);
            this.minecraft.gui.setScreen(new AlertScreen(
                    () -> this.minecraft.gui.setScreen(this),
                    Component.translatable("selectWorld.recreate.error.title"),
                    Component.translatable("selectWorld.recreate.error.text")
            ));
        }
    }

    @Override
    protected Component subtitle() {
        // Until the first load is read, the subtitle shows the same loading text as the list.
        if (this.levels == null) {
            return Component.translatableWithFallback("glazedmenu.worlds.loading", "Reading the worlds…");
        }

        // max is empty only for an empty list, in which case the count line shows 0 worlds.
        LevelSummary last = this.levels.stream().max(Comparator.comparingLong(LevelSummary::getLastPlayed)).orElse(null);
        if (last == null) {
            return Component.translatableWithFallback("glazedmenu.worlds.status", "%s worlds", this.levels.size());
        }

        // The singular wording is chosen only for exactly one world.
        return this.levels.size() == 1
                ? Component.translatableWithFallback("glazedmenu.worlds.status.one", "1 world · last played %s", last.getLevelName())
                : Component.translatableWithFallback("glazedmenu.worlds.status.last", "%s worlds · last played %s", this.levels.size(), last.getLevelName());
    }

    // --------------------------------------------------------------------- //
    // The world's card
    // --------------------------------------------------------------------- //

    @Override
    protected void extractDetails(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX, int mouseY) {
        // With nothing chosen, the card is just a centred hint.
        LevelSummary level = this.chosenLevel();
        if (level == null) {
            ConfigStyle.centeredText(graphics, this.font, Component.translatableWithFallback("glazedmenu.worlds.pick", "Pick a world"), x + width / 2, y + height / 2 - 4, width, ConfigStyle.colors().textMuted());
            return;
        }

        // Space from here down is kept for the 26-pixel action row; every later line checks
        // against it, so text never overlaps the buttons.
        int buttonsTop = y + height - 26;

        // The world's own picture.
        this.extractPicture(graphics, this.picture(level), ConfigIcons.GLOBE, GlazedBrand.identity(0xFF5BC467), x, y, PICTURE);

        // The text column starts 7 pixels right of the picture. The name line also gives up 20
        // pixels for the favorite toggle in the top corner.
        int textX = x + PICTURE + 7;
        int textWidth = width - PICTURE - 7 - 20;
        ConfigStyle.text(graphics, this.font, Component.literal(level.getLevelName()).withStyle(ChatFormatting.BOLD), textX, y + 4, textWidth, ConfigStyle.colors().text());
        ConfigStyle.text(graphics, this.font, Component.literal(level.getLevelId()), textX, y + 16, width - PICTURE - 7, ConfigStyle.colors().textMuted());
        String played = lastPlayed(level);
        if (played != null) {
            ConfigStyle.text(graphics, this.font, Component.literal(played), textX, y + 27, width - PICTURE - 7, ConfigStyle.colors().textMuted());
        }

        int cardY = y + PICTURE + 8;

        int tagX = x;
        for (Tag tag : tags(level)) {
            int tagWidth = this.font.width(tag.text) + 8;
            if (tagX > x && tagX + tagWidth > x + width) {
                tagX = x;
                cardY += 14;
            }
            if (cardY + 11 > buttonsTop) {
                break;
            }
            tagX += ConfigStyle.badge(graphics, this.font, tag.text, tagX, cardY, tag.color) + 4;
        }
        // Moves below the last line of badges, with a gap before the detail lines.
        cardY += 18;

        // Each detail line is drawn only if 11 pixels still fit above the buttons, and detailLine
        // returns the y for the next line.
        if (cardY + 11 <= buttonsTop) {
            cardY = this.detailLine(
                    graphics,
                    Component.translatableWithFallback("glazedmenu.worlds.detail.version", "Version"),
                    level.getWorldVersionName(),
                    x,
                    cardY,
                    width,
                    level.isDowngrade() || !level.isCompatible() ? ConfigStyle.colors().error() : ConfigStyle.colors().text()
            );
        }

        // Called every frame; the first call for a world starts its background size walk.
        Long size = this.size(level);
        if (cardY + 11 <= buttonsTop) {
            cardY = this.detailLine(
                    graphics,
                    Component.translatableWithFallback("glazedmenu.worlds.detail.size", "Size"),
                    size != null ? Component.literal(formatSize(size)) : Component.literal("…"),
                    x,
                    cardY,
                    width,
                    ConfigStyle.colors().text()
            );
        }

        // Play time, shown only once some has been recorded.
        String worldKey = LoadingLook.worldKey(level.getLevelId());
        // Worlds with no recorded play time get neither play-time line.
        if (PlayTimes.total(worldKey) > 0) {
            if (cardY + 11 <= buttonsTop) {
                cardY = this.detailLine(graphics, Component.translatableWithFallback("glazedmenu.detail.last_session", "Last session"), PlayTimes.format(PlayTimes.lastSession(worldKey)), x, cardY, width, ConfigStyle.colors().text());
            }
            if (cardY + 11 <= buttonsTop) {
                cardY = this.detailLine(graphics, Component.translatableWithFallback("glazedmenu.detail.total_time", "Time played"), PlayTimes.format(PlayTimes.total(worldKey)), x, cardY, width, ConfigStyle.colors().text());
            }
        }

        Component caution = caution(level);
        if (caution != null) {
            int color = blocked(level) ? ConfigStyle.colors().error() : ConfigStyle.colors().warning();
            // Wrapped to 14 pixels less than the width to leave a column for the warning icon. The
            // mask drops the alpha byte because a text style colour is plain RGB.
            cardY += 4;
            List<FormattedCharSequence> lines = this.font.split(caution.copy().withStyle(style -> style.withColor(color & 0xFFFFFF)), width - 14);
            if (cardY + 10 <= buttonsTop) {
                ConfigIcons.WARNING.draw(graphics, x, cardY - 1, color);
            }
            // Each wrapped line takes 10 pixels, and any lines that would run into the buttons are
            // dropped.
            for (FormattedCharSequence line : lines) {
                if (cardY + 10 > buttonsTop) {
                    break;
                }
                graphics.text(this.font, line, x + 14, cardY, color, false);
                cardY += 10;
            }
        }
    }

    /**
     * One badge on the details card: its text and colour.
     */
    private record Tag(Component text, int color) {}

    /**
     * Symlinked and corrupted worlds get no badges. Others get the game mode (hardcore replaces
     * it), then difficulty, then commands and experimental when set.
     */
    private static List<Tag> tags(LevelSummary level) {
        List<Tag> tags = new ArrayList<>();
        if (level instanceof LevelSummary.SymlinkLevelSummary || level instanceof LevelSummary.CorruptedLevelSummary) {
            return tags;
        }

        tags.add(level.isHardcore()
                ? new Tag(Component.translatable("gameMode.hardcore"), ConfigStyle.colors().error())
                : new Tag(Component.translatable("gameMode." + level.getGameMode().getName()), ConfigStyle.colors().success()));
        tags.add(new Tag(level.getSettings().difficultySettings().difficulty().getDisplayName(), ConfigStyle.colors().warning()));

        if (level.hasCommands()) {
            tags.add(new Tag(Component.translatable("selectWorld.commands"), ConfigStyle.colors().textDim()));
        }
        if (level.isExperimental()) {
            tags.add(new Tag(Component.translatable("selectWorld.experimental"), ConfigStyle.colors().modified()));
        }
        return tags;
    }

    // --------------------------------------------------------------------- //
    // Sorting and the rows
    // --------------------------------------------------------------------- //

    private enum Sort {
        /**
         * LAST_PLAYED puts the newest first; NAME sorts A to Z ignoring case.
         */
        LAST_PLAYED,
        NAME;

        Component label() {
            return this == NAME
                    ? Component.translatableWithFallback("glazedmenu.worlds.sort.name", "By Name")
                    : Component.translatableWithFallback("glazedmenu.worlds.sort.last_played", "Last Played");
        }
    }

    /**
     * A list row for one level, drawing a small picture, the name, the summary's info line, and
     * icons for a caution and the favorite mark.
     */
    private final class WorldRow extends EntryRow {

        private final LevelSummary level;

        WorldRow(LevelSummary level) {
            this.level = level;
        }

        @Override
        protected Object key() {
            // The level id is the same value kept in chosen, so the row and chosenLevel agree on
            // which world is selected.
            return this.level.getLevelId();
        }

        @Override
        protected void open() {
            // Activating a row chooses its world first, so play() acts on that world.
            GlazedWorldsScreen.this.choose(this.level.getLevelId());
            GlazedWorldsScreen.this.play();
        }

        @Override
        protected void extractEntry(GuiGraphicsExtractor graphics, int x, int y, int width, int height, boolean selected, boolean hovered, int mouseX, int mouseY) {
            GlazedWorldsScreen screen = GlazedWorldsScreen.this;

            // A 24-pixel picture, vertically centred in the row.
            int size = 24;
            int left = x + 3;
            screen.extractPicture(graphics, screen.picture(this.level), ConfigIcons.GLOBE, GlazedBrand.identity(0xFF5BC467), left, y + (height - size) / 2, size);

            // right moves left as trailing icons are added: 12 pixels for the caution icon, then
            // 13 for the star.
            int right = x + width - 6;

            // A caution to the right, with its reason a tooltip away.
            Component caution = caution(this.level);
            if (caution != null) {
                right -= 12;
                ConfigIcons.WARNING.draw(graphics, right, y + (height - 10) / 2, blocked(this.level) ? ConfigStyle.colors().error() : ConfigStyle.colors().warning());
                // The caution tooltip, wrapped at 180 pixels, shows only while the pointer is over
                // the icon's horizontal band.
                if (hovered && mouseX >= right - 2 && mouseX < right + 12) {
                    graphics.setTooltipForNextFrame(screen.font, screen.font.split(caution, 180), mouseX, mouseY);
                }
            }

            if (GameMarks.isFavoriteWorld(this.level.getLevelId())) {
                right -= 13;
                ConfigIcons.STAR.draw(graphics, right, y + (height - 10) / 2, 0xFFF2C94C);
            }

            int textX = left + size + 6;
            // The name and info lines end 4 pixels before the leftmost trailing icon, or before
            // the row's right margin when there is none.
            int textWidth = right - 4 - textX;
            ConfigStyle.text(graphics, screen.font, Component.literal(this.level.getLevelName()).withStyle(ChatFormatting.BOLD), textX, y + 5, textWidth, ConfigStyle.colors().text());
            ConfigStyle.text(graphics, screen.font, this.level.getInfo(), textX, y + 16, textWidth, ConfigStyle.colors().textDim());
        }
    }
}
