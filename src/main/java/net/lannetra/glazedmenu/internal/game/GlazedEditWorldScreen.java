/*
 * Replaces the game's world edit screen with a restyled screen that works through the game's own
 * `EditWorldScreen` behind the scenes. The game screen is initialised at the same size, and its
 * widgets are found by their label's translation key. Their active state is mirrored, and they are
 * pressed by a simulated click, while the typed name is copied into the game's name box. Two
 * static fields tie calls to `replace` together. `expected` carries the level picked before the
 * edit screen opens, and `current` lets a returning game screen get the same face back. The
 * world's size is summed once on the IO pool and shown both in the details pane and on the backup
 * card.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.level.storage.LevelSummary;

import org.jetbrains.annotations.Nullable;

public final class GlazedEditWorldScreen extends GameListScreen {
    /**
     * Compared by exact class name, so subclasses of `EditWorldScreen` are passed through
     * unchanged.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.worldselection.EditWorldScreen";
    /**
     * Side length in pixels of the world picture in the details pane; the text beside it and the
     * tag row below are offset from it.
     */
    private static final int PICTURE = 36;

    /**
     * The face made by the last replacement; `replace` returns it again when the same game screen
     * comes back, so typed state survives.
     */
    @Nullable private static GlazedEditWorldScreen current;
    /**
     * Handed over by `expect` and cleared by the next matching `replace` call, even when
     * replacement is switched off.
     */
    @Nullable private static LevelSummary expected;

    /**
     * The game's screen, which does the real work; every action here ends in one of its widgets or
     * its `onClose`.
     */
    private final EditWorldScreen game;
    /**
     * Null when no level was expected before the game screen appeared; the details pane then shows
     * only the name.
     */
    @Nullable private final LevelSummary level;
    private String name;
    @Nullable private FaviconTexture picture;
    @Nullable private CompletableFuture<Long> size;
    @Nullable private FlatButton saveButton;
    /**
     * Set when the user opens the game's own screen, after which `replace` lets that game screen
     * through instead of covering it again.
     */
    private boolean gameShown;

    private GlazedEditWorldScreen(@Nullable Screen parent, EditWorldScreen game, @Nullable LevelSummary level) {
        super(Component.translatable("selectWorld.edit.title"), parent, ConfigIcons.EDIT);
        this.game = game;
        this.level = level;
        EditBox box = gameNameBox();
        // Takes the name from the game's box first, falling back to the level's name and then to
        // an empty string.
        this.name = box != null ? box.getValue() : level != null ? level.getLevelName() : "";
    }

    /** Remembers the level for the next game edit screen that gets replaced. */
    public static void expect(LevelSummary level) {
        expected = level;
    }

    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        // Returns the screen unchanged unless it is exactly the game's edit screen and replacement
        // is enabled in settings.
        if (screen instanceof EditWorldScreen game && screen.getClass().getName().equals(VANILLA)) {
            LevelSummary level = expected;
            expected = null;
            if (!GlazedSettings.replaceEditWorld()) return screen;
            GlazedEditWorldScreen face = current;
            // The same game screen reappearing reuses the existing face, unless the user chose the
            // game's own screen, in which case the game screen is shown as is.
            if (face != null && face.game == game) return face.gameShown ? screen : face;
            // The parent is whatever screen is shown at the moment of replacement.
            face = new GlazedEditWorldScreen(Minecraft.getInstance().gui.screen(), game, level);
            current = face;
            return face;
        }
        return screen;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // The game's widgets (for their labels and active state)
    // ──────────────────────────────────────────────────────────────────────────

    /** The translation key behind a widget's label. */
    @Nullable
    private static String key(AbstractWidget widget) {
        // Non-translatable labels give null, so such widgets never match a key in `gameButton`.
        return widget.getMessage().getContents() instanceof TranslatableContents contents
                ? contents.getKey() : null;
    }

    @Nullable
    private EditBox gameNameBox() {
        // Takes the first `EditBox` among the game's children; null if it has none.
        for (GuiEventListener child : game.children()) {
            if (child instanceof EditBox box) return box;
        }
        return null;
    }

    @Nullable
    private AbstractWidget gameButton(String name) {
        // Matches on the translation key, not on the visible text, so the lookup does not depend
        // on the language in use.
        for (GuiEventListener child : game.children()) {
            if (child instanceof AbstractWidget widget && name.equals(key(widget))) return widget;
        }
        return null;
    }

    /**
     * Runs one of the game's own buttons by clicking its centre.
     */
    private void pressGame(String name) {
        AbstractWidget widget = gameButton(name);
        // A missing or inactive game button makes this a no-op, so our buttons can never bypass
        // the game's own checks.
        if (widget == null || !widget.active) return;
        // Clicks with button 0 and no modifiers at the widget's centre, which relies on
        // `initButtons` having laid out the game screen at our size.
        widget.mouseClicked(
                new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0,
                        new MouseButtonInfo(0, 0)),
                false
        );
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Layout
    // ──────────────────────────────────────────────────────────────────────────

    @Override protected boolean hasSearch() { return false; }
    /**
     * Only the header, details pane and rows are used; there is no search field or bottom bar.
     */
    @Override protected boolean hasBottomBar() { return false; }
    @Override protected Component searchName() { return Component.empty(); }
    @Override protected Component searchHint() { return Component.empty(); }

    @Override
    protected void initButtons() {
        // Initialising the game screen first creates its widgets and positions, which
        // `updateSave`, `pressGame` and `gameButton` all read.
        this.game.init(this.width, this.height);

        FlatButton own = addRenderableWidget(FlatButton.icon(
                ConfigIcons.LIST,
                Component.translatableWithFallback("glazedmenu.edit.game_screen", "The game's own screen"),
                button -> {
                    // Set before switching, so that if `replace` sees this game screen it passes
                    // it through rather than returning this face.
                    this.gameShown = true;
                    this.minecraft.gui.setScreen(this.game);
                }
        ));
        // The button sits 20 px wide at the header's right edge; `headerRight` then moves left by
        // its width plus an 8 px gap so other header content stays clear.
        own.setPosition(this.headerRight - 20, topBarWidgetY(20));
        this.headerRight = own.getX() - 8;

        int left = detailsLeft() + 8;
        int w = detailsWidth() - 16;
        // Cancel sits 8 px above the body's bottom and is 20 px tall; save is 24 px tall and sits
        // 4 px above cancel.
        int cancelY = bodyBottom() - 8 - 20;

        // Cancel is delegated to the game screen, so it decides where to go on close.
        FlatButton cancel = addRenderableWidget(FlatButton.of(CommonComponents.GUI_CANCEL, w, button -> this.game.onClose()));
        cancel.setPosition(left, cancelY);

        this.saveButton = addRenderableWidget(new FlatButton(w, 24, Component.translatable("selectWorld.edit.save"),
                button -> pressGame("selectWorld.edit.save"))
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
        this.saveButton.setPosition(left, cancel.getY() - 4 - 24);
        // Called once here so that save shows the game's state from the first frame.
        updateSave();
    }

    /** Keeps the game's name box in step with ours. */
    private void setName(String value) {
        this.name = value;
        EditBox box = gameNameBox();
        // The game's box is written only when its value differs from ours.
        if (box != null && !box.getValue().equals(value)) box.setValue(value);
        updateSave();
    }

    /** Mirrors the active state of the game's save button. */
    private void updateSave() {
        AbstractWidget save = gameButton("selectWorld.edit.save");
        // Our save stays enabled if the game has no save button at all; pressing it then does
        // nothing, because `pressGame` finds no widget.
        if (this.saveButton != null) this.saveButton.active = save == null || save.active;
    }

    @Override
    protected void onChosen() {
    }

    /**
     * Closing is the game's call, exactly as with the cancel button.
     */
    @Override
    public void onClose() {
        this.game.onClose();
    }

    @Override
    public void removed() {
        super.removed();
        // The picture texture is released when the screen is removed and set to null, so `picture`
        // builds a fresh one if the screen is shown again; the size future is kept.
        if (this.picture != null && !this.picture.isClosed()) this.picture.close();
        this.picture = null;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Rows
    // ──────────────────────────────────────────────────────────────────────────

    @Override
    protected List<Row> buildRows() {
        // A name row comes first, then three heading-and-cards pairs. The last pair has a single
        // card, which therefore spans the whole row width.
        List<Row> rows = new ArrayList<>();

        StyledEditBox box = new StyledEditBox(this.font, 100, 18, Component.translatable("selectWorld.enterName"));
        // The value is filled in before the responder is attached, so the initial fill does not
        // run `setName`.
        box.setValue(this.name);
        box.setResponder(this::setName);
        rows.add(new NameRow(box));

        rows.add(new Heading(Component.translatableWithFallback("glazedmenu.edit.section.files", "Files")));
        // The last `Action` argument is the game button's translation key, used to look the button
        // up, check its state and press it.
        rows.add(new ActionsRow(
                new Action(ConfigIcons.FOLDER, GlazedBrand.identity(0xFFF2A33B), Component.translatable("selectWorld.edit.openFolder"), null, "selectWorld.edit.openFolder"),
                new Action(ConfigIcons.RESET, GlazedBrand.identity(0xFF4DA3FF), Component.translatable("selectWorld.edit.resetIcon"), null, "selectWorld.edit.resetIcon")
        ));

        rows.add(new Heading(Component.translatableWithFallback("glazedmenu.edit.section.backups", "Backups")));
        rows.add(new ActionsRow(
                new Action(ConfigIcons.COPY, GlazedBrand.identity(0xFF5BC467), Component.translatable("selectWorld.edit.backup"), null, "selectWorld.edit.backup"),
                new Action(ConfigIcons.FOLDER, GlazedBrand.identity(0xFF3CC8B4), Component.translatable("selectWorld.edit.backupFolder"), null, "selectWorld.edit.backupFolder")
        ));

        rows.add(new Heading(Component.translatableWithFallback("glazedmenu.edit.section.upkeep", "Maintenance")));
        rows.add(new ActionsRow(
                new Action(ConfigIcons.RESTART, GlazedBrand.identity(0xFFB07CF0),
                        Component.translatable("selectWorld.edit.optimize"),
                        Component.translatableWithFallback("glazedmenu.edit.optimize.note", "Upgrades every chunk to this version"),
                        "selectWorld.edit.optimize"),
                null
        ));
        return rows;
    }

    @Nullable
    private Identifier picture(LevelSummary level) {
        // The texture is created and uploaded only once. A missing or non-regular icon file,
        // checked without following links, leaves the texture empty, and a failed read is logged
        // rather than thrown.
        if (this.picture == null) {
            this.picture = FaviconTexture.forWorld(this.minecraft.getTextureManager(), level.getLevelId());
            Path file = level.getIcon();
            if (file != null && Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)) {
                try (InputStream stream = Files.newInputStream(file)) {
                    this.picture.upload(NativeImage.read(stream));
                } catch (Throwable throwable) {
                    GlazedMenu.LOGGER.error("Invalid icon for world {}", level.getLevelId(), throwable);
                }
            }
        }
        Identifier texture = this.picture.textureLocation();
        // Only a location under `worlds/` is returned; otherwise `extractPicture` gets null along
        // with its globe fallback.
        return texture.getPath().startsWith("worlds/") ? texture : null;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Painting
    // ──────────────────────────────────────────────────────────────────────────

    @Nullable private String size(LevelSummary level) {
        // The walk starts once on the IO pool. Files whose size cannot be read count as 0, and a
        // failed walk stores -1.
        if (this.size == null) {
            Path folder = this.minecraft.getLevelSource().getBaseDir().resolve(level.getLevelId());
            this.size = CompletableFuture.supplyAsync(() -> {
                try (Stream<Path> files = Files.walk(folder)) {
                    return files.filter(Files::isRegularFile)
                            .mapToLong(file -> { try { return Files.size(file); } catch (IOException e) { return 0L; } })
                            .sum();
                } catch (IOException | RuntimeException e) {
                    return -1L;
                }
            }, Util.ioPool());
        }
        // Until the future finishes, and after a failure, this gives null, so callers show a
        // placeholder or no note.
        Long bytes = this.size.getNow(null);
        if (bytes == null || bytes < 0) return null;
        // Units are binary and `Locale.ROOT` forces a dot as the decimal mark. For example,
        // 1610612736 bytes gives "1.5 GB", 5242880 gives "5 MB", and 300 bytes gives 0.29, which
        // is raised to 1 as "1 KB".
        if (bytes >= 1L << 30) return String.format(Locale.ROOT, "%.1f GB", bytes / 1073741824d);
        if (bytes >= 1L << 20) return String.format(Locale.ROOT, "%.0f MB", bytes / 1048576d);
        return String.format(Locale.ROOT, "%.0f KB", Math.max(1, bytes / 1024d));
    }

    @Override
    protected Component subtitle() {
        return this.level != null
                ? Component.literal(this.name + " · saves/" + this.level.getLevelId())
                : Component.literal(this.name);
    }

    @Override
    protected void extractDetails(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int mouseX, int mouseY) {
        // The bottom 52 px of the pane are left free of details.
        int bottom = y + height - 52;
        LevelSummary level = this.level;
        Component name = Component.literal(this.name).withStyle(ChatFormatting.BOLD);

        if (level == null) {
            ConfigStyle.text(graphics, this.font, name, x, y, width, ConfigStyle.colors().text());
            return;
        }

        // Picture, name, id and play time — the summary a world carries.
        extractPicture(graphics, picture(level), ConfigIcons.GLOBE, GlazedBrand.identity(0xFF5BC467), x, y, PICTURE);
        // The text column starts 7 px right of the picture and takes the rest of the width.
        int textX = x + PICTURE + 7;
        int textWidth = width - PICTURE - 7;
        ConfigStyle.text(graphics, this.font, name, textX, y + 3, textWidth, ConfigStyle.colors().text());
        ConfigStyle.text(graphics, this.font, Component.literal(level.getLevelId()), textX, y + 14, textWidth, ConfigStyle.colors().textMuted());
        long played = level.getLastPlayed();
        // A last-played value of -1 means no time is known, so the date line is skipped.
        if (played != -1L) {
            String when = WorldSelectionList.DATE_FORMAT.format(
                    ZonedDateTime.ofInstant(Instant.ofEpochMilli(played), ZoneId.systemDefault()));
            ConfigStyle.text(graphics, this.font, Component.literal(when), textX, y + 25, textWidth, ConfigStyle.colors().textMuted());
        }

        // The tags, then the labelled facts underneath.
        int lineY = y + PICTURE + 7;
        // The tag row is 11 px tall; if it does not fit, no details below the picture are painted.
        if (lineY + 11 > bottom) return;

        Component mode = level.isHardcore()
                ? Component.translatable("gameMode.hardcore")
                : Component.translatable("gameMode." + level.getGameMode().getName());
        // The x after the mode badge is its drawn width plus 4 px spacing, taken from `badge`'s
        // return value.
        int tagX = x + ConfigStyle.badge(graphics, this.font, mode, x, lineY,
                level.isHardcore() ? ConfigStyle.colors().error() : ConfigStyle.colors().success()) + 4;
        Component difficulty = level.getSettings().difficultySettings().difficulty().getDisplayName();
        // The difficulty tag is drawn only if its text plus 8 px padding ends within the pane's
        // right edge.
        if (tagX + this.font.width(difficulty) + 8 <= x + width) {
            ConfigStyle.badge(graphics, this.font, difficulty, tagX, lineY, ConfigStyle.colors().warning());
        }
        // Each tag row takes 17 px of height.
        lineY += 17;

        // Skipped when it would not fit, not cut off mid-row.
        String size = size(level);
        Component[] names = new Component[] {
                Component.translatableWithFallback("glazedmenu.worlds.detail.version", "Version"),
                Component.translatableWithFallback("glazedmenu.worlds.detail.size", "Size"),
                Component.translatableWithFallback("glazedmenu.create.commands", "Commands")
        };
        Component[] values = new Component[] {
                level.getWorldVersionName(),
                Component.literal(size != null ? size : "…"),
                level.hasCommands() ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF
        };
        // Each fact is drawn only while an 11 px line still fits, and `detailLine` returns the y
        // of the next line. The size shows "…" while it is being computed or if it failed.
        for (int i = 0; i < names.length && lineY + 11 <= bottom; i++) {
            lineY = detailLine(graphics, names[i], values[i], x, lineY, width, ConfigStyle.colors().text());
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Rows
    // ──────────────────────────────────────────────────────────────────────────

    private record Action(ConfigIcons.Icon icon, int color, Component title, @Nullable Component note, String button) {}

    /**
     * The row is 36 px tall, with the label at +2 and the 18 px box at +13.
     */
    private final class NameRow extends Row {
        private final StyledEditBox box;

        NameRow(StyledEditBox box) {
            this.box = box;
        }

        @Override protected int height() { return 36; }
        @Override public List<? extends GuiEventListener> children() { return List.of(this.box); }
        @Override public List<? extends NarratableEntry> narratables() { return List.of(this.box); }

        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            ConfigStyle.text(graphics, GlazedEditWorldScreen.this.font,
                    Component.translatable("selectWorld.enterName").withStyle(ChatFormatting.BOLD),
                    getX() + 1, getY() + 2, getWidth(), ConfigStyle.colors().textDim());
            // The box's size and position are reapplied on every paint, because the row's bounds
            // can change between frames.
            this.box.setWidth(getWidth() - 2);
            this.box.setPosition(getX() + 1, getY() + 13);
            this.box.extractRenderState(graphics, mouseX, mouseY, tickDelta);
        }
    }

    /**
     * Holds one or two action cards side by side, each tied to a game button.
     */
    private final class ActionsRow extends Row {
        private final List<Action> actions = new ArrayList<>();

        ActionsRow(Action first, @Nullable Action second) {
            this.actions.add(first);
            if (second != null) this.actions.add(second);
        }

        private static final int GAP = 4;

        private int cardWidth() {
            // For example, a 300 px row with two cards gives (300 - 4) / 2 = 148 px each; a single
            // card takes the full width.
            return (getWidth() - GAP * (this.actions.size() - 1)) / this.actions.size();
        }

        private int at(double mouseX, double mouseY) {
            // The vertical band matches the drawn card, which runs from 1 px below the top to 2 px
            // above the row's bottom; -1 means no card was hit.
            if (mouseY < getY() + 1 || mouseY >= getY() + getHeight() - 2) return -1;
            for (int i = 0; i < this.actions.size(); i++) {
                int x = getX() + i * (cardWidth() + GAP);
                if (mouseX >= x && mouseX < x + cardWidth()) return i;
            }
            return -1;
        }

        private boolean active(Action action) {
            // Unlike save, a card whose game button is missing counts as inactive.
            AbstractWidget button = gameButton(action.button);
            return button != null && button.active;
        }

        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            GlazedEditWorldScreen screen = GlazedEditWorldScreen.this;
            Font font = screen.font;
            // Only a hovered row looks up the card under the mouse, so only one card in one row
            // can be lit.
            int over = hovered ? at(mouseX, mouseY) : -1;
            int width = cardWidth();
            int y = getY() + 1;
            int height = getHeight() - 3;

            for (int i = 0; i < this.actions.size(); i++) {
                Action action = this.actions.get(i);
                boolean active = active(action);
                boolean lit = active && i == over;
                // An inactive card is drawn entirely in the muted text colour, with no brand
                // colour.
                int color = active ? action.color : ConfigStyle.colors().textMuted();
                int x = getX() + i * (width + GAP);

                ConfigStyle.rect(graphics, x, y, width, height,
                        ConfigStyle.mix(ConfigStyle.colors().button(), color, lit ? 0.24f : 0.08f));
                ConfigStyle.outline(graphics, x, y, width, height,
                        ConfigStyle.withAlpha(color, lit ? 0xE0 : 0x60));
                graphics.fill(x + 1, y + 1, x + width - 1, y + 3,
                        ConfigStyle.withAlpha(color, lit ? 0xFF : 0xB0));

                // The icon frame is a square 10 px shorter than the card, with the 12 px icon
                // centred inside it.
                int box = height - 10;
                ConfigStyle.iconFrame(graphics, x + 5, y + 6, box, box, ConfigStyle.withAlpha(color, lit ? 0xFF : 0xD0));
                action.icon.draw(graphics, x + 5 + (box - 12) / 2, y + 6 + (box - 12) / 2, 12, ConfigStyle.readableOn(color));

                int textX = x + 5 + box + 6;
                int textWidth = x + width - 6 - textX;
                Component note = action.note;
                // The backup card has no fixed note and shows the world's size once it is known.
                if (note == null && action.button.equals("selectWorld.edit.backup") && screen.level != null) {
                    String size = screen.size(screen.level);
                    if (size != null) note = Component.literal(size);
                }
                Component title = action.title.copy().withStyle(ChatFormatting.BOLD);
                int titleColor = active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted();
                if (note != null) {
                    ConfigStyle.text(graphics, font, title, textX, y + 6, textWidth, titleColor);
                    ConfigStyle.text(graphics, font, note, textX, y + 17, textWidth, ConfigStyle.colors().textDim());
                } else {
                    // With no note, the title is centred vertically in the card below its 2 px top
                    // strip.
                    ConfigStyle.text(graphics, font, title, textX, y + 2 + (height - 2 - 8) / 2, textWidth, titleColor);
                }
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            GlazedEditWorldScreen screen = GlazedEditWorldScreen.this;
            int index = at(event.x(), event.y());
            // Clicks outside the cards or on an inactive card return false, leaving the event
            // unhandled.
            if (index < 0 || !active(this.actions.get(index))) return false;
            // The click sound plays here because the game button is pressed through `pressGame`
            // rather than clicked directly by the user.
            screen.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            screen.pressGame(this.actions.get(index).button);
            return true;
        }
    }
}
