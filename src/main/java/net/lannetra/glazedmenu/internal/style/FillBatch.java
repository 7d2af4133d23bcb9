package net.lannetra.glazedmenu.internal.style;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

/**
 * A deferred set of fills, emitted through the {@link Sink} as a single element instead of one per
 * call.
 * <p>
 * The pose and scissor are captured when the batch is created. Each fill's colors are folded
 * through {@link GuiFade#apply} when the fill is issued. A baking batch additionally keeps the
 * colors as given, so {@link #bake()} yields a {@link Baked} without the fade in it, which can be
 * held and replayed later.
 * </p>
 */
public final class FillBatch implements GuiElementRenderState {

    /**
     * Four values per fill: left, top, right, bottom.
     */
    private int[] edges = new int[64];

    /**
     * Two values per fill: top color and bottom color.
     */
    private int[] colors = new int[32];

    /**
     * The colors as given to the fill, parallel to {@link #colors}; only set for a baking batch.
     */
    private int[] givenColors;

    /**
     * Number of fills stored. Only count * 4 entries of edges and count * 2 of colors are in use.
     */
    private int count;

    private final GuiGraphicsExtractor graphics;

    private final Matrix3x2f pose;

    @Nullable
    private final ScreenRectangle scissor;

    /**
     * The bounds start inverted so the first fill sets them. They stay inverted while the batch is
     * empty.
     */
    private int left = Integer.MAX_VALUE;
    private int top = Integer.MAX_VALUE;
    private int right = Integer.MIN_VALUE;
    private int bottom = Integer.MIN_VALUE;

    @Nullable
    private ScreenRectangle bounds;

    private FillBatch(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
        // This is a copy, so later pose changes on the extractor do not move fills in this batch.
        this.pose = new Matrix3x2f(graphics.pose());
        // The extractor must implement Sink. The scissor is fixed here, not at submit.
        this.scissor = ((Sink) graphics).glazedmenu$scissor();
    }

    public static FillBatch start(GuiGraphicsExtractor graphics) {
        return new FillBatch(graphics);
    }

    /**
     * A batch that also records the colors as given, so it can be {@link #bake() baked}.
     */
    public static FillBatch baking(GuiGraphicsExtractor graphics) {
        FillBatch batch = new FillBatch(graphics);
        // Same length as colors; every growth doubles both, so they stay parallel.
        batch.givenColors = new int[batch.colors.length];
        return batch;
    }

    /**
     * Copies the fills issued so far into a {@link Baked}.
     * <p>
     * Built from the colors as given, so the fade is not baked in and may change between replays.
     * </p>
     *
     * @throws IllegalStateException if this is not a baking batch
     */
    public Baked bake() {
        if (givenColors == null) {
            throw new IllegalStateException("Not a baking batch");
        }
        // Only the used part is copied, so fills added after baking do not reach the Baked. An
        // empty bake keeps the inverted bounds.
        return new Baked(
                Arrays.copyOf(edges, count * 4),
                Arrays.copyOf(givenColors, count * 2),
                count,
                left, top, right, bottom
        );
    }

    /**
     * Replays a {@link #bake() baked} set of fills into this batch.
     * <p>
     * With no fade active and a non-baking batch, the set is copied in whole. Otherwise every fill
     * is added individually, so its colors go through the fade current now.
     * </p>
     */
    public void add(Baked baked) {
        // Stored colors must already be faded, so raw baked colors go straight in only at full
        // fade. A baking batch is excluded because its givenColors would be left unfilled.
        if (GuiFade.get() >= 1.0F && this.givenColors == null && baked.count > 0) {
            int needed = this.count + baked.count;
            if (needed * 4 > this.edges.length) {
                // Grows to at least twice the current fill capacity. With room for 16 fills, 10
                // used and 20 added, needed is 30 and capacity is max(30, 32) = 32.
                int capacity = Math.max(needed, this.edges.length / 2);
                this.edges = Arrays.copyOf(this.edges, capacity * 4);
                this.colors = Arrays.copyOf(this.colors, capacity * 2);
            }
            System.arraycopy(baked.edges, 0, this.edges, this.count * 4, baked.count * 4);
            System.arraycopy(baked.colors, 0, this.colors, this.count * 2, baked.count * 2);
            this.count = needed;
            // Merging the baked bounds gives the same result as adding each fill singly.
            this.left = Math.min(this.left, baked.left);
            this.top = Math.min(this.top, baked.top);
            this.right = Math.max(this.right, baked.right);
            this.bottom = Math.max(this.bottom, baked.bottom);
            return;
        }

        // Going through add fades each color now and records givenColors for a baking batch.
        for (int i = 0; i < baked.count; i++) {
            int at = i * 4;
            add(baked.edges[at], baked.edges[at + 1], baked.edges[at + 2], baked.edges[at + 3],
                    baked.colors[i * 2], baked.colors[i * 2 + 1]);
        }
    }

