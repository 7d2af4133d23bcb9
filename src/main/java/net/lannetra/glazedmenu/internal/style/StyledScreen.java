package net.lannetra.glazedmenu.internal.style;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The base of the full Glazed screens: a centred frame with a top bar for the title and the header's
 * controls, a body, and an optional bottom bar for the buttons, over the themed backdrop.
 * <p>
 * Subclasses lay out their widgets with the frame's measures and draw what lies under the widgets in
 * {@link #extractPanels}, calling it on the super class first.
 * </p>
 */
public abstract class StyledScreen extends Screen {
    private static final int MARGIN = 8;
    /**
     * A 1000-wide screen gets a 720-wide frame at x 140. A 400-wide screen gets 384 at x 8.
     */
    private static final int MAX_FRAME_WIDTH = 720;
    private static final int BAR_HEIGHT = 28;
    private static final int GAP = 6;
    private static final int TITLE_ICON = 12;

    protected final ConfigTheme theme;

    /**
     * Set by leave and never cleared.
     */
    private boolean leaving;

    protected StyledScreen(Component title, ConfigTheme theme) {
        super(title);
        this.theme = theme;
    }

    /** Paints the icon for a title at a size; returns whether it painted one. */
    @FunctionalInterface
    public interface TitleIcon {
        boolean draw(GuiGraphicsExtractor graphics, int x, int y, int size);
    }

    // The light/dark switch

    /** A square button switching the settings between dark and light mode; fits any screen. */
    public static FlatButton modeToggle() {
        return new ModeToggle();
    }

    /** Adds the mode switch at x, in the top bar. */
    protected FlatButton addModeToggle(int x) {
        FlatButton toggle = addRenderableWidget(modeToggle());
        // A 20-high button in the 28-high bar sits 4 pixels down, at y 12.
        toggle.setPosition(x, topBarWidgetY(FlatButton.HEIGHT));
        return toggle;
    }

    /** Adds the mode switch at the top bar's right end, the gap from the frame's edge. */
    protected FlatButton addModeToggleAtEnd(int gap) {
        return addModeToggle(frameLeft() + frameWidth() - gap - FlatButton.HEIGHT);
    }

    /** The mode switch: shows the mode it switches to, and follows the setting however it changes. */
    private static final class ModeToggle extends FlatButton {
        ModeToggle() {
            // After switching, the face is updated at once rather than on the next draw.
            super(FlatButton.HEIGHT, FlatButton.HEIGHT, Component.empty(), button -> {
                boolean dark = GlazedSettings.themeMode() == ConfigTheme.Mode.DARK;
                GlazedSettings.setThemeMode(dark ? ConfigTheme.Mode.LIGHT : ConfigTheme.Mode.DARK);
                ((ModeToggle) button).follow();
            });
            // The label starts empty and follow fills it. Shown as an icon only, the label serves
            // as narration.
            showIconOnly();
            follow();
        }

        /** The mode the face shows; null before the first showing. */
        private ConfigTheme.@Nullable Mode shown;

        private void follow() {
            ConfigTheme.Mode mode = GlazedSettings.themeMode();
            // When the mode is unchanged, nothing is rebuilt, so drawing every frame creates no
            // new tooltips.
            if (mode == this.shown) {
                return;
            }
            this.shown = mode;
            boolean dark = mode == ConfigTheme.Mode.DARK;
            // The button names and pictures the mode it switches to: in dark mode it shows the sun
            // and "Light mode".
            setMessage(dark
                    ? Component.translatableWithFallback("glazedmenu.mode.light", "Light mode")
                    : Component.translatableWithFallback("glazedmenu.mode.dark", "Dark mode"));
            withIcon(dark ? ConfigIcons.SUN : ConfigIcons.MOON);
            tooltip(dark
                    ? Component.translatableWithFallback("glazedmenu.mode.light.tooltip", "Switch to light mode")
                    : Component.translatableWithFallback("glazedmenu.mode.dark.tooltip", "Switch to dark mode"));
        }

        @Override
        protected void extractButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Following before each draw picks up mode changes made anywhere else.
            follow();
            super.extractButton(graphics, mouseX, mouseY, partialTick);
        }
    }

    // The frame's measures

    protected int frameWidth() {
        return Math.min(this.width - 2 * MARGIN, MAX_FRAME_WIDTH);
    }

    protected int frameLeft() {
        return (this.width - frameWidth()) / 2;
    }

    protected int topBarY() {
        return MARGIN;
    }

    protected int topBarHeight() {
        return BAR_HEIGHT;
    }

    /** The y that centres a widget of the height in the top bar. */
    protected int topBarWidgetY(int widgetHeight) {
        return topBarY() + (topBarHeight() - widgetHeight) / 2;
    }

    protected int bodyTop() {
        return topBarY() + topBarHeight() + GAP;
    }

    protected int bodyBottom() {
        // Without a bottom bar the body runs down to the margin.
        return hasBottomBar() ? bottomBarY() - GAP : this.height - MARGIN;
    }

    protected boolean hasBottomBar() {
        return true;
    }

    protected int bottomBarY() {
        return this.height - MARGIN - BAR_HEIGHT;
    }

    /** The y of a standard button in the bar starting at the y. */
    protected int barWidgetY(int barY) {
        // A 20-high button in a 28-high bar sits 4 pixels below the bar's top.
        return barY + (BAR_HEIGHT - FlatButton.HEIGHT) / 2;
    }

    // Leaving

    /** The screen this one returns to. */
    protected @Nullable Screen parentScreen() {
        return null;
    }

    /** Leaves for the next screen. */
    protected void leave(@Nullable Screen next) {
        this.leaving = true;
        this.minecraft.gui.setScreen(next);
    }

    /** Whether this screen has been left and is no longer the one shown, so input is not for it. */
    protected boolean isLeaving() {
        // True only after leave and once another screen is shown. Leaving alone doesn't count
        // while this screen is still current.
        return this.leaving && this.minecraft.gui.screen() != this;
    }

    @Override
    public void onClose() {
        leave(parentScreen());
    }

    // Drawing

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ConfigStyle.use(this.theme);
        // The theme's background effects are drawn inside the backdrop.
        ConfigStyle.background(graphics, this.width, this.height,
                () -> ThemeEffects.background(graphics, this.width, this.height, mouseX, mouseY, partialTick));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The theme is selected again every frame. Panels go under the widgets and foreground
        // effects go over them.
        ConfigStyle.use(this.theme);
        extractPanels(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ThemeEffects.foreground(graphics, this.width, this.height, mouseX, mouseY, partialTick);
    }

    /** Draws what lies under the widgets: here the top bar and the bottom bar. */
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ConfigStyle.bar(graphics, frameLeft(), topBarY(), frameWidth(), topBarHeight());
        // A 1-pixel brand line along the top bar's bottom edge, partly transparent.
        GlazedBrand.fill(graphics, frameLeft() + 1, topBarY() + topBarHeight() - 1, frameWidth() - 2, 1, 0x90);
        if (hasBottomBar()) {
            ConfigStyle.bar(graphics, frameLeft(), bottomBarY(), frameWidth(), BAR_HEIGHT);
        }
    }

    /** The title in the top bar, at its left, cut to the width. */
    protected void extractTitle(GuiGraphicsExtractor graphics, Component title, int maxWidth) {
        // This painter draws nothing, so the title starts at the bar's left without an indent.
        extractTitle(graphics, title, maxWidth, (g, x, y, size) -> false);
    }

    /** The title in the top bar after the icon the painter draws, all within the width. */
    protected void extractTitle(GuiGraphicsExtractor graphics, Component title, int maxWidth, TitleIcon icon) {
        int x = frameLeft() + 8;
        int right = x + maxWidth;
        // The 12-pixel icon sits 8 pixels down in the bar. The title shifts 18 pixels only if an
        // icon was drawn, and its right edge stays fixed.
        if (icon.draw(graphics, x, topBarY() + (topBarHeight() - TITLE_ICON) / 2, TITLE_ICON)) {
            x += TITLE_ICON + 6;
        }
        ConfigStyle.titleText(graphics, this.font, title, x, topBarY() + (topBarHeight() - 8) / 2, right - x,
                ConfigStyle.colors().text());
    }
}
