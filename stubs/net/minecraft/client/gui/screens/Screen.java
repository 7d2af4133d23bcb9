// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the lists of widgets that a screen's init adds, and routes keys, Tab focus and drawing
 * through them; init(width, height) builds the widgets once, and later calls rebuild them through
 * repositionElements.
 */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<NarratableEntry> narratables = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = this.minecraft.font;
    }

    public Component getTitle() {
        return this.title;
    }

    public Component getNarrationMessage() {
        return this.getTitle();
    }

    public Font getFont() {
        return this.font;
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return this.children;
    }

    /** Draws every renderable in the order added; the frame draws the background before this. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(this.renderables)) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (this.minecraft == null || this.minecraft.level == null) {
            this.extractPanorama(graphics, partialTick);
        }
        this.extractBlurredBackground(graphics);
        this.extractMenuBackground(graphics);
    }

    /**
     * This body is empty in this stub, so no panorama is drawn when no level is loaded, unlike the
     * game's screen, which draws its rotating title panorama here.
     */
    protected void extractPanorama(GuiGraphicsExtractor graphics, float partialTick) {
    }

    protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {
        graphics.blurBeforeThisStratum();
    }

    /**
     * This body is empty in this stub, unlike the game's screen, which draws the menu background
     * texture here.
     */
    protected void extractMenuBackground(GuiGraphicsExtractor graphics) {
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && this.shouldCloseOnEsc()) {
            this.onClose();
            return true;
        }
        if (super.keyPressed(event)) {
            return true;
        }
        // Only Tab moves focus in this stub, stepping through the children in list order. The
        // game's screen also moves focus with the arrow keys.
        if (event.isCycleFocus()) {
            this.cycleFocus(!event.hasShiftDown());
            return true;
        }
        return false;
    }

    /** Moves focus to the next (or previous) active child that can take it. */
    private void cycleFocus(boolean forward) {
        List<? extends GuiEventListener> all = this.children();
        if (all.isEmpty()) {
            return;
        }
        int at = all.indexOf(this.getFocused());
        for (int step = 1; step <= all.size(); step++) {
            int index = Math.floorMod(at + (forward ? step : -step), all.size());
            GuiEventListener candidate = all.get(index);
            if (!(candidate instanceof NarratableEntry entry) || entry.isActive()) {
                this.setFocused(candidate);
                return;
            }
        }
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        this.minecraft.gui.setScreen(null);
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        return this.addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        this.children.add(widget);
        this.narratables.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        if (widget instanceof Renderable renderable) {
            this.renderables.remove(renderable);
        }
        if (widget instanceof NarratableEntry entry) {
            this.narratables.remove(entry);
        }
        if (this.getFocused() == widget) {
            this.clearFocus();
        }
        this.children.remove(widget);
    }

    protected void clearWidgets() {
        this.renderables.clear();
        this.children.clear();
        this.narratables.clear();
    }

    public void clearFocus() {
        this.setFocused(null);
    }

    /** Sizes the screen and (re)builds its widgets. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = this.minecraft.font;
        this.width = width;
        this.height = height;
        if (!this.initialized) {
            this.init();
            this.setInitialFocus();
        } else {
            this.repositionElements();
        }
        this.initialized = true;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.repositionElements();
    }

    protected void rebuildWidgets() {
        this.clearWidgets();
        this.clearFocus();
        this.init();
        this.setInitialFocus();
    }

    protected void repositionElements() {
        this.rebuildWidgets();
    }

    protected void init() {
    }

    protected void setInitialFocus() {
    }

    protected void setInitialFocus(GuiEventListener listener) {
        this.setFocused(listener);
    }

    public void tick() {
    }

    public void added() {
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    protected void insertText(String text, boolean overwrite) {
    }

    /** Files dropped on the window while this screen is shown. */
    public void onFilesDrop(java.util.List<java.nio.file.Path> paths) {
    }

    /** What vanilla does with a clicked chat link that is not a command: copy, suggest, open. */
    public static void defaultHandleGameClickEvent(ClickEvent event, Minecraft minecraft, @Nullable Screen screen) {
        switch (event) {
            case ClickEvent.CopyToClipboard copy -> minecraft.keyboardHandler.setClipboard(copy.value());
            case ClickEvent.SuggestCommand suggest -> {
                if (screen != null) {
                    screen.insertText(suggest.command(), true);
                }
            }
            case ClickEvent.OpenUrl open -> {
                if (screen != null) {
                    ConfirmLinkScreen.confirmLinkNow(screen, open.uri());
                }
            }
            default -> {
            }
        }
    }
}