    /**
     * A set of fills taken from a baking {@link FillBatch}: four edges and two colors per fill.
     *
     * @param left   the smallest x any fill reaches
     * @param top    the smallest y any fill reaches
     * @param right  the largest x any fill reaches
     * @param bottom the largest y any fill reaches
     */
    public record Baked(int[] edges, int[] colors, int count, int left, int top, int right, int bottom) {
    }

    /**
     * The render list an element is submitted to, implemented on {@link GuiGraphicsExtractor}.
     */
    public interface Sink {

        @Nullable
        ScreenRectangle glazedmenu$scissor();

        void glazedmenu$submit(GuiElementRenderState state);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        // Ordering the corners is harmless here because both colors are equal.
        add(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1),
                color, color);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        // Corners are kept as given: colorFrom lands on the y0 edge and colorTo on the y1 edge,
        // even when y0 is below y1.
        add(x0, y0, x1, y1, colorFrom, colorTo);
    }

    private void add(int x0, int y0, int x1, int y1, int topColor, int bottomColor) {
        // Zero-width or zero-height fills draw nothing but would still widen the bounds.
        if (x0 == x1 || y0 == y1) {
            return;
        }

        // The batch is full when edges is. Colors and givenColors double alongside to stay
        // parallel.
        if (count * 4 == edges.length) {
            edges = Arrays.copyOf(edges, edges.length * 2);
            colors = Arrays.copyOf(colors, colors.length * 2);
            if (givenColors != null) {
                givenColors = Arrays.copyOf(givenColors, givenColors.length * 2);
            }
        }

        int at = count * 4;
        edges[at] = x0;
        edges[at + 1] = y0;
        edges[at + 2] = x1;
        edges[at + 3] = y1;

        // Faded when issued, so a later fade change leaves stored fills as they are.
        colors[count * 2] = GuiFade.apply(topColor);
        colors[count * 2 + 1] = GuiFade.apply(bottomColor);

        if (givenColors != null) {
            givenColors[count * 2] = topColor;
            givenColors[count * 2 + 1] = bottomColor;
        }
        count++;

        left = Math.min(left, Math.min(x0, x1));
        top = Math.min(top, Math.min(y0, y1));
        right = Math.max(right, Math.max(x0, x1));
        bottom = Math.max(bottom, Math.max(y0, y1));
    }

    /**
     * Hands the fills to the sink as one element. Nothing is done for an empty batch.
     */
    public void submit() {
        // This also keeps the inverted bounds away from right - left, which would overflow.
        if (count == 0) {
            return;
        }

        // The bounds are local until transformed by the captured pose, then clipped to the scissor
        // when one was captured.
        ScreenRectangle area = new ScreenRectangle(
                left, top, right - left, bottom - top
        ).transformMaxBounds(pose);
        bounds = scissor != null ? scissor.intersection(area) : area;

        ((Sink) graphics).glazedmenu$submit(this);
    }

    @Override
    public void buildVertices(VertexConsumer consumer) {
        Matrix3x2fc pose = this.pose;
        for (int i = 0; i < count; i++) {
            int at = i * 4;
            int x0 = edges[at];
            int y0 = edges[at + 1];
            int x1 = edges[at + 2];
            int y1 = edges[at + 3];
            int top = colors[i * 2];
            int bottom = colors[i * 2 + 1];

            // One quad per fill: the y0 corners take the top color and the y1 corners the bottom.
            consumer.addVertexWith2DPose(pose, x0, y0).setColor(top);
            consumer.addVertexWith2DPose(pose, x0, y1).setColor(bottom);
            consumer.addVertexWith2DPose(pose, x1, y1).setColor(bottom);
            consumer.addVertexWith2DPose(pose, x1, y0).setColor(top);
        }
    }

    @Override
    public RenderPipeline pipeline() {
        return RenderPipelines.GUI;
    }

    @Override
    public TextureSetup textureSetup() {
        return TextureSetup.noTexture();
    }

    @Override
    @Nullable
    public ScreenRectangle scissorArea() {
        return scissor;
    }

    @Override
    @Nullable
    public ScreenRectangle bounds() {
        // Null until submit has run.
        return bounds;
    }
}
