/*
 * Lets the player pick a shader pack from a grid of tiles and push that choice through
 * ShaderBridge. The constructor copies the pack list, the chosen pack and the on/off flag from the
 * bridge. Clicks and the toggle then change only these local fields until Apply or Done passes
 * them to ShaderBridge.apply. changed() compares the local fields with the bridge's current state,
 * and the result enables the Apply and Pack Settings buttons on each tick and picks the status
 * text on each frame. The search box filters the tiles through fill(), and the static replace()
 * decides when Iris's screen is swapped for this one.
 */
package net.lannetra.glazedmenu.internal.game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.lannetra.glazedmenu.internal.core.GlazedClient;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.lannetra.glazedmenu.internal.style.ToggleSwitch;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;

import org.jetbrains.annotations.Nullable;

/**
 * Glazed's own screen for choosing a shader pack, shown in place of Iris's.
 * The packs are laid out as tiles, and the choice goes through {@link ShaderBridge}.
 */
public final class GameShadersScreen extends StyledScreen {
    /**
     * Key code compared with event.key() in keyPressed for the Ctrl+F shortcut.
     */
    private static final int KEY_F = 70;

    /** Tile layout: minimum width, height, icon size and gap between tiles. */
    private static final int TILE_MIN_WIDTH = 84;
    /**
     * TILE_HEIGHT + 6 is also the item height of every row in the Rows list, so each row is 76
     * pixels tall.
     */
    private static final int TILE_HEIGHT = 70;
    private static final int TILE_ICON = 30;
    private static final int TILE_GAP = 6;

    /**
     * Where onClose and done() return to, and the parent handed to Iris's screen when apply()
     * fails.
     */
    @Nullable private final Screen parent;

    /**
     * Snapshot of the bridge's pack list, replaced only by refresh(); fill() filters it and the
     * count badge shows its full size.
     */
    private List<String> packs;
    /**
     * The pending choice; null means no pack is chosen, and changed() treats null as equal to an
     * empty bridge choice.
     */
    @Nullable private String chosen;
    private boolean enabled;
    /**
     * Raw search text, kept in a field so init() can put it back into the new search box after a
     * resize rebuild.
     */
    private String query = "";
    @Nullable private Rows tiles;
    @Nullable private StyledEditBox search;
    @Nullable private FlatButton applyButton;
    @Nullable private FlatButton settingsButton;
    /**
     * Right edge for the bottom status text, worked out in init() from the refresh button's x.
     */
    private int statusRight;

    /**
     * Bridge state is read once here; after that the local fields can differ from the bridge until
     * apply() runs.
     */
    public GameShadersScreen(@Nullable Screen parent) {
        super(
            Component.translatableWithFallback("glazedmenu.shaders.title", "Shader Packs"),
            ThemeResources.resolve("glazedmenu", GlazedBrand.THEME)
        );
        this.parent = parent;
        this.packs = ShaderBridge.packs();
        this.chosen = ShaderBridge.chosenPack().orElse(null);
        this.enabled = ShaderBridge.enabled();
    }

    /**
     * Swaps Iris's shader pack screen for this one, unless the bridge is
     * letting it through or the setting to replace it is off.
     */
    @Nullable
    public static Screen replace(@Nullable Screen current) {
        // Null screens and screens whose class name is not the bridge's Iris screen name are
        // returned unchanged.
        if (current == null || !current.getClass().getName().equals(ShaderBridge.IRIS_SCREEN)) {
            return current;
        }
        // A screen the bridge reports as passing is returned as is, even when replacement is
        // switched on.
        if (ShaderBridge.isPassing(current)) {
            return current;
        }
        // The new screen's parent is the screen the client is showing at the moment of the swap.
        return GlazedSettings.replaceShaders()
            ? new GameShadersScreen(Minecraft.getInstance().gui.screen())
            : current;
    }

