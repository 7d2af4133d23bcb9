// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Collects what a frame draws. Only text is kept ({@link #texts()}): each string with its on-screen
 * position after the pose, unless it falls wholly outside the current scissor or is fully transparent.
 * Fills, gradients, blits and items record nothing.
 */
public class GuiGraphicsExtractor {
    private final GuiRenderState guiRenderState;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();
    private final int guiWidth;
    private final int guiHeight;
    public final int mouseX;
    public final int mouseY;
    @Nullable
    private List<FormattedCharSequence> deferredTooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(GuiRenderState guiRenderState, int guiWidth, int guiHeight, int mouseX, int mouseY) {
        this.guiRenderState = guiRenderState;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this(new GuiRenderState(), guiWidth, guiHeight, -1, -1);
    }

    /** One text drawn in this frame, at its screen position. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    /** The texts drawn so far, then the tooltip's lines if one is set for this frame. */
    public List<DrawnText> texts() {
        if (this.deferredTooltip == null) {
            return Collections.unmodifiableList(this.texts);
        }
        List<DrawnText> all = new ArrayList<>(this.texts);
        int y = this.tooltipY - 12;
        for (FormattedCharSequence line : this.deferredTooltip) {
            all.add(new DrawnText(FormattedCharSequence.plain(line), this.tooltipX + 12, y, 0xFFFFFFFF));
            y += 10;
        }
        return all;
    }

    public int guiWidth() {
        return this.guiWidth;
    }

    public int guiHeight() {
        return this.guiHeight;
    }

    public Matrix3x2fStack pose() {
        return this.pose;
    }

    public void nextStratum() {
        this.guiRenderState.nextStratum();
    }

    /**
     * In Minecraft this requests a blur of what was drawn before this stratum; the stub does
     * nothing.
     */
    public void blurBeforeThisStratum() {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        ScreenRectangle area = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformAxisAligned(this.pose);
        ScreenRectangle outer = this.scissors.peekLast();
        if (outer != null) {
            ScreenRectangle both = area.intersection(outer);
            area = both != null ? both : ScreenRectangle.empty();
        }
        this.scissors.addLast(area);
    }

    public void disableScissor() {
        if (this.scissors.pollLast() == null) {
            throw new IllegalStateException("Scissor stack underflow");
        }
    }

    public boolean containsPointInScissor(int x, int y) {
        ScreenRectangle area = this.scissors.peekLast();
        return area == null || area.containsPoint(x, y);
    }

    // Shapes and images: nothing is recorded.

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight, int color) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void fakeItem(ItemStack stack, int x, int y) {
    }

    // Text: recorded.

    public void text(Font font, @Nullable String text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            this.record(text, x, y, color, font.width(text));
        }
    }

    public void text(Font font, @Nullable String text, int x, int y, int color) {
        this.text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        this.record(FormattedCharSequence.plain(text), x, y, color, font.width(text));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        this.text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        this.text(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        this.text(font, text, x, y, color, true);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        this.text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        FormattedCharSequence sequence = text.getVisualOrderText();
        this.text(font, sequence, x - font.width(sequence) / 2, y, color);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        this.setTooltipForNextFrame(font, List.of(text.getVisualOrderText()), x, y);
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        this.setTooltipForNextFrame(lines, x, y);
    }

    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int x, int y) {
        this.deferredTooltip = List.copyOf(lines);
        this.tooltipX = x;
        this.tooltipY = y;
    }

    /** A collector that draws the texts it is given, with the current pose and scissor. */
    public ActiveTextCollector textRenderer() {
        return this.textRenderer(HoveredTextEffects.NONE);
    }

    public ActiveTextCollector textRenderer(HoveredTextEffects effects) {
        return new Drawer(this, effects);
    }

    void record(String text, int x, int y, int color, int width) {
        if ((color >>> 24) == 0 || text.isEmpty()) {
            return;
        }
        Vector2f at = this.pose.transformPosition(x, y, new Vector2f());
        int left = Math.round(at.x);
        int top = Math.round(at.y);
        ScreenRectangle area = this.scissors.peekLast();
        if (area != null) {
            Vector2f end = this.pose.transformPosition(x + width, y + 9, new Vector2f());
            ScreenRectangle box = new ScreenRectangle(left, top, Math.max(1, Math.round(end.x) - left), Math.max(1, Math.round(end.y) - top));
            if (!box.overlaps(area)) {
                return;
            }
        }
        this.texts.add(new DrawnText(text, left, top, color));
    }

    public enum HoveredTextEffects {
        NONE,
        TOOLTIP_AND_CURSOR
    }

    private static final class Drawer implements ActiveTextCollector {
        private final GuiGraphicsExtractor graphics;
        private final ActiveTextCollector.Parameters parameters;

        /**
         * The effects argument is ignored here: hovering never shows a tooltip or changes the
         * cursor, as TOOLTIP_AND_CURSOR does in Minecraft.
         */
        Drawer(GuiGraphicsExtractor graphics, HoveredTextEffects effects) {
            this.graphics = graphics;
            this.parameters = new ActiveTextCollector.Parameters(1.0F);
        }

        @Override
        public ActiveTextCollector.Parameters defaultParameters() {
            return this.parameters;
        }

        @Override
        public void accept(TextAlignment alignment, int anchorX, int y, ActiveTextCollector.Parameters parameters, FormattedCharSequence text) {
            String plain = FormattedCharSequence.plain(text);
            int width = plain.codePointCount(0, plain.length()) * Font.CHAR_WIDTH;
            int left = alignment.calculateLeft(anchorX, width);
            if (parameters.opacity() <= 0.0F) {
                return;
            }
            int alpha = Math.max(1, Math.round(parameters.opacity() * 255.0F));
            // Records every text as white, with only the alpha taken from the opacity (0.5 gives
            // 128), while Minecraft draws each character in its style's colour.
            this.graphics.record(plain, left, y, (alpha << 24) | 0xFFFFFF, width);
        }
    }
}