    /**
     * True when either the on/off flag or the chosen pack differs from what the bridge reports
     * now; Objects.equals makes two nulls count as equal.
     */
    private boolean changed() {
        return enabled != ShaderBridge.enabled()
            || !Objects.equals(chosen, ShaderBridge.chosenPack().orElse(null));
    }

    /** Width of the left column holding the toggle and the chosen pack. */
    private int sideWidth() {
        // Two fifths of the frame, kept between 140 and 230: a 400 px frame gives 160, a 300 px
        // frame gives 120, raised to 140.
        return Math.clamp(frameWidth() * 2 / 5, 140, 230);
    }

    @Override
    protected void init() {
        // A third of the screen width, kept between 100 and 200; a 900 px screen gives 300, capped
        // at 200.
        int searchWidth = Math.clamp(this.width / 3, 100, 200);
        this.search = addRenderableWidget(new StyledEditBox(this.font, searchWidth, 18,
            Component.translatableWithFallback("glazedmenu.shaders.search", "Search shader packs")));
        // Right-aligned so the box ends 6 + FlatButton.HEIGHT + 10 pixels in from the frame's
        // right edge, which leaves room for the mode toggle added below.
        this.search.setPosition(frameLeft() + frameWidth() - 6 - FlatButton.HEIGHT - 10 - searchWidth, topBarY() + 5);
        this.search.setPlaceholder(Component.translatableWithFallback(
            "glazedmenu.shaders.search.hint", "Search shader packs… (Ctrl+F)"));
        // Set before the responder is attached, so restoring the text does not trigger a refill.
        this.search.setValue(query);
        // Every edit stores the new text and rebuilds the tile rows.
        this.search.setResponder(value -> {
            this.query = value;
            fill();
        });
        addModeToggleAtEnd(6).setY(this.search.getY() - 1);

        int bodyTop = bodyTop();
        int bodyHeight = bodyBottom() - bodyTop;
        int side = sideWidth();
        int tilesX = frameLeft() + side + 6;
        int tilesWidth = frameLeft() + frameWidth() - tilesX;

        // The constructor takes no x, so updateSizeAndPosition follows to place the list 4 px
        // inside the tile panel. It starts 18 px below the body top, under the heading and count
        // badge.
        this.tiles = addRenderableWidget(new Rows(this.minecraft, tilesWidth - 8, bodyHeight - 22, bodyTop + 18));
        this.tiles.updateSizeAndPosition(tilesWidth - 8, bodyHeight - 22, tilesX + 4, bodyTop + 18);

        // The switch reads the flag through its supplier and only flips the local field; the
        // bridge sees it only on apply().
        ToggleSwitch toggle = addRenderableWidget(new ToggleSwitch(58, 16, () -> enabled, button -> enabled = !enabled));
        // Right-aligned in the side column with a 10 px margin, on the same line as the "Shaders"
        // label.
        toggle.setPosition(frameLeft() + side - 10 - 58, bodyTop + 22);

        Component settings = Component.translatableWithFallback("glazedmenu.shaders.settings", "Pack Settings");
        this.settingsButton = addRenderableWidget(FlatButton.of(settings, side - 20, button -> openPackSettings())
            .withIcon(ConfigIcons.GEAR)
            .tooltip(Component.translatableWithFallback(
                "glazedmenu.shaders.settings.tooltip", "The pack's own settings, in Iris's screen")));
        // Pinned to the bottom of the side column, 26 px above the body's bottom edge.
        this.settingsButton.setPosition(frameLeft() + 10, bodyBottom() - 26);

        // Bottom-bar buttons are laid out right to left, each placed from its right-hand
        // neighbour's x: Done, then Apply and Cancel 4 px apart, then the folder and refresh icons
        // after an 8 px gap.
        int y = barWidgetY(bottomBarY());
        FlatButton done = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, button -> done())
            .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
        done.setPosition(frameLeft() + frameWidth() - 4 - 84, y);
        Component apply = Component.translatableWithFallback("glazedmenu.shaders.apply", "Apply");
        this.applyButton = addRenderableWidget(FlatButton.of(apply, 60, button -> apply()));
        this.applyButton.setPosition(done.getX() - 4 - 60, y);
        FlatButton cancel = addRenderableWidget(FlatButton.of(CommonComponents.GUI_CANCEL, 60, button -> onClose()));
        cancel.setPosition(this.applyButton.getX() - 4 - 60, y);

        FlatButton folder = addRenderableWidget(FlatButton.icon(ConfigIcons.FOLDER,
            Component.translatableWithFallback("glazedmenu.shaders.folder", "Open the shader packs folder"),
            button -> {
                // When the bridge has no folder, the click does nothing.
                Path dir = ShaderBridge.folder();
                if (dir != null) {
                    Util.getPlatform().openPath(dir);
                }
            }));
        folder.setPosition(cancel.getX() - 8 - 20, y);
        FlatButton refresh = addRenderableWidget(FlatButton.icon(ConfigIcons.RESET,
            Component.translatableWithFallback("glazedmenu.shaders.refresh", "Look for new shader packs in the folder"),
            button -> refresh()));
        refresh.setPosition(folder.getX() - 4 - 20, y);
        // The status text stops short of the icon buttons in the bottom bar.
        this.statusRight = refresh.getX() - 8;
        // Runs last so the rows are built with the list's final width.
        fill();
    }

    @Override
    protected void repositionElements() {
        // A resize rebuilds every widget through init(); query, chosen, enabled and packs live in
        // fields, so they survive the rebuild.
        rebuildWidgets();
    }

    /**
     * Only the list is reloaded; chosen is kept even if that pack is no longer in the folder.
     */
    private void refresh() {
        this.packs = ShaderBridge.packs();
        fill();
    }

    private void fill() {
        // fill() can be called before init() has built the list; in that case there is nothing to
        // fill.
        if (this.tiles == null) {
            return;
        }
        // Matching is a case-insensitive substring test; a query that is blank after trimming
        // matches every pack.
        String query = this.query.trim().toLowerCase(Locale.ROOT);
        List<String> found = packs.stream()
            .filter(pack -> query.isEmpty() || pack.toLowerCase(Locale.ROOT).contains(query))
            .toList();

        List<Row> rows = new ArrayList<>();
        int rowWidth = this.tiles.getRowWidth();
        // Fits as many 84 px tiles with 6 px gaps as the width allows, at least one: a 400 px row
        // gives (400 + 6) / 90 = 4 columns.
        int columns = Math.max(1, (rowWidth + TILE_GAP) / (TILE_MIN_WIDTH + TILE_GAP));
        // Cuts the filtered list into chunks of columns; the last row may hold fewer packs but
        // still gets columns, so its tiles keep the same width.
        for (int i = 0; i < found.size(); i += columns) {
            rows.add(new TileRow(found.subList(i, Math.min(found.size(), i + columns)), columns));
        }

        // The message depends on whether the folder has no packs at all or the search simply
        // matched none.
        if (rows.isEmpty()) {
            rows.add(new Notice(packs.isEmpty()
                ? Component.translatableWithFallback("glazedmenu.shaders.none",
                    "No shader packs yet: drop some here, or put them in the folder")
                : Component.translatableWithFallback("glazedmenu.shaders.none.search", "No shader packs match")));
        }

        // Restores the scroll offset after the entries are replaced, so typing or refreshing does
        // not jump back to the top.
        double scroll = this.tiles.scrollAmount();
        this.tiles.setRows(rows);
        this.tiles.setScrollAmount(scroll);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.applyButton != null) {
            // Apply is active only while the local choice differs from the bridge's state.
            this.applyButton.active = changed();
        }
        if (this.settingsButton != null) {
            // Pack settings are only offered for a chosen pack that is already applied.
            this.settingsButton.active = chosen != null && !changed();
        }
    }

    /**
     * Does nothing when nothing differs. When the bridge refuses, it shows a toast and opens
     * Iris's screen with this screen's parent; on success it stays here.
     */
    private void apply() {
        if (!changed()) {
            return;
        }
        if (!ShaderBridge.apply(this.chosen, this.enabled)) {
            // The choice did not take: say so and fall back to Iris's own screen.
            GlazedClient.toast(this.title, Component.translatableWithFallback(
                "glazedmenu.shaders.failed", "Iris didn't take the choice; its own screen opens instead"));
            Screen iris = ShaderBridge.irisScreen(this.parent);
            if (iris != null) {
                this.minecraft.gui.setScreen(iris);
            }
        }
    }

    /**
     * apply() may already have switched to Iris's screen, so the parent is shown only if this
     * screen is still current.
     */
    private void done() {
        apply();
        if (this.minecraft.gui.screen() == this) {
            this.minecraft.gui.setScreen(this.parent);
        }
    }

    private void openPackSettings() {
        // Hand over to Iris's own screen for the pack's settings.
        Screen iris = ShaderBridge.irisScreen(this);
        if (iris != null) {
            leave(iris);
        }
    }

    /**
     * Adds every dropped file the bridge accepts as a shader pack, then
     * reports the result and reloads the list.
     */
    public void onFilesDrop(List<Path> files) {
        // Counts only the files the bridge accepts, shows a toast with that count or a not-a-pack
        // message, and reloads the list either way.
        int added = 0;
        for (Path file : files) {
            if (ShaderBridge.addPack(file)) {
                added++;
            }
        }
        GlazedClient.toast(this.title, added > 0
            ? Component.translatableWithFallback("glazedmenu.shaders.added", "%s shader packs added", added)
            : Component.translatableWithFallback("glazedmenu.shaders.not_added", "That isn't a shader pack"));
        refresh();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Ctrl+F moves focus to the search box and consumes the key; other keys go to the normal
        // handling.
        if (event.hasControlDownWithQuirk() && event.key() == KEY_F && this.search != null) {
            setFocused(this.search);
            return true;
        }
        return super.keyPressed(event);
    }

    // === Painting ===

    /** A tile's colour, picked from the name so the pack always gets the same one. */
    private static int colorOf(String pack) {
        // floorMod keeps the index in 0..8 for negative hash codes, e.g. a hash of -3 gives index
        // 6. String.hashCode is fixed by the language, so a name always maps to the same entry.
        int[] palette = {
            0xFF8B7CF6, 0xFF4DA3FF, 0xFFF2A33B, 0xFF3CC8B4,
            0xFF5BC467, 0xFFE86BA8, 0xFFB07CF0, 0xFF4CC9E0, 0xFFF07A5A,
        };
        return GlazedBrand.identity(palette[Math.floorMod(pack.hashCode(), palette.length)]);
    }

    private static String nameOf(String pack) {
        // Drops a ".zip" ending in any letter case, so "Pack.ZIP" shows as "Pack"; other names are
        // shown whole.
        return pack.toLowerCase(Locale.ROOT).endsWith(".zip") ? pack.substring(0, pack.length() - 4) : pack;
    }

    /**
     * Draws a coloured square with the display name's first letter, uppercased and bold, or "?"
     * for an empty name.
     */
    private void mark(GuiGraphicsExtractor graphics, String pack, int x, int y, int size) {
        int color = colorOf(pack);
        ConfigStyle.rect(graphics, x, y, size, size, color);
        String name = nameOf(pack);
        Component letter = Component.literal(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(Locale.ROOT))
            .withStyle(ChatFormatting.BOLD);
        // Letters grow with the square but never shrink below normal size: size 28 gives 2.0, size
        // 30 about 2.14, and 14 or less gives 1.
        float scale = Math.max(1.0F, size / 14.0F);
        var pose = graphics.pose();
        pose.pushMatrix();
        // Moves the origin to the square's centre, so the letter is drawn centred around 0,0 and
        // lifted 4 units; push and pop keep the change out of later drawing.
        pose.translate(x + size / 2.0F, y + size / 2.0F);
        pose.scale(scale, scale);
        graphics.text(this.font, letter, -this.font.width(letter) / 2, -4, ConfigStyle.readableOn(color), false);
        pose.popMatrix();
    }

    @Override
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractPanels(graphics, mouseX, mouseY, partialTick);
        // Repeats the geometry from init(); both must agree, or the panels and widgets drift
        // apart.
        int bodyTop = bodyTop();
        int bodyHeight = bodyBottom() - bodyTop;
        int side = sideWidth();
        int tilesX = frameLeft() + side + 6;
        int tilesWidth = frameLeft() + frameWidth() - tilesX;

        ConfigStyle.panel(graphics, frameLeft(), bodyTop, side, bodyHeight, false);
        ConfigStyle.panel(graphics, tilesX, bodyTop, tilesWidth, bodyHeight);
        // Accent strip across the top edge of the side panel.
        GlazedBrand.fill(graphics, frameLeft() + 1, bodyTop, side - 2, 2, 208);

        int x = frameLeft() + 10;
        int accent = ConfigStyle.accent();
        ConfigStyle.text(graphics, this.font,
            Component.translatableWithFallback("glazedmenu.shaders.in_use", "In Use").withStyle(ChatFormatting.BOLD),
            x, bodyTop + 7, side - 20, accent);
        // side - 88 keeps the label clear of the 58 px toggle on its right.
        ConfigStyle.text(graphics, this.font, Component.translatableWithFallback("glazedmenu.shaders.enabled", "Shaders"),
            x, bodyTop + 26, side - 88, enabled ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
        graphics.fill(x, bodyTop + 44, frameLeft() + side - 10, bodyTop + 45, ConfigStyle.colors().panelBorder());

        int cardY = bodyTop + 52;
        if (chosen != null) {
            boolean pending = changed();
            mark(graphics, chosen, x, cardY, 28);
            ConfigStyle.text(graphics, this.font, Component.literal(nameOf(chosen)).withStyle(ChatFormatting.BOLD),
                x + 35, cardY + 4, side - 55, enabled ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
            // Pending wins over the on/off state, so a new choice reads "Apply to use it" until
            // the bridge matches.
            Component state = pending
                ? Component.translatableWithFallback("glazedmenu.shaders.state.pending", "Apply to use it")
                : enabled
                    ? Component.translatableWithFallback("glazedmenu.shaders.state.on", "In use")
                    : Component.translatableWithFallback("glazedmenu.shaders.state.off", "Chosen, with shaders off");
            ConfigStyle.text(graphics, this.font, state, x + 35, cardY + 16, side - 55,
                pending ? ConfigStyle.colors().modified() : ConfigStyle.colors().textDim());
        } else {
            ConfigStyle.text(graphics, this.font, Component.translatableWithFallback("glazedmenu.shaders.no_pack", "No pack chosen"),
                x, cardY + 8, side - 20, ConfigStyle.colors().textMuted());
        }

        ConfigStyle.text(graphics, this.font,
            Component.translatableWithFallback("glazedmenu.shaders.available", "Shader Packs").withStyle(ChatFormatting.BOLD),
            tilesX + 10, bodyTop + 7, tilesWidth - 60, ConfigStyle.colors().textDim());
        // The badge counts every pack loaded, not just those the search lets through.
        Component number = Component.literal(Integer.toString(packs.size()));
        int numberWidth = this.font.width(number) + 6;
        ConfigStyle.rect(graphics, tilesX + tilesWidth - numberWidth - 8, bodyTop + 5, numberWidth, 11,
            ConfigStyle.withAlpha(ConfigStyle.colors().textDim(), 48));
        graphics.text(this.font, number, tilesX + tilesWidth - numberWidth - 5, bodyTop + 7, ConfigStyle.colors().textDim(), false);

        // The title may run up to 18 px left of the search box, less 40, and is never narrower
        // than 40 px.
        int searchLeft = this.search != null ? this.search.getX() - 18 : this.width;
        extractTitle(graphics, this.title, Math.max(40, searchLeft - frameLeft() - 40),
            (g, ix, iy, size) -> {
                ConfigIcons.SUN.draw(g, ix, iy, size, ConfigStyle.accent());
                return true;
            });
        if (this.search != null) {
            ConfigIcons.SEARCH.draw(graphics, this.search.getX() - 14, this.search.getY() + 4,
                this.search.isFocused() ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
        }
        Component status = changed()
            ? Component.translatableWithFallback("glazedmenu.shaders.status.pending", "Apply loads your choice")
            : Component.translatableWithFallback("glazedmenu.shaders.status", "Drop shader packs here to add them");
        // Clipped at statusRight so it stops before the folder and refresh icons.
        ConfigStyle.text(graphics, this.font, status, x, bottomBarY() + 10, this.statusRight - x,
            changed() ? ConfigStyle.colors().modified() : ConfigStyle.colors().textMuted());
    }

    @Override
    @Nullable
    protected Screen parentScreen() {
        return this.parent;
    }

    @Override
    public void onClose() {
        leave(this.parent);
    }

    /**
     * One row of up to columns tiles; the slice is copied because subList only views the filtered
     * list.
     */
    private final class TileRow extends Row {
        private final List<String> packs;
        private final int columns;

        TileRow(List<String> packs, int columns) {
            this.packs = List.copyOf(packs);
            this.columns = columns;
        }

        private int tileWidth() {
            // Splits the row width evenly after the gaps: width 388 with 4 columns gives (388 -
            // 18) / 4 = 92 px per tile.
            return (getWidth() - TILE_GAP * (columns - 1)) / columns;
        }

        /**
         * Hit test for a point: tiles start 3 px below the row's top, and points in the gaps or
         * beyond the last tile give null.
         */
        @Nullable
        private String at(double mouseX, double mouseY) {
            int y = getY() + 3;
            if (mouseY < y || mouseY >= y + TILE_HEIGHT) {
                return null;
            }
            int width = tileWidth();
            for (int i = 0; i < packs.size(); i++) {
                int x = getX() + i * (width + TILE_GAP);
                if (mouseX >= x && mouseX < x + width) {
                    return packs.get(i);
                }
            }
            return null;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                   boolean entryHovered, float partialTick) {
            GameShadersScreen screen = GameShadersScreen.this;
            Font font = screen.font;
            int width = tileWidth();
            int y = getY() + 3;
            // Only the tile under the cursor is lit, and only while the row is hovered.
            String over = entryHovered ? at(mouseX, mouseY) : null;
            for (int i = 0; i < packs.size(); i++) {
                String pack = packs.get(i);
                int x = getX() + i * (width + TILE_GAP);
                boolean lit = pack.equals(over);
                boolean chosen = pack.equals(screen.chosen);
                int color = colorOf(pack);

                // The chosen tile is tinted 22% towards its colour; otherwise the background shows
                // hover or the plain button colour.
                ConfigStyle.rect(graphics, x, y, width, TILE_HEIGHT,
                    chosen ? ConfigStyle.mix(ConfigStyle.colors().button(), color, 0.22F)
                        : lit ? ConfigStyle.colors().buttonHover() : ConfigStyle.colors().button());
                ConfigStyle.outline(graphics, x, y, width, TILE_HEIGHT,
                    chosen ? color : lit ? ConfigStyle.withAlpha(color, 192) : ConfigStyle.colors().panelBorder());

                // The mark is centred horizontally in the tile and the name sits 7 px below it.
                mark(graphics, pack, x + (width - TILE_ICON) / 2, y + 8, TILE_ICON);
                if (chosen) {
                    ConfigIcons.CHECK.draw(graphics, x + width - 14, y + 4, 10, color);
                }
                ConfigStyle.centeredText(graphics, font, Component.literal(GameShadersScreen.nameOf(pack))
                        .withStyle(chosen ? ChatFormatting.BOLD : ChatFormatting.RESET),
                    x + width / 2, y + 8 + TILE_ICON + 7, width - 8,
                    chosen || lit ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
            }
            // The tooltip shows the full file name, including any ".zip", since the label may be
            // cut to the tile width.
            if (over != null) {
                graphics.setTooltipForNextFrame(font, Component.literal(over), mouseX, mouseY);
            }
        }

        /**
         * Returns false outside any tile, so the click is not consumed; a hit only changes the
         * local choice, with no bridge call.
         */
        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            GameShadersScreen screen = GameShadersScreen.this;
            String pack = at(event.x(), event.y());
            if (pack == null) {
                return false;
            }
            screen.minecraft.getSoundManager().play(SimpleSoundInstance
                .forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            screen.chosen = pack;
            // Choosing a pack also switches shaders on.
            screen.enabled = true;
            return true;
        }
    }

    /** A full-width message row, shown when no tile does. */
    private final class Notice extends Row {
        private final Component text;

        Notice(Component text) {
            this.text = text;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                   boolean entryHovered, float partialTick) {
            Font font = GameShadersScreen.this.font;
            // The message is wrapped 16 px narrower than the row and centred line by line, 10 px
            // apart.
            int y = getY() + 12;
            for (var line : font.split(this.text, getWidth() - 16)) {
                graphics.text(font, line, getX() + (getWidth() - font.width(line)) / 2, y,
                    ConfigStyle.colors().textMuted(), false);
                y += 10;
            }
        }
    }

    // === Internal widgets ===

    private static abstract class Row extends ContainerObjectSelectionList.Entry<Row> {
        @Override
        public List<? extends GuiEventListener> children() {
            // Rows hold no child widgets and offer nothing for narration; tiles handle their own
            // clicks.
            return List.of();
        }

        @Override
        public List<? extends NarratableEntry> narratables() {
            return List.of();
        }
    }

    /** The tile list: no background or separators of its own, and a thin accent scrollbar. */
    private static final class Rows extends ContainerObjectSelectionList<Row> {
        Rows(Minecraft minecraft, int width, int height, int y) {
            // Every row is TILE_HEIGHT + 6 = 76 px high; tiles are drawn 3 px down, which leaves a
            // 6 px gap between rows.
            super(minecraft, width, height, y, TILE_HEIGHT + 6);
        }

        public int getRowWidth() {
            // fill() uses this width to work out the column count, so it must stay in step with
            // how tiles are laid out.
            return this.width - 12;
        }

        public int getRowLeft() {
            return getX() + 3;
        }

        @Override
        protected int scrollBarX() {
            return getRight() - 5;
        }

        void setRows(List<Row> rows) {
            // Replaces every entry, each at the same 76 px height.
            clearEntries();
            for (Row row : rows) {
                addEntry(row, TILE_HEIGHT + 6);
            }
        }

        @Override
        protected void extractListBackground(GuiGraphicsExtractor graphics) {}

        @Override
        protected void extractListSeparators(GuiGraphicsExtractor graphics) {}

        @Override
        protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            // The accent bar is drawn only when the rows overflow the list's height.
            if (!scrollable()) {
                return;
            }
            ConfigStyle.rect(graphics, scrollBarX(), scrollBarY(), 3, scrollerHeight(),
                ConfigStyle.withAlpha(ConfigStyle.accent(), 176));
        }
    }
}
