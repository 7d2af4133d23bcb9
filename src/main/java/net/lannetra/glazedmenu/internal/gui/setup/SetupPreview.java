/*
 * Paints small animated mock-ups of menu screens into a pixel rectangle, in both the glazed style
 * and a plain beveled vanilla style, using coordinates given as fractions of that rectangle. Every
 * screen routine takes a Mock, which carries the graphics target, the rectangle, an elapsed time
 * and the color scheme read when the Mock is built. Each routine first lays down a backdrop
 * (scene, glazedScene, vanillaScene or popup) and then stacks widget primitives in painter's
 * order, so later calls cover earlier ones. Flat fills collect in one FillBatch shared by all Mock
 * methods, but primary and glyph draw straight to the graphics, so they flush that batch first to
 * keep earlier fills beneath them. Fills queued after the last direct draw stay pending until
 * flush() is called on the Mock. Motion is computed from the time value alone, mostly through
 * glide(), with no stored animation state.
 */
package net.lannetra.glazedmenu.internal.gui.setup;

import net.lannetra.glazedmenu.api.config.ConfigColorScheme;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FillBatch;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.jetbrains.annotations.Nullable;

/**
 * Lightweight replicas of GlazedMenu and vanilla screens.
 * Sizes are fractions of the mock's own area.
 */
final class SetupPreview {
    /**
     * Only holds static drawing routines plus the nested Mock, so it is never instantiated.
     */
    private SetupPreview() {}

    /**
     * Palette of ARGB block colors, indexed modulo its length by icon(), the chat name bars, the
     * language swatches and the shader previews, and always passed through GlazedBrand.identity
     * before use.
     */
    private static final int[] ICONS = {
            0xFF8B6CF6, 0xFF4FC3F7, 0xFF4CB86A, 0xFFF07A3A,
            0xFFE86BA8, 0xFFF6B04A, 0xFF6C86F8
    };

    /**
     * Drawing context for one mock: maps fractions of its rectangle to pixels and offers widget
     * primitives that all share one lazily created FillBatch. A Mock lives for one paint pass; its
     * colors and time are fixed at construction.
     */
    static final class Mock {
        /**
         * Target for both the batched fills and the direct draws made by primary and glyph.
         */
        final GuiGraphicsExtractor graphics;
        /**
         * Pixel rectangle of the mock; horizontal fractions scale by width and vertical fractions
         * by height, so the same fraction means different pixel lengths on each axis unless
         * converted with height / width.
         */
        final int x;
        final int y;
        final int width;
        final int height;
        /**
         * Elapsed time in seconds, used as the clock for every animation (glide periods, blinking,
         * pulses, cycling toggles).
         */
        final float time;
        /**
         * Scheme captured once, so every widget in one mock uses the same colors even if the
         * configured scheme changes mid-paint.
         */
        final ConfigColorScheme colors;
        /**
         * Null until the first fill is requested and again after each flush, so a new batch starts
         * after every direct draw.
         */
        @Nullable private FillBatch fills;

        Mock(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float time) {
            this.graphics = graphics;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.time = time;
            this.colors = ConfigStyle.colors();
        }

        /**
         * Creates the batch on first use; every primitive goes through here rather than the field,
         * so none can see a null batch.
         */
        FillBatch fills() {
            if (fills == null) fills = FillBatch.start(graphics);
            return fills;
        }

        /** Submit flat fills before anything draws over the buffer. */
        void flush() {
            if (fills != null) fills.submit();
            fills = null;
        }

        /**
         * Rounds each edge separately rather than rounding a width, so two boxes sharing a
         * fractional edge meet on the same pixel. Example: x 10, width 200, fraction 0.25 gives 10
         * + 50 = 60.
         */
        int px(float fraction) {
            return x + Math.round(fraction * width);
        }

        int py(float fraction) {
            return y + Math.round(fraction * height);
        }

        /**
         * Edges are converted individually through px/py, e.g. width 200 and fx 0.1, fw 0.2 fill
         * from x + 20 to x + 60.
         */
        void fill(float fx, float fy, float fw, float fh, int color) {
            fills().fill(px(fx), py(fy), px(fx + fw), py(fy + fh), color);
        }

        /**
         * Same edge rounding as fill, but passes a left/top plus pixel size to ConfigStyle.rect;
         * the size is the difference of the rounded edges so a box lines up exactly with a fill of
         * the same fractions.
         */
        void box(float fx, float fy, float fw, float fh, int color) {
            int left = px(fx);
            int top = py(fy);
            ConfigStyle.rect(fills(), left, top, px(fx + fw) - left, py(fy + fh) - top, color);
        }

        /**
         * Draws four one-pixel strips that leave out the four corner pixels: top and bottom run
         * from left + 1 to right - 1 and the sides skip the first and last rows, so no pixel is
         * painted twice and translucent colors don't darken at the corners.
         */
        void outline(float fx, float fy, float fw, float fh, int color) {
            int left = px(fx);
            int top = py(fy);
            int right = px(fx + fw);
            int bottom = py(fy + fh);
            fills().fill(left + 1, top, right - 1, top + 1, color);
            fills().fill(left + 1, bottom - 1, right - 1, bottom, color);
            fills().fill(left, top + 1, left + 1, bottom - 1, color);
            fills().fill(right - 1, top + 1, right, bottom - 1, color);
        }

        /** Glass panel: translucent fill, thin border, accent top edge. */
        void glass(float fx, float fy, float fw, float fh) {
            box(fx, fy, fw, fh, colors.panel());
            outline(fx, fy, fw, fh, colors.panelBorder());
            fills().fill(px(fx) + 1, py(fy), px(fx + fw) - 1, py(fy) + 1,
                    ConfigStyle.withAlpha(ConfigStyle.accent(), 192));
        }

        /** A glass bar with a thin border. */
        void bar(float fx, float fy, float fw, float fh) {
            box(fx, fy, fw, fh, colors.bar());
            outline(fx, fy, fw, fh, colors.panelBorder());
        }

        /**
         * Same shape as bar() but with the scheme's button color; used for secondary buttons, tabs
         * and card backgrounds.
         */
        void button(float fx, float fy, float fw, float fh) {
            box(fx, fy, fw, fh, colors.button());
            outline(fx, fy, fw, fh, colors.panelBorder());
        }

        /** A primary button: brand gradient, no outline. */
        void primary(float fx, float fy, float fw, float fh) {
            int left = px(fx);
            int top = py(fy);
            flush();
            GlazedBrand.fill(graphics, left, top, px(fx + fw) - left, py(fy + fh) - top, 255, 0.2F);
        }

        /** A horizontal text bar; height scales off the panel. */
        void text(float fx, float fy, float fw, int color) {
            int thickness = Math.max(1, Math.round(height * 0.022F));
            fills().fill(px(fx), py(fy), px(fx + fw), py(fy) + thickness, color);
        }

        /**
         * Default body-text bar: the scheme's dim text color at alpha 176.
         */
        void text(float fx, float fy, float fw) {
            text(fx, fy, fw, ConfigStyle.withAlpha(colors.textDim(), 176));
        }

        /** A brighter bar for titles/headings. */
        void title(float fx, float fy, float fw) {
            int thickness = Math.max(2, Math.round(height * 0.034F));
            fills().fill(px(fx), py(fy), px(fx + fw), py(fy) + thickness, colors.text());
        }

        /** A title with a thin accent mark on its left. */
        void heading(float fx, float fy, float fw) {
            int thickness = Math.max(2, Math.round(height * 0.034F));
            fills().fill(px(fx), py(fy) - 1, px(fx) + 1, py(fy) + thickness + 1, ConfigStyle.accent());
            title(fx + 0.015F, fy, fw);
        }

        /** A colored block with a top gloss. */
        void icon(float fx, float fy, float size, int which) {
            int side = Math.max(2, Math.round(size * height));
            int left = px(fx);
            int top = py(fy);
            int color = GlazedBrand.identity(ICONS[Math.floorMod(which, ICONS.length)]);
            ConfigStyle.rect(fills(), left, top, side, side, ConfigStyle.withAlpha(color, 216));
            fills().fill(left + 1, top + 1, left + side - 1, top + Math.max(1, side / 3),
                    ConfigStyle.withAlpha(0xFFFFFFFF, 48));
        }

        /** An icon centered on a point. */
        void glyph(ConfigIcons.Icon icon, float cx, float cy, float size, int color) {
            int side = Math.max(4, Math.round(size * height));
            flush();
            icon.draw(graphics, px(cx) - side / 2, py(cy) - side / 2, side, color);
        }

        /**
         * Fixed 0.06 by 0.05 track. The knob width converts the track height into a width fraction
         * so the knob is as wide in pixels as the track is tall: width 200, height 100 gives knob
         * 0.05 * 100 / 200 = 0.025, i.e. 5 px. It sits at the right end when on and the left end
         * when off, inset 0.004 horizontally and 0.008 vertically.
         */
        void toggle(float fx, float fy, boolean on) {
            float fw = 0.06F;
            float fh = 0.05F;
            box(fx, fy, fw, fh, on ? ConfigStyle.accent() : colors.toggleOff());
            float knob = fh * height / width;
            box(on ? fx + fw - knob - 0.004F : fx + 0.004F, fy + 0.008F, knob, fh - 0.016F, colors.knob());
        }

        /**
         * The track is 0.014 tall and the accent part covers fw * amount; the knob is 0.016 wide,
         * centered on that position and rising 0.018 above the track. Callers in this class pass
         * amounts between 0.3 and 0.9.
         */
        void slider(float fx, float fy, float fw, float amount) {
            fill(fx, fy, fw, 0.014F, colors.toggleOff());
            fill(fx, fy, fw * amount, 0.014F, ConfigStyle.accent());
            box(fx + fw * amount - 0.008F, fy - 0.018F, 0.016F, 0.05F, colors.knob());
        }

        /** A smooth 0..steps position cycling on a period, for hover/select motion. */
        float glide(int steps, float periodSeconds) {
            float phase = time / periodSeconds;
            int step = (int) phase;
            float t = Math.clamp((phase - step - 0.7F) / 0.3F, 0.0F, 1.0F);
            t = t * t * (3.0F - 2.0F * t);
            return (step % steps + t) % steps;
        }

        /** A glass accent block gliding between rows at the glide() position. */
        void glideRow(float fx, float rowsTop, float rowWidth, float rowHeight, float rowStep, int rows, float periodSeconds) {
            float at = glide(rows, periodSeconds);
            // Translucent tint over the row (alpha 56) plus a solid accent bar 0.006 wide on its
            // left, inset 0.01 from top and bottom.
            box(fx, rowsTop + at * rowStep, rowWidth, rowHeight, ConfigStyle.withAlpha(ConfigStyle.accent(), 56));
            fill(fx, rowsTop + at * rowStep + 0.01F, 0.006F, rowHeight - 0.02F, ConfigStyle.accent());
        }

        // ---- Vanilla (black-bordered beveled widget style) ----

        void vanillaButton(float fx, float fy, float fw, float fh) {
            int left = px(fx);
            int top = py(fy);
            int right = px(fx + fw);
            int bottom = py(fy + fh);
            fills().fill(left, top, right, bottom, 0xFF000000);
            fills().fill(left + 1, top + 1, right - 1, bottom - 1, 0xFF6F6F6F);
            fills().fill(left + 1, top + 1, right - 1, top + 2, 0xFFA5A5A5);
            fills().fill(left + 1, bottom - 2, right - 1, bottom - 1, 0xFF4A4A4A);
            int label = Math.round((right - left) * 0.4F);
            int center = (left + right) / 2;
            int middle = (top + bottom) / 2;
            fills().fill(center - label / 2, middle - 1, center + label / 2, middle + Math.max(1, Math.round(height * 0.02F)) - 1, 0xFFE0E0E0);
        }

        /**
         * Centers a text bar on cx by starting half its width to the left.
         */
        void vanillaText(float cx, float fy, float fw, int color) {
            text(cx - fw / 2.0F, fy, fw, color);
        }

        /**
         * Full-width dark translucent band with a thin light strip on its top and bottom edges,
         * used as the scrolling list area of vanilla screens.
         */
        void vanillaList(float fy, float fh) {
            fill(0.0F, fy, 1.0F, fh, 0x66000000);
            fill(0.0F, fy, 1.0F, 0.006F, 0x50FFFFFF);
            fill(0.0F, fy + fh - 0.006F, 1.0F, 0.006F, 0x50FFFFFF);
        }

        /**
         * Gray fill with a black fill inset by one pixel, leaving a one-pixel gray border.
         */
        void vanillaField(float fx, float fy, float fw, float fh) {
            fill(fx, fy, fw, fh, 0xFFA0A0A0);
            int left = px(fx);
            int top = py(fy);
            fills().fill(left + 1, top + 1, px(fx + fw) - 1, py(fy + fh) - 1, 0xFF000000);
        }
    }

    /**
     * Shared outdoor backdrop: two vertical gradients meeting at 0.62, a band over the join, six
     * staggered two-part shapes and a block near the top right. Odd indices are nudged right by
     * 0.04, so the shapes start at 0.06, 0.27, 0.40, 0.61, 0.74 and 0.95.
     */
    static void scene(Mock m, int dim) {
        m.fills().fillGradient(m.x, m.y, m.x + m.width, m.py(0.62F), 0xFF6D9BD8, 0xFFBFD8F0);
        m.fill(0.0F, 0.55F, 1.0F, 0.08F, 0xFF7FA0B8);
        m.fills().fillGradient(m.x, m.py(0.62F), m.x + m.width, m.y + m.height, 0xFF5E9442, 0xFF3D6A2C);
        for (int i = 0; i < 6; i++) {
            float tx = 0.06F + i * 0.17F + (i % 2) * 0.04F;
            m.fill(tx + 0.02F, 0.52F, 0.012F, 0.12F, 0xFF5A3E26);
            m.fill(tx, 0.42F, 0.052F, 0.12F, 0xFF2F6B2A);
        }
        m.fill(0.84F, 0.12F, 0.07F, 0.11F, 0xFFFFF4C4);
        // dim becomes the alpha byte of black, e.g. 0x90 gives 0x90000000; zero skips the overlay.
        // Callers pass values up to 0x90, which keeps the shift inside the alpha byte.
        if (dim > 0) m.fill(0.0F, 0.0F, 1.0F, 1.0F, dim << 24);
    }

    /** The scene under the scheme's backdrop tint, like a GlazedMenu background. */
    static void glazedScene(Mock m) {
        scene(m, 0);
        m.fill(0.0F, 0.0F, 1.0F, 1.0F, ConfigStyle.withAlpha(m.colors.backdrop(), 112));
    }

    /** A vanilla screen backdrop: a gradient under a half-black dim. */
    static void vanillaScene(Mock m) {
        m.fills().fillGradient(m.x, m.y, m.x + m.width, m.y + m.height, 0xFF5F7FA8, 0xFF47663A);
        m.fill(0.0F, 0.0F, 1.0F, 1.0F, 0x80000000);
    }

    /**
     * Title bar across the top with a heading on the left and a close glyph on the right; with
     * search on it adds a field box, its border, a search glyph and a muted placeholder bar at
     * alpha 144.
     */
    static void topBar(Mock m, boolean search) {
        m.bar(0.03F, 0.04F, 0.94F, 0.1F);
        m.heading(0.05F, 0.075F, 0.14F);
        if (search) {
            m.box(0.58F, 0.06F, 0.3F, 0.06F, m.colors.field());
            m.outline(0.58F, 0.06F, 0.3F, 0.06F, m.colors.fieldBorder());
            m.glyph(ConfigIcons.SEARCH, 0.6F, 0.09F, 0.045F, m.colors.textMuted());
            m.text(0.625F, 0.085F, 0.12F, ConfigStyle.withAlpha(m.colors.textMuted(), 144));
        }
        m.glyph(ConfigIcons.CLOSE, 0.93F, 0.09F, 0.05F, m.colors.textDim());
    }

    /** The shared tab ribbon: tab buttons with the gliding accent underline. */
    static void ribbon(Mock m, float fy, int tabs, float tabWidth) {
        float gap = 0.01F;
        for (int i = 0; i < tabs; i++) {
            float tx = 0.03F + i * (tabWidth + gap);
            m.button(tx, fy, tabWidth, 0.08F);
            // The label bar is 60% of the tab, centered by the 20% margin on its left.
            m.text(tx + tabWidth * 0.2F, fy + 0.035F, tabWidth * 0.6F);
        }
        float at = m.glide(tabs, 2.4F);
        m.fill(0.03F + at * (tabWidth + gap), fy + 0.07F, tabWidth, 0.012F, ConfigStyle.accent());
    }

    /** A list row: icon and two text lines. */
    static void row(Mock m, float fx, float fy, float fw, float fh, int which) {
        m.box(fx, fy, fw, fh, ConfigStyle.withAlpha(m.colors.button(), 96));
        float icon = fh - 0.03F;
        m.icon(fx + 0.01F, fy + 0.015F, icon, which);
        float textX = fx + 0.02F + icon * m.height / m.width;
        m.text(textX, fy + fh * 0.28F, (fw - (textX - fx)) * (0.45F + (which % 3) * 0.1F), m.colors.text());
        m.text(textX, fy + fh * 0.6F, (fw - (textX - fx)) * 0.7F);
    }

    /**
     * Four bars of growing height (0.012, 0.022, 0.032, 0.042) share a bottom edge at fy + 0.042;
     * the first strength bars use the success color and the rest the off color, so strength 4
     * lights all and 0 none.
     */
    static void signal(Mock m, float fx, float fy, int strength) {
        for (int i = 0; i < 4; i++) {
            float h = 0.012F + i * 0.01F;
            m.fill(fx + i * 0.008F, fy + 0.042F - h, 0.005F, h, i < strength
                    ? m.colors.success()
                    : m.colors.toggleOff());
        }
    }

    // ---- Screen mocks ----

    static void modList(Mock m) {
        glazedScene(m);
        topBar(m, true);
        m.primary(0.03F, 0.17F, 0.08F, 0.07F);
        m.button(0.12F, 0.17F, 0.15F, 0.07F);
        m.button(0.28F, 0.17F, 0.13F, 0.07F);
        m.button(0.88F, 0.17F, 0.09F, 0.07F);
        m.glass(0.03F, 0.27F, 0.40F, 0.69F);
        for (int i = 0; i < 6; i++) {
            row(m, 0.04F, 0.29F + i * 0.11F, 0.38F, 0.10F, i);
        }
        // Uses the same top, height, step and count as the row loop above so the highlight lands
        // on the rows.
        m.glideRow(0.04F, 0.29F, 0.38F, 0.10F, 0.11F, 6, 1.8F);
        m.glass(0.45F, 0.27F, 0.52F, 0.69F);
        // Row i shows palette icon i and the detail icon takes (int) glide with the same count and
        // period, so it matches the highlighted row; truncation means it switches only when the
        // highlight has fully arrived.
        m.icon(0.48F, 0.31F, 0.16F, (int) m.glide(6, 1.8F));
        m.title(0.62F, 0.33F, 0.22F);
        m.text(0.62F, 0.40F, 0.14F);
        m.box(0.62F, 0.44F, 0.07F, 0.04F, ConfigStyle.withAlpha(ConfigStyle.accent(), 80));
        m.primary(0.48F, 0.53F, 0.11F, 0.07F);
        for (int i = 0; i < 3; i++) {
            m.button(0.60F + i * 0.12F, 0.53F, 0.11F, 0.07F);
        }
        m.text(0.48F, 0.66F, 0.44F);
        m.text(0.48F, 0.71F, 0.40F);
        m.text(0.48F, 0.76F, 0.30F);
        // Accent section label followed by a thin divider on the same line.
        m.text(0.48F, 0.84F, 0.10F, ConfigStyle.accent());
        m.fill(0.60F, 0.85F, 0.34F, 0.004F, m.colors.panelBorder());
        m.text(0.48F, 0.90F, 0.36F);
    }

    /** The title screen with a shelf of action cards and a bottom dock. */
    static void titleShelf(Mock m) {
        scene(m, 0);
        m.primary(0.05F, 0.08F, 0.34F, 0.1F);
        m.text(0.05F, 0.21F, 0.2F, 0xD0FFFFFF);
        float at = m.glide(4, 2.2F);
        for (int i = 0; i < 4; i++) {
            float cx = 0.05F + i * 0.23F;
            float lift = Math.max(0.0F, 1.0F - Math.abs(at - i)) * 0.02F;
            // The first card is always the brand-gradient primary; the others are glass.
            if (i == 0) {
                m.primary(cx, 0.56F - lift, 0.21F, 0.24F);
            } else {
                m.glass(cx, 0.56F - lift, 0.21F, 0.24F);
            }
            m.glyph(i == 0
                            ? ConfigIcons.PLAY
                            : i == 1 ? ConfigIcons.PERSON
                            : i == 2 ? ConfigIcons.SERVER
                            : ConfigIcons.GLOBE,
                    cx + 0.105F, 0.64F - lift, 0.1F, 0xFFFFFFFF);
            m.text(cx + 0.04F, 0.73F - lift, 0.13F, 0xE0FFFFFF);
        }
        m.bar(0.05F, 0.85F, 0.9F, 0.1F);
        // Dock buttons sit at a 0.08 stride and each glyph is centered on its button: 0.07 + 0.035
        // = 0.105.
        var dock = new ConfigIcons.Icon[] {
                ConfigIcons.GEAR,
                ConfigIcons.CONFIGS,
                ConfigIcons.GLOBE,
                ConfigIcons.EYE
        };
        for (int i = 0; i < dock.length; i++) {
            m.button(0.07F + i * 0.08F, 0.865F, 0.07F, 0.07F);
            m.glyph(dock[i], 0.105F + i * 0.08F, 0.9F, 0.05F, m.colors.textDim());
        }
        m.button(0.82F, 0.865F, 0.11F, 0.07F);
        m.glyph(ConfigIcons.EXIT, 0.875F, 0.9F, 0.05F, m.colors.error());
    }

    /** The solid + sidebar menu treatment. */
    static void titleSidebar(Mock m) {
        scene(m, 0);
        m.box(0.0F, 0.0F, 0.34F, 1.0F, m.colors.panel());
        m.fill(0.34F, 0.0F, 0.004F, 1.0F, m.colors.panelBorder());
        m.primary(0.04F, 0.07F, 0.26F, 0.09F);
        m.text(0.04F, 0.19F, 0.16F, m.colors.textDim());
        var entries = new ConfigIcons.Icon[] {
                ConfigIcons.PLAY,
                ConfigIcons.PERSON,
                ConfigIcons.SERVER,
                ConfigIcons.GLOBE,
                ConfigIcons.CONFIGS,
                ConfigIcons.GEAR
        };
        for (int i = 0; i < entries.length; i++) {
            float ry = 0.27F + i * 0.1F;
            // The first entry is drawn as the primary and the rest as plain buttons; the label and
            // glyph colors switch to white for the primary.
            if (i == 0) {
                m.primary(0.03F, ry, 0.28F, 0.08F);
            } else {
                m.button(0.03F, ry, 0.28F, 0.08F);
            }
            m.glyph(entries[i], 0.065F, ry + 0.04F, 0.05F, i == 0 ? 0xFFFFFFFF : m.colors.textDim());
            m.text(0.095F, ry + 0.033F, 0.12F, i == 0 ? 0xFFFFFFFF : m.colors.text());
        }
        // Starts one step below the first entry (0.37 = 0.27 + 0.1) and covers five rows, so the
        // highlight cycles over entries 1 to 5 and never sits on the primary entry.
        m.glideRow(0.03F, 0.37F, 0.28F, 0.08F, 0.1F, 5, 1.6F);
        m.button(0.03F, 0.88F, 0.28F, 0.08F);
        m.glyph(ConfigIcons.EXIT, 0.065F, 0.92F, 0.05F, m.colors.error());
    }

    /**
     * Vanilla title screen: a three-layer logo block, a colored text bar beside it, three
     * full-width buttons, then a row of two half buttons (0.195 + 0.01 gap + 0.195 = 0.4, the full
     * button width) flanked by two small square buttons.
     */
    static void vanillaTitle(Mock m) {
        scene(m, 0x30);
        m.fill(0.24F, 0.10F, 0.52F, 0.14F, 0xFF3A3A3A);
        m.fill(0.25F, 0.11F, 0.50F, 0.12F, 0xFF9C9C9C);
        m.fill(0.25F, 0.11F, 0.50F, 0.03F, 0xFFCFCFCF);
        m.text(0.62F, 0.26F, 0.12F, 0xFFFFFF55);
        for (int i = 0; i < 3; i++) m.vanillaButton(0.3F, 0.4F + i * 0.11F, 0.4F, 0.09F);
        m.vanillaButton(0.3F, 0.76F, 0.195F, 0.09F);
        m.vanillaButton(0.505F, 0.76F, 0.195F, 0.09F);
        m.vanillaButton(0.22F, 0.76F, 0.07F, 0.09F);
        m.vanillaButton(0.71F, 0.76F, 0.07F, 0.09F);
        m.text(0.02F, 0.94F, 0.16F, 0xC0FFFFFF);
        m.text(0.78F, 0.94F, 0.20F, 0xC0FFFFFF);
    }

    /** A glass top bar with a row of lifting tabs docked below. */
    static void pauseDock(Mock m) {
        scene(m, 0x30);
        m.bar(0.03F, 0.04F, 0.94F, 0.12F);
        m.heading(0.05F, 0.085F, 0.12F);
        m.slider(0.6F, 0.095F, 0.14F, 0.6F);
        m.toggle(0.8F, 0.075F, true);
        m.toggle(0.88F, 0.075F, false);
        float start = 0.095F;
        var tabs = new ConfigIcons.Icon[] {
                ConfigIcons.PLAY,
                ConfigIcons.TROPHY,
                ConfigIcons.CHART,
                ConfigIcons.GEAR,
                ConfigIcons.EXIT
        };
        float at = m.glide(5, 1.8F);
        for (int i = 0; i < 5; i++) {
            float tx = start + i * 0.165F;
            float lift = Math.max(0.0F, 1.0F - Math.abs(at - i)) * 0.025F;
            if (i == 0) {
                m.primary(tx, 0.70F - lift, 0.15F, 0.20F);
            } else {
                m.glass(tx, 0.70F - lift, 0.15F, 0.20F);
            }
            // Glyph color: white on the primary tab, the error color on the last tab, dim text on
            // the others.
            m.glyph(tabs[i], tx + 0.075F, 0.77F - lift, 0.08F, i == 0
                    ? 0xFFFFFFFF
                    : i == 4 ? m.colors.error() : m.colors.textDim());
            m.text(tx + 0.035F, 0.85F - lift, 0.08F, i == 0 ? 0xFFFFFFFF : m.colors.textDim());
        }
    }

    /**
     * Heavier dim (0x60) with a centered glass panel holding a wide primary action, a three-by-two
     * grid of cards and a bottom button with an error-colored label.
     */
    static void pauseCards(Mock m) {
        scene(m, 0x60);
        m.glass(0.2F, 0.1F, 0.6F, 0.8F);
        m.heading(0.23F, 0.15F, 0.14F);
        m.primary(0.23F, 0.24F, 0.54F, 0.12F);
        m.glyph(ConfigIcons.PLAY, 0.27F, 0.30F, 0.06F, 0xFFFFFFFF);
        m.text(0.30F, 0.293F, 0.16F, 0xFFFFFFFF);
        var cards = new ConfigIcons.Icon[] {
                ConfigIcons.TROPHY,
                ConfigIcons.CHART,
                ConfigIcons.GEAR,
                ConfigIcons.CONFIGS,
                ConfigIcons.LAN,
                ConfigIcons.CHAT
        };
        for (int i = 0; i < 6; i++) {
            // Column from i % 3 and row from i / 3, so cards 0 to 2 fill the first row and 3 to 5
            // the second.
            float cx = 0.23F + (i % 3) * 0.185F;
            float cy = 0.40F + (i / 3) * 0.19F;
            m.button(cx, cy, 0.17F, 0.17F);
            m.glyph(cards[i], cx + 0.085F, cy + 0.065F, 0.07F, m.colors.textDim());
            m.text(cx + 0.045F, cy + 0.12F, 0.08F);
        }
        float at = m.glide(6, 1.5F);
        // Rounding moves the outline halfway through each glide step; % 6 folds the wrap back to
        // card 0, e.g. at 5.6 rounds to 6 and gives 0.
        int i = Math.round(at) % 6;
        m.outline(0.23F + (i % 3) * 0.185F, 0.40F + (i / 3) * 0.19F, 0.17F, 0.17F, ConfigStyle.accent());
        m.button(0.23F, 0.79F, 0.54F, 0.07F);
        m.text(0.44F, 0.82F, 0.12F, m.colors.error());
    }

    /**
     * Sidebar pause menu: entries start at 0.28 with a 0.1 stride and the glideRow uses the same
     * top and count, so here the highlight covers all five entries; the exit row below uses the
     * error color for glyph and label.
     */
    static void pauseSidebar(Mock m) {
        scene(m, 0x20);
        m.box(0.0F, 0.0F, 0.32F, 1.0F, m.colors.panel());
        m.fill(0.32F, 0.0F, 0.004F, 1.0F, m.colors.panelBorder());
        m.heading(0.04F, 0.07F, 0.14F);
        m.primary(0.03F, 0.16F, 0.26F, 0.09F);
        m.glyph(ConfigIcons.PLAY, 0.065F, 0.205F, 0.05F, 0xFFFFFFFF);
        var entries = new ConfigIcons.Icon[] {
                ConfigIcons.TROPHY,
                ConfigIcons.CHART,
                ConfigIcons.GEAR,
                ConfigIcons.CONFIGS,
                ConfigIcons.LAN
        };
        for (int i = 0; i < entries.length; i++) {
            float ry = 0.28F + i * 0.1F;
            m.button(0.03F, ry, 0.26F, 0.08F);
            m.glyph(entries[i], 0.065F, ry + 0.04F, 0.05F, m.colors.textDim());
            m.text(0.095F, ry + 0.033F, 0.12F, m.colors.text());
        }
        m.glideRow(0.03F, 0.28F, 0.26F, 0.08F, 0.1F, 5, 1.6F);
        m.button(0.03F, 0.88F, 0.26F, 0.08F);
        m.glyph(ConfigIcons.EXIT, 0.065F, 0.92F, 0.05F, m.colors.error());
        m.text(0.095F, 0.913F, 0.12F, m.colors.error());
    }

    /**
     * Vanilla pause screen under a heavy 0x90 dim: a centered title, a full-width button, three
     * rows of paired half buttons (0.215 + 0.01 + 0.215 = 0.44) and a full-width button at the
     * bottom.
     */
    static void vanillaPause(Mock m) {
        scene(m, 0x90);
        m.vanillaText(0.5F, 0.10F, 0.14F, 0xFFFFFFFF);
        m.vanillaButton(0.28F, 0.20F, 0.44F, 0.09F);
        for (int row = 0; row < 3; row++) {
            m.vanillaButton(0.28F, 0.32F + row * 0.11F, 0.215F, 0.09F);
            m.vanillaButton(0.505F, 0.32F + row * 0.11F, 0.215F, 0.09F);
        }
        m.vanillaButton(0.28F, 0.70F, 0.44F, 0.09F);
    }

    /**
     * Settings grid: a six-tab ribbon and a three-by-three grid of glass cards, each with two text
     * bars and a control.
     */
    static void options(Mock m) {
        glazedScene(m);
        topBar(m, true);
        ribbon(m, 0.17F, 6, 0.145F);
        for (int i = 0; i < 9; i++) {
            float cx = 0.03F + (i % 3) * 0.317F;
            float cy = 0.29F + (i / 3) * 0.225F;
            m.glass(cx, cy, 0.30F, 0.20F);
            m.text(cx + 0.02F, cy + 0.045F, 0.14F + (i % 2) * 0.05F, m.colors.text());
            m.text(cx + 0.02F, cy + 0.09F, 0.20F);
            // Middle-column cards get a slider whose amount runs between 0.3 and 0.7 via sin(time
            // * 1.3 + i), the + i giving each card its own phase.
            if (i % 3 == 1) {
                m.slider(cx + 0.02F, cy + 0.15F, 0.25F, 0.3F + 0.4F * (0.5F + 0.5F * (float) Math.sin(m.time * 1.3F + i)));
            } else {
                // Other cards get a toggle that is off when (i + whole 1.6 s periods) % 3 is 0: at
                // time 0 cards 0, 3 and 6 are off; after 1.6 s cards 2, 5 and 8.
                m.toggle(cx + 0.02F, cy + 0.13F, (i + (int) (m.time / 1.6F)) % 3 != 0);
            }
        }
    }

    /**
     * Vanilla options: title, list band, six rows of paired buttons and a done button below the
     * list.
     */
    static void vanillaOptions(Mock m) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.06F, 0.10F, 0xFFFFFFFF);
        m.vanillaList(0.13F, 0.73F);
        for (int i = 0; i < 6; i++) {
            m.vanillaButton(0.20F, 0.17F + i * 0.11F, 0.29F, 0.09F);
            m.vanillaButton(0.51F, 0.17F + i * 0.11F, 0.29F, 0.09F);
        }
        m.vanillaButton(0.33F, 0.89F, 0.34F, 0.08F);
    }

    /**
     * Keyboard layout: four rows where row r has 13 - r keys and is indented by r * 0.03, keys
     * 0.058 wide at a 0.066 stride, followed by a wide key, a split side block and a glass list of
     * three bindings.
     */
    static void controls(Mock m) {
        glazedScene(m);
        topBar(m, true);
        float key = 0.058F;
        // glide(10, ...) gives 0..9, all within row 1's twelve keys, so the lit key always exists.
        int lit = (int) m.glide(10, 0.9F);
        for (int r = 0; r < 4; r++) {
            int count = 13 - r;
            for (int i = 0; i < count; i++) {
                float kx = 0.04F + r * 0.03F + i * (key + 0.008F);
                float ky = 0.20F + r * 0.10F;
                // Fixed pattern picks each key's tint: kind 0 uses the error tint, 1 to 3 the
                // accent tint, the rest the plain button color. Example r 0, i 0 gives 0 (error);
                // r 1, i 1 gives 10 % 9 = 1 (accent).
                int kind = (r * 7 + i * 3) % 9;
                int fill = kind == 0 ? ConfigStyle.withAlpha(m.colors.error(), 144)
                        : kind < 4 ? ConfigStyle.withAlpha(ConfigStyle.accent(), 112) : m.colors.button();
                if (r == 1 && i == lit) fill = ConfigStyle.accent();
                m.box(kx, ky, key, 0.085F, fill);
                m.outline(kx, ky, key, 0.085F, m.colors.panelBorder());
            }
        }
        m.box(0.22F, 0.60F, 0.36F, 0.085F, m.colors.button());
        m.outline(0.22F, 0.60F, 0.36F, 0.085F, m.colors.panelBorder());
        m.box(0.86F, 0.20F, 0.10F, 0.24F, m.colors.button());
        m.fill(0.91F, 0.20F, 0.004F, 0.10F, m.colors.panelBorder());
        m.box(0.865F, 0.205F, 0.04F, 0.09F, ConfigStyle.withAlpha(ConfigStyle.accent(), 112));
        m.glass(0.03F, 0.72F, 0.94F, 0.24F);
        for (int i = 0; i < 3; i++) {
            m.text(0.05F, 0.77F + i * 0.06F, 0.20F, m.colors.text());
            m.box(0.80F, 0.755F + i * 0.06F, 0.14F, 0.045F, m.colors.button());
        }
    }

    /**
     * Key binding screen: a category rail of seven icon rows with a gliding highlight, and a panel
     * of eight binding rows each with a label, a key box and a reset glyph.
     */
    static void keyBinds(Mock m) {
        glazedScene(m);
        topBar(m, true);
        m.glass(0.03F, 0.17F, 0.25F, 0.79F);
        for (int i = 0; i < 7; i++) {
            m.icon(0.045F, 0.20F + i * 0.10F, 0.05F, i);
            m.text(0.08F, 0.215F + i * 0.10F, 0.10F + (i % 3) * 0.03F);
        }
        m.glideRow(0.035F, 0.19F, 0.24F, 0.07F, 0.10F, 7, 2.0F);
        m.glass(0.30F, 0.17F, 0.67F, 0.79F);
        for (int i = 0; i < 8; i++) {
            float ry = 0.20F + i * 0.095F;
            m.text(0.33F, ry + 0.025F, 0.18F + (i % 3) * 0.05F, m.colors.text());
            // Row 3 is fixed as the conflicting binding and gets an error tint and error outline
            // instead of the button color and border.
            boolean conflict = i == 3;
            m.box(0.74F, ry, 0.15F, 0.07F, conflict ? ConfigStyle.withAlpha(m.colors.error(), 96) : m.colors.button());
            m.outline(0.74F, ry, 0.15F, 0.07F, conflict ? m.colors.error() : m.colors.panelBorder());
            m.text(0.785F, ry + 0.03F, 0.06F, m.colors.text());
            m.glyph(ConfigIcons.RESET, 0.925F, ry + 0.035F, 0.045F, m.colors.textMuted());
        }
    }

    /**
     * Vanilla key list: title, list band, six rows each with a label, a binding button and a small
     * reset button, then two bottom buttons.
     */
    static void vanillaKeyList(Mock m) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.06F, 0.12F, 0xFFFFFFFF);
        m.vanillaList(0.13F, 0.73F);
        for (int i = 0; i < 6; i++) {
            float ry = 0.16F + i * 0.115F;
            m.text(0.20F, ry + 0.035F, 0.18F, 0xFFFFFFFF);
            m.vanillaButton(0.55F, ry, 0.18F, 0.09F);
            m.vanillaButton(0.74F, ry, 0.08F, 0.09F);
        }
        m.vanillaButton(0.20F, 0.89F, 0.29F, 0.08F);
        m.vanillaButton(0.51F, 0.89F, 0.29F, 0.08F);
    }

    /**
     * World list (servers false) or server list (servers true): a glass list on the left and a
     * detail panel with a preview gradient and actions on the right.
     */
    static void worlds(Mock m, boolean servers) {
        glazedScene(m);
        topBar(m, true);
        m.glass(0.03F, 0.17F, 0.52F, 0.79F);
        if (servers) m.text(0.05F, 0.71F, 0.10F, ConfigStyle.accent());
        // The server view shows four rows plus a fifth row set apart lower down; the world view
        // shows six rows with a muted text bar where servers show signal bars.
        int rows = servers ? 4 : 6;
        for (int i = 0; i < rows; i++) {
            // which is i + 1, so list icons start from the second palette color.
            row(m, 0.045F, 0.19F + i * 0.125F, 0.49F, 0.11F, i + 1);
            if (servers) {
                // Strength 4 - (i % 3) cycles 4, 3, 2, 4 down the rows.
                signal(m, 0.49F, 0.22F + i * 0.125F, 4 - (i % 3));
            } else {
                m.text(0.44F, 0.22F + i * 0.125F, 0.08F, m.colors.textMuted());
            }
        }
        // Sits below the accent label at 0.71 and outside the glideRow's rows, so the highlight
        // never reaches it.
        if (servers) row(m, 0.045F, 0.75F, 0.49F, 0.11F, 5);
        m.glideRow(0.045F, 0.19F, 0.49F, 0.11F, 0.125F, rows, 1.9F);
        m.glass(0.57F, 0.17F, 0.40F, 0.79F);
        m.fills().fillGradient(m.px(0.6F), m.py(0.21F), m.px(0.94F), m.py(0.45F), 0xFF6D9BD8, 0xFF5E9442);
        m.outline(0.6F, 0.21F, 0.34F, 0.24F, m.colors.panelBorder());
        m.title(0.6F, 0.50F, 0.20F);
        m.text(0.6F, 0.57F, 0.30F);
        m.text(0.6F, 0.62F, 0.24F);
        m.text(0.6F, 0.67F, 0.27F);
        m.primary(0.6F, 0.76F, 0.34F, 0.08F);
        // The action glyph is centered on the primary button: 0.6 + 0.34 / 2 = 0.77.
        m.glyph(servers ? ConfigIcons.CONNECT
                : ConfigIcons.PLAY, 0.77F, 0.80F, 0.05F, 0xFFFFFFFF);
        m.button(0.6F, 0.86F, 0.165F, 0.07F);
        m.button(0.775F, 0.86F, 0.165F, 0.07F);
    }

    /**
     * Vanilla world or server list; only the world view gets the search field. Four entries each
     * have a thumbnail (the first lighter), two text lines and, for servers, signal bars; a white
     * outline around the first entry marks it as selected.
     */
    static void vanillaWorlds(Mock m, boolean servers) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.05F, 0.14F, 0xFFFFFFFF);
        if (!servers) {
            m.vanillaField(0.30F, 0.10F, 0.40F, 0.065F);
        }
        m.vanillaList(0.19F, 0.60F);
        for (int i = 0; i < 4; i++) {
            float ry = 0.22F + i * 0.14F;
            m.fill(0.24F, ry, 0.075F, 0.12F, i == 0 ? 0xFF7A7A7A : 0xFF555555);
            m.text(0.33F, ry + 0.02F, 0.20F, 0xFFFFFFFF);
            m.text(0.33F, ry + 0.06F, 0.30F, 0xFF909090);
            if (servers) signal(m, 0.72F, ry, 4 - (i % 3));
        }
        m.outline(0.23F, 0.215F, 0.54F, 0.13F, 0xFFFFFFFF);
        // Two button rows: three at a 0.23 stride, then four at a 0.1725 stride, both starting at
        // 0.16.
        for (int i = 0; i < 3; i++) m.vanillaButton(0.16F + i * 0.23F, 0.81F, 0.22F, 0.075F);
        for (int i = 0; i < 4; i++) m.vanillaButton(0.16F + i * 0.1725F, 0.90F, 0.1625F, 0.075F);
    }

    /**
     * Create-world tabs: a three-tab ribbon, a name field, three mode cards with one chosen by
     * glide, two buttons, a side list and a bottom bar with primary and secondary actions.
     */
    static void createWorld(Mock m) {
        glazedScene(m);
        topBar(m, false);
        ribbon(m, 0.17F, 3, 0.18F);
        m.box(0.03F, 0.30F, 0.55F, 0.07F, m.colors.field());
        m.outline(0.03F, 0.30F, 0.55F, 0.07F, m.colors.fieldBorder());
        m.text(0.05F, 0.33F, 0.18F, m.colors.text());
        int chosen = (int) m.glide(3, 2.0F);
        var cards = new ConfigIcons.Icon[] {
                ConfigIcons.PERSON,
                ConfigIcons.STAR,
                ConfigIcons.SKULL
        };
        for (int i = 0; i < 3; i++) {
            float cx = 0.03F + i * 0.19F;
            // The accent tint is drawn before the glass so it sits beneath the panel, and the
            // accent outline after so it sits on top.
            if (i == chosen) m.box(cx, 0.41F, 0.17F, 0.30F, ConfigStyle.withAlpha(ConfigStyle.accent(), 80));
            m.glass(cx, 0.41F, 0.17F, 0.30F);
            if (i == chosen) m.outline(cx, 0.41F, 0.17F, 0.30F, ConfigStyle.accent());
            m.glyph(cards[i], cx + 0.085F, 0.50F, 0.10F, i == 2 ? m.colors.error() : m.colors.text());
            m.text(cx + 0.04F, 0.60F, 0.09F, m.colors.text());
            m.text(cx + 0.03F, 0.65F, 0.11F);
        }
        m.button(0.03F, 0.75F, 0.27F, 0.08F);
        m.button(0.31F, 0.75F, 0.27F, 0.08F);
        m.glass(0.61F, 0.30F, 0.36F, 0.56F);
        for (int i = 0; i < 5; i++) {
            m.icon(0.63F, 0.34F + i * 0.10F, 0.06F, i);
            m.text(0.67F, 0.36F + i * 0.10F, 0.16F + (i % 2) * 0.06F);
        }
        m.bar(0.03F, 0.88F, 0.94F, 0.09F);
        m.primary(0.77F, 0.895F, 0.18F, 0.06F);
        m.button(0.57F, 0.895F, 0.18F, 0.06F);
    }

    /**
     * Vanilla create-world: three tab buttons, separators near top and bottom, a labeled name
     * field, stacked buttons and two bottom buttons.
     */
    static void vanillaCreateWorld(Mock m) {
        vanillaScene(m);
        for (int i = 0; i < 3; i++) m.vanillaButton(0.22F + i * 0.19F, 0.03F, 0.18F, 0.08F);
        m.fill(0.0F, 0.11F, 1.0F, 0.006F, 0x50FFFFFF);
        m.text(0.30F, 0.18F, 0.12F, 0xFFA0A0A0);
        m.vanillaField(0.30F, 0.22F, 0.40F, 0.08F);
        m.vanillaButton(0.30F, 0.36F, 0.40F, 0.09F);
        m.text(0.30F, 0.47F, 0.36F, 0xFFA0A0A0);
        m.vanillaButton(0.30F, 0.53F, 0.40F, 0.09F);
        m.vanillaButton(0.30F, 0.64F, 0.40F, 0.09F);
        m.fill(0.0F, 0.86F, 1.0F, 0.006F, 0x50FFFFFF);
        m.vanillaButton(0.20F, 0.89F, 0.29F, 0.08F);
        m.vanillaButton(0.51F, 0.89F, 0.29F, 0.08F);
    }

    /**
     * Edit-world: name field, a two-by-two grid of action cards with the last one's glyph in the
     * error color and the rest in the accent, a preview panel and a bottom bar with a primary
     * action.
     */
    static void editWorld(Mock m) {
        glazedScene(m);
        topBar(m, false);
        m.box(0.03F, 0.18F, 0.55F, 0.07F, m.colors.field());
        m.outline(0.03F, 0.18F, 0.55F, 0.07F, m.colors.fieldBorder());
        m.text(0.05F, 0.21F, 0.20F, m.colors.text());
        var actions = new ConfigIcons.Icon[] {
                ConfigIcons.FOLDER,
                ConfigIcons.COPY,
                ConfigIcons.RESTART,
                ConfigIcons.TRASH
        };
        for (int i = 0; i < 4; i++) {
            float cx = 0.03F + (i % 2) * 0.28F;
            float cy = 0.30F + (i / 2) * 0.28F;
            m.glass(cx, cy, 0.27F, 0.25F);
            m.glyph(actions[i], cx + 0.05F, cy + 0.07F, 0.07F,
                    i == 3 ? m.colors.error() : ConfigStyle.accent());
            m.text(cx + 0.10F, cy + 0.06F, 0.12F, m.colors.text());
            m.text(cx + 0.03F, cy + 0.14F, 0.20F);
            m.text(cx + 0.03F, cy + 0.18F, 0.16F);
        }
        m.glass(0.61F, 0.18F, 0.36F, 0.68F);
        m.fills().fillGradient(m.px(0.64F), m.py(0.22F), m.px(0.94F), m.py(0.46F), 0xFF6D9BD8, 0xFF5E9442);
        m.title(0.64F, 0.51F, 0.18F);
        for (int i = 0; i < 4; i++) m.text(0.64F, 0.58F + i * 0.06F, 0.22F + (i % 2) * 0.05F);
        m.bar(0.03F, 0.88F, 0.94F, 0.09F);
        m.primary(0.77F, 0.895F, 0.18F, 0.06F);
    }

    /**
     * Vanilla edit-world: title, labeled field, five stacked buttons at a 0.10 stride and two
     * bottom half buttons.
     */
    static void vanillaEditWorld(Mock m) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.07F, 0.12F, 0xFFFFFFFF);
        m.text(0.30F, 0.15F, 0.10F, 0xFFA0A0A0);
        m.vanillaField(0.30F, 0.19F, 0.40F, 0.08F);
        for (int i = 0; i < 5; i++) m.vanillaButton(0.30F, 0.31F + i * 0.10F, 0.40F, 0.085F);
        m.vanillaButton(0.30F, 0.86F, 0.195F, 0.085F);
        m.vanillaButton(0.505F, 0.86F, 0.195F, 0.085F);
    }

    /** Shared modal mock: dimmed scene, panel with drop shadow and accent top. */
    static void popup(Mock m, float fx, float fy, float fw, float fh) {
        glazedScene(m);
        m.fill(0.0F, 0.0F, 1.0F, 1.0F, ConfigStyle.withAlpha(m.colors.backdrop(), 128));
        m.box(fx + 0.010F, fy + 0.015F, fw, fh, 0x66000000);
        m.box(fx, fy, fw, fh, m.colors.popup());
        m.outline(fx, fy, fw, fh, m.colors.panelBorder());
        m.fill(fx + 0.005F, fy, fw - 0.01F, 0.008F, ConfigStyle.accent());
    }

    /**
     * Fixed 0.13 tall server summary used by directConnect and disconnected; text widths scale
     * with fw and the signal bars sit 0.05 from the right edge.
     */
    static void serverStrip(Mock m, float fx, float fy, float fw) {
        m.box(fx, fy, fw, 0.13F, ConfigStyle.withAlpha(m.colors.button(), 128));
        m.icon(fx + 0.01F, fy + 0.015F, 0.10F, 2);
        m.text(fx + 0.09F, fy + 0.035F, fw * 0.35F, m.colors.text());
        m.text(fx + 0.09F, fy + 0.08F, fw * 0.5F);
        // Cast binds before %, so strength is 1 + ((int) (time * 1.5) % 4): it cycles 1 to 4,
        // advancing every 2/3 s.
        signal(m, fx + fw - 0.05F, fy + 0.03F, 1 + (int) (m.time * 1.5F) % 4);
    }

    /**
     * Server edit modal: header glyph and title, two labeled fields where the second one's outline
     * uses the accent, a wide button, a preview panel with cycling signal and primary and
     * secondary buttons at the bottom.
     */
    static void editServer(Mock m) {
        popup(m, 0.12F, 0.10F, 0.76F, 0.80F);
        m.glyph(ConfigIcons.SERVER, 0.165F, 0.160F, 0.05F, ConfigStyle.accent());
        m.title(0.19F, 0.15F, 0.16F);
        for (int i = 0; i < 2; i++) {
            m.text(0.15F, 0.25F + i * 0.15F, 0.08F, m.colors.textMuted());
            m.box(0.15F, 0.29F + i * 0.15F, 0.40F, 0.07F, m.colors.field());
            m.outline(0.15F, 0.29F + i * 0.15F, 0.40F, 0.07F, i == 1 ? ConfigStyle.accent() : m.colors.fieldBorder());
            m.text(0.17F, 0.32F + i * 0.15F, 0.14F + i * 0.06F, m.colors.text());
        }
        m.button(0.15F, 0.56F, 0.40F, 0.07F);
        m.glass(0.58F, 0.25F, 0.27F, 0.38F);
        m.icon(0.67F, 0.29F, 0.12F, 2);
        m.text(0.62F, 0.45F, 0.18F, m.colors.text());
        m.text(0.62F, 0.50F, 0.14F);
        signal(m, 0.69F, 0.54F, 1 + (int) (m.time * 1.5F) % 4);
        m.primary(0.62F, 0.78F, 0.23F, 0.07F);
        m.button(0.38F, 0.78F, 0.22F, 0.07F);
    }

    /**
     * Vanilla form with fields label-and-field pairs at a 0.16 stride; the extra button at 0.56 is
     * drawn only when there is more than one field. With two fields the second ends at 0.48, clear
     * of that button.
     */
    static void vanillaForm(Mock m, int fields) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.08F, 0.14F, 0xFFFFFFFF);
        for (int i = 0; i < fields; i++) {
            m.text(0.30F, 0.20F + i * 0.16F, 0.10F, 0xFFA0A0A0);
            m.vanillaField(0.30F, 0.24F + i * 0.16F, 0.40F, 0.08F);
        }
        if (fields > 1) {
            m.vanillaButton(0.30F, 0.56F, 0.40F, 0.09F);
        }
        m.vanillaButton(0.30F, 0.72F, 0.40F, 0.09F);
        m.vanillaButton(0.30F, 0.83F, 0.40F, 0.09F);
    }

    /**
     * Direct-connect modal with a focused address field, a server strip and primary and secondary
     * buttons.
     */
    static void directConnect(Mock m) {
        popup(m, 0.20F, 0.20F, 0.60F, 0.60F);
        m.glyph(ConfigIcons.CONNECT, 0.245F, 0.260F, 0.05F,
                ConfigStyle.accent());
        m.title(0.27F, 0.25F, 0.18F);
        m.box(0.23F, 0.34F, 0.54F, 0.08F, m.colors.field());
        m.outline(0.23F, 0.34F, 0.54F, 0.08F, ConfigStyle.accent());
        m.text(0.25F, 0.375F, 0.20F, m.colors.text());
        // Caret shows for half a second and hides for the next half ((int) (time * 2) alternating
        // even and odd), placed just after the text bar that ends at 0.45.
        if ((int) (m.time * 2.0F) % 2 == 0) {
            m.fill(0.455F, 0.355F, 0.004F, 0.05F, m.colors.text());
        }
        serverStrip(m, 0.23F, 0.46F, 0.54F);
        m.primary(0.56F, 0.68F, 0.21F, 0.08F);
        m.button(0.33F, 0.68F, 0.21F, 0.08F);
    }

    /**
     * Loading screen: a ring of progress dots around a centered icon, plus three checklist rows.
     */
    static void loading(Mock m) {
        scene(m, 0);
        m.fill(0.0F, 0.0F, 1.0F, 1.0F, ConfigStyle.withAlpha(m.colors.backdrop(), 160));
        int cx = m.px(0.5F);
        int cy = m.py(0.40F);
        // Radius is measured against height only, so the ring stays circular in pixels.
        float radius = m.height * 0.20F;
        int dots = 28;
        // Progress runs from 0 to 1.2 over about 6.7 s and then resets; past 1.0 every dot is
        // filled, so the complete ring holds for about 1.1 s before starting over.
        float done = (m.time * 0.18F) % 1.2F;
        for (int i = 0; i < dots; i++) {
            // Starting at -pi / 2 puts dot 0 at the top, and because screen y grows downward the
            // dots proceed clockwise.
            double angle = Math.PI * 2 * i / dots - Math.PI / 2;
            int dx = cx + (int) Math.round(Math.cos(angle) * radius);
            int dy = cy + (int) Math.round(Math.sin(angle) * radius);
            boolean filled = (float) i / dots < done;
            int color = filled ? GlazedBrand.now((float) i / dots) : ConfigStyle.withAlpha(m.colors.textMuted(), 96);
            // Each dot is a 3 by 3 pixel square centered on its point.
            m.fills().fill(dx - 1, dy - 1, dx + 2, dy + 2, color);
        }
        // The icon side is 0.20 of the height, so its left edge is offset by half that converted
        // to a width fraction; vertically it spans 0.30 to 0.50, centered on the ring's 0.40.
        m.icon(0.5F - 0.10F * m.height / m.width, 0.30F, 0.20F, 2);
        for (int i = 0; i < 3; i++) {
            float ry = 0.70F + i * 0.075F;
            // Rows complete at progress above 0.33, 0.66 and 0.99.
            boolean finished = done > (i + 1) * 0.33F;
            m.box(0.36F, ry, 0.02F, 0.04F, finished ? m.colors.success() : m.colors.toggleOff());
            m.text(0.40F, ry + 0.012F, 0.16F + i * 0.03F, finished ? m.colors.text() : m.colors.textMuted());
            m.text(0.60F, ry + 0.012F, 0.04F, m.colors.textMuted());
        }
    }

    /**
     * Vanilla loading: a solid fill under a dark overlay, a centered label and a 9 by 9 grid of
     * cells revealed one at a time.
     */
    static void vanillaLoading(Mock m) {
        m.fill(0.0F, 0.0F, 1.0F, 1.0F, 0xFF2E241C);
        m.fill(0.0F, 0.0F, 1.0F, 1.0F, 0x60000000);
        m.vanillaText(0.5F, 0.30F, 0.22F, 0xFFFFFFFF);
        int cells = 9;
        float cell = 0.026F;
        // Centers the grid: 0.5 - 9 * 0.026 / 2 = 0.383.
        float left = 0.5F - cells * cell / 2.0F;
        // Advances 14 cells per second and wraps after all 81, so the grid empties and refills.
        int lit = (int) (m.time * 14.0F) % (cells * cells);
        for (int i = 0; i < cells * cells && i <= lit; i++) {
            // Cell height and row stride multiply by width / height so each cell is square in
            // pixels.
            m.fill(left + (i % cells) * cell, 0.42F + (i / cells) * cell * m.width / m.height,
                    cell, cell * m.width / m.height, i % 5 == 0 ? 0xFF4FA03A : 0xFF7A7A7A);
        }
    }

    /**
     * Chat window: three channel tabs, up to five messages that slide in at the start of each
     * cycle, and an input bar with send and star buttons.
     */
    static void chat(Mock m) {
        scene(m, 0);
        m.glass(0.02F, 0.24F, 0.62F, 0.62F);
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                m.box(0.035F, 0.26F, 0.10F, 0.06F, ConfigStyle.withAlpha(ConfigStyle.accent(), 96));
            } else {
                m.button(0.035F + i * 0.11F, 0.26F, 0.10F, 0.06F);
            }
            m.text(0.055F + i * 0.11F, 0.285F, 0.06F, m.colors.text());
        }
        // arrive goes from 0 to 1 over the first 0.35 s of each 2.5 s cycle; in that time the
        // offset shrinks from 0.1 to 0 as 1 - arrive squared, and it stays 0 for the rest of the
        // cycle.
        float arrive = (m.time % 2.5F) / 0.35F;
        float slide = arrive < 1.0F ? (1.0F - arrive * arrive) * 0.1F : 0.0F;
        for (int i = 0; i < 5; i++) {
            float ry = 0.35F + i * 0.10F + slide;
            // Rows pushed below 0.78 are skipped so a message never spills out of the panel: with
            // slide 0.1, row 4 lands at 0.85 and is dropped while row 3 at 0.75 is kept.
            if (ry > 0.78F) continue;
            // The palette index advances once per 2.5 s cycle, shifting every message's icon color
            // down by one as if a new message had arrived.
            m.icon(0.035F, ry, 0.07F, i + (int) (m.time / 2.5F));
            m.text(0.075F, ry + 0.01F, 0.08F, GlazedBrand.identity(ICONS[(i + 3) % ICONS.length]));
            m.text(0.075F, ry + 0.045F, 0.24F + (i % 3) * 0.08F, m.colors.text());
        }
        m.bar(0.02F, 0.88F, 0.96F, 0.09F);
        m.text(0.04F, 0.92F, 0.22F, m.colors.text());
        m.primary(0.90F, 0.89F, 0.07F, 0.07F);
        m.glyph(ConfigIcons.SEND, 0.935F, 0.925F, 0.045F, 0xFFFFFFFF);
        m.button(0.82F, 0.89F, 0.07F, 0.07F);
        m.glyph(ConfigIcons.STAR, 0.855F, 0.925F, 0.045F, m.colors.textDim());
    }

    /**
     * Vanilla chat: six translucent black line backgrounds with text, plus an input line at the
     * bottom.
     */
    static void vanillaChat(Mock m) {
        scene(m, 0);
        for (int i = 0; i < 6; i++) {
            m.fill(0.01F, 0.42F + i * 0.075F, 0.52F, 0.075F, 0x80000000);
            m.text(0.02F, 0.445F + i * 0.075F, 0.20F + (i % 3) * 0.10F, 0xFFFFFFFF);
        }
        m.fill(0.01F, 0.90F, 0.98F, 0.075F, 0x80000000);
        m.text(0.02F, 0.925F, 0.18F, 0xFFFFFFFF);
    }

    /**
     * Death screen: a gradient overlay, a band that opens over the first 0.6 s of each 6 s cycle,
     * the heading and buttons once it is open, and four stat cards below.
     */
    static void death(Mock m) {
        scene(m, 0);
        m.fills().fillGradient(m.x, m.y, m.x + m.width, m.y + m.height, 0x50600000, 0xA0A00000);
        float arrive = Math.min(1.0F, (m.time % 6.0F) / 0.6F);
        // smoothstep of arrive scales the band to a full 0.32 centered on 0.46; at arrive 0.5 the
        // band is 0.16 tall.
        float band = 0.32F * (arrive * arrive * (3.0F - 2.0F * arrive));
        m.fill(0.0F, 0.46F - band / 2.0F, 1.0F, band, ConfigStyle.withAlpha(0xFF14080A, 208));
        m.fill(0.0F, 0.46F - band / 2.0F, 1.0F, 0.006F, m.colors.error());
        m.fill(0.0F, 0.46F + band / 2.0F - 0.006F, 1.0F, 0.006F, m.colors.error());
        // Contents appear only after the band has fully opened, and vanish again when the 6 s
        // cycle restarts.
        if (arrive >= 1.0F) {
            m.glyph(ConfigIcons.SKULL, 0.50F, 0.38F, 0.08F, m.colors.error());
            m.title(0.36F, 0.44F, 0.28F);
            m.text(0.40F, 0.50F, 0.20F);
            m.box(0.31F, 0.54F, 0.18F, 0.07F, m.colors.error());
            m.button(0.51F, 0.54F, 0.18F, 0.07F);
        }
        for (int i = 0; i < 4; i++) {
            m.glass(0.16F + i * 0.175F, 0.70F, 0.16F, 0.13F);
            m.text(0.18F + i * 0.175F, 0.73F, 0.06F, m.colors.textMuted());
            m.title(0.18F + i * 0.175F, 0.77F, 0.08F);
        }
    }

    /**
     * Vanilla death screen: a gradient overlay, a filled bar, two centered text bars and two
     * stacked buttons.
     */
    static void vanillaDeath(Mock m) {
        scene(m, 0);
        m.fills().fillGradient(m.x, m.y, m.x + m.width, m.y + m.height, 0x60500000, 0xA0803030);
        m.fill(0.32F, 0.20F, 0.36F, 0.05F, 0xFFFFFFFF);
        m.vanillaText(0.5F, 0.32F, 0.20F, 0xFFFFFFFF);
        m.vanillaText(0.5F, 0.38F, 0.12F, 0xFFFFFF55);
        m.vanillaButton(0.30F, 0.50F, 0.40F, 0.09F);
        m.vanillaButton(0.30F, 0.61F, 0.40F, 0.09F);
    }

    /**
     * Disconnect modal: a tinted backdrop behind a warning glyph, title and message lines, a
     * server strip and three bottom buttons.
     */
    static void disconnected(Mock m) {
        popup(m, 0.22F, 0.12F, 0.56F, 0.76F);
        // Width is 0.08 of the height scaled by 1.6 and converted to a width fraction, i.e. 0.128
        // of the height in pixels against a 0.13 height, so the block is nearly square; vertically
        // it spans 0.18 to 0.31, centered on the glyph's 0.245.
        m.box(0.46F, 0.18F, 0.08F * m.height / m.width * 1.6F, 0.13F, ConfigStyle.withAlpha(m.colors.error(), 64));
        m.glyph(ConfigIcons.WARNING, 0.50F, 0.245F, 0.07F, m.colors.error());
        m.title(0.38F, 0.36F, 0.24F);
        m.text(0.30F, 0.43F, 0.40F);
        m.text(0.33F, 0.48F, 0.34F);
        serverStrip(m, 0.26F, 0.54F, 0.48F);
        m.button(0.26F, 0.76F, 0.07F, 0.07F);
        m.glyph(ConfigIcons.COPY, 0.295F, 0.795F, 0.04F, m.colors.textDim());
        m.button(0.35F, 0.76F, 0.18F, 0.07F);
        m.primary(0.55F, 0.76F, 0.19F, 0.07F);
    }

    /**
     * Vanilla message screen: a heading, lines centered text bars alternating 0.50 and 0.40 wide
     * at a 0.06 stride, and a button placed below the last one; two lines put it at 0.45 + 0.12 +
     * 0.06 = 0.63.
     */
    static void vanillaMessage(Mock m, int lines) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.30F, 0.18F, 0xFFAAAAAA);
        for (int i = 0; i < lines; i++) {
            m.vanillaText(0.5F, 0.40F + i * 0.06F, 0.50F - (i % 2) * 0.10F, 0xFFFFFFFF);
        }
        m.vanillaButton(0.30F, 0.45F + lines * 0.06F + 0.06F, 0.40F, 0.09F);
    }

    /**
     * Advancement tabs and a glass list of five entries, each with an icon, two text bars and a
     * progress bar.
     */
    static void advancements(Mock m) {
        glazedScene(m);
        topBar(m, true);
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                m.box(0.03F + i * 0.09F, 0.17F, 0.08F, 0.10F, ConfigStyle.withAlpha(ConfigStyle.accent(), 96));
            } else {
                m.button(0.03F + i * 0.09F, 0.17F, 0.08F, 0.10F);
            }
            m.icon(0.05F + i * 0.09F, 0.19F, 0.06F, i);
        }
        m.glass(0.03F, 0.30F, 0.94F, 0.66F);
        for (int i = 0; i < 5; i++) {
            float ry = 0.33F + i * 0.12F;
            m.icon(0.05F, ry, 0.09F, i + 2);
            m.text(0.11F, ry + 0.015F, 0.18F + (i % 2) * 0.06F, m.colors.text());
            m.text(0.11F, ry + 0.055F, 0.35F);
            // Row 1 animates between 0.3 and 0.9 with sin(time); the others are fixed at (5 - i) /
            // 5, so row 0 is full (1.0) and rows 2 to 4 show 0.6, 0.4 and 0.2.
            float amount = i == 1 ? 0.3F + 0.6F * (0.5F + 0.5F * (float) Math.sin(m.time)) : (5 - i) / 5.0F;
            m.fill(0.68F, ry + 0.035F, 0.26F, 0.02F, m.colors.toggleOff());
            // Only a full bar switches from the accent to the success color.
            m.fill(0.68F, ry + 0.035F, 0.26F * amount, 0.02F,
                    amount >= 1.0F ? m.colors.success() : ConfigStyle.accent());
        }
    }

    /**
     * Vanilla advancements: five tabs with the first lighter, a framed dark area and a tree of six
     * nodes.
     */
    static void vanillaAdvancements(Mock m) {
        scene(m, 0x90);
        for (int i = 0; i < 5; i++) {
            m.fill(0.15F + i * 0.08F, 0.06F, 0.07F, 0.08F, i == 0 ? 0xFFC6C6C6 : 0xFF8B8B8B);
        }
        m.fill(0.14F, 0.13F, 0.72F, 0.80F, 0xFFC6C6C6);
        m.fill(0.16F, 0.20F, 0.68F, 0.70F, 0xFF3B2A1C);
        m.text(0.16F, 0.16F, 0.14F, 0xFF404040);
        float[][] nodes = {
                {0.22F, 0.50F}, {0.36F, 0.36F}, {0.36F, 0.64F},
                {0.52F, 0.36F}, {0.52F, 0.64F}, {0.68F, 0.50F}
        };
        // The connector lines are drawn before the nodes so the nodes cover their ends; the first
        // three nodes use one color and the last three another.
        m.fill(0.25F, 0.53F, 0.47F, 0.010F, 0xFFFFFFFF);
        m.fill(0.39F, 0.39F, 0.005F, 0.28F, 0xFFFFFFFF);
        m.fill(0.55F, 0.39F, 0.005F, 0.28F, 0xFFFFFFFF);
        for (int i = 0; i < nodes.length; i++) {
            m.fill(nodes[i][0], nodes[i][1], 0.06F, 0.09F, i < 3 ? 0xFFE8C04A : 0xFF8B8B8B);
            m.fill(nodes[i][0] + 0.012F, nodes[i][1] + 0.02F, 0.036F, 0.05F, 0xFF5A7FA8);
        }
    }

    /**
     * Statistics table: a four-tab ribbon, a header row whose highlighted column moves with glide,
     * and six rows with alternate stripes.
     */
    static void stats(Mock m) {
        glazedScene(m);
        topBar(m, true);
        ribbon(m, 0.17F, 4, 0.16F);
        m.glass(0.03F, 0.29F, 0.94F, 0.67F);
        m.fill(0.05F, 0.34F, 0.90F, 0.006F, m.colors.panelBorder());
        int sorted = (int) m.glide(4, 2.6F);
        for (int c = 0; c < 4; c++) {
            m.text(0.40F + c * 0.14F, 0.31F, 0.08F,
                    c == sorted ? ConfigStyle.accent() : m.colors.textMuted());
        }
        for (int i = 0; i < 6; i++) {
            float ry = 0.37F + i * 0.095F;
            if (i % 2 == 0) m.box(0.04F, ry, 0.92F, 0.085F, ConfigStyle.withAlpha(m.colors.button(), 80));
            m.icon(0.05F, ry + 0.012F, 0.06F, i);
            m.text(0.09F, ry + 0.035F, 0.16F + (i % 3) * 0.04F, m.colors.text());
            for (int c = 0; c < 4; c++) {
                // Value widths follow (i * 3 + c) % 4, giving 0.03 to 0.066 in a pattern that
                // differs between neighboring cells.
                m.text(0.40F + c * 0.14F, ry + 0.035F, 0.03F + ((i * 3 + c) % 4) * 0.012F);
            }
        }
    }

    /**
     * Vanilla statistics: title, four tab buttons, list band with eight label and value pairs, and
     * a done button.
     */
    static void vanillaStats(Mock m) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.05F, 0.12F, 0xFFFFFFFF);
        for (int i = 0; i < 4; i++) m.vanillaButton(0.14F + i * 0.18F, 0.10F, 0.17F, 0.08F);
        m.vanillaList(0.20F, 0.64F);
        for (int i = 0; i < 8; i++) {
            m.text(0.20F, 0.23F + i * 0.075F, 0.20F, 0xFFFFFFFF);
            m.text(0.72F, 0.23F + i * 0.075F, 0.08F, 0xFFFFFFFF);
        }
        m.vanillaButton(0.33F, 0.88F, 0.34F, 0.08F);
    }

    /**
     * Resource packs: a selected list of four rows with up and down glyphs and a gliding
     * highlight, plus a three-by-two grid of available pack tiles.
     */
    static void packs(Mock m) {
        glazedScene(m);
        topBar(m, true);
        m.glass(0.03F, 0.17F, 0.36F, 0.79F);
        m.text(0.05F, 0.20F, 0.10F, ConfigStyle.accent());
        for (int i = 0; i < 4; i++) {
            row(m, 0.045F, 0.25F + i * 0.12F, 0.33F, 0.105F, i + 3);
            m.glyph(ConfigIcons.UP, 0.355F, 0.28F + i * 0.12F, 0.035F, m.colors.textMuted());
            m.glyph(ConfigIcons.DOWN, 0.355F, 0.32F + i * 0.12F, 0.035F, m.colors.textMuted());
        }
        m.glideRow(0.045F, 0.25F, 0.33F, 0.105F, 0.12F, 4, 2.2F);
        for (int i = 0; i < 6; i++) {
            float tx = 0.42F + (i % 3) * 0.187F;
            float ty = 0.17F + (i / 3) * 0.40F;
            m.glass(tx, ty, 0.175F, 0.37F);
            m.icon(tx + 0.04F, ty + 0.04F, 0.16F, i);
            m.text(tx + 0.02F, ty + 0.24F, 0.12F, m.colors.text());
            m.text(tx + 0.02F, ty + 0.29F, 0.14F);
        }
    }

    /**
     * Vanilla packs: two side-by-side columns; the shrinking loop bound gives the left column four
     * entries and the right column two.
     */
    static void vanillaPacks(Mock m) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.05F, 0.14F, 0xFFFFFFFF);
        for (int side = 0; side < 2; side++) {
            float lx = 0.06F + side * 0.48F;
            m.fill(lx, 0.14F, 0.40F, 0.68F, 0x66000000);
            m.vanillaText(lx + 0.20F, 0.16F, 0.14F, 0xFFFFFFFF);
            for (int i = 0; i < 4 - side * 2; i++) {
                m.fill(lx + 0.01F, 0.23F + i * 0.14F, 0.07F, 0.11F, 0xFF6A6A6A);
                m.text(lx + 0.10F, 0.25F + i * 0.14F, 0.18F, 0xFFFFFFFF);
                m.text(lx + 0.10F, 0.29F + i * 0.14F, 0.24F, 0xFF909090);
            }
        }
        m.vanillaButton(0.20F, 0.88F, 0.29F, 0.08F);
        m.vanillaButton(0.51F, 0.88F, 0.29F, 0.08F);
    }

    /**
     * Language picker: twelve entries in two columns of six, with entry 2 fixed as chosen (accent
     * tint, outline and check glyph).
     */
    static void language(Mock m) {
        glazedScene(m);
        topBar(m, true);
        m.glass(0.03F, 0.17F, 0.94F, 0.79F);
        for (int i = 0; i < 12; i++) {
            float cx = 0.05F + (i % 2) * 0.46F;
            float ry = 0.20F + (i / 2) * 0.125F;
            boolean chosen = i == 2;
            m.box(cx, ry, 0.44F, 0.105F, chosen ? ConfigStyle.withAlpha(ConfigStyle.accent(), 72)
                    : ConfigStyle.withAlpha(m.colors.button(), 96));
            if (chosen) m.outline(cx, ry, 0.44F, 0.105F, ConfigStyle.accent());
            m.box(cx + 0.015F, ry + 0.030F, 0.050F, 0.050F, GlazedBrand.identity(ICONS[i % ICONS.length]));
            m.text(cx + 0.08F, ry + 0.03F, 0.12F + (i % 3) * 0.04F, m.colors.text());
            m.text(cx + 0.08F, ry + 0.065F, 0.08F);
            if (chosen) {
                m.glyph(ConfigIcons.CHECK, cx + 0.40F, ry + 0.052F, 0.05F, ConfigStyle.accent());
            }
        }
        // The step is twice the row stride (0.25 = 2 * 0.125), so the highlight visits only
        // left-column rows 0, 2 and 4, i.e. entries 0, 4 and 8.
        m.glideRow(0.05F, 0.20F, 0.44F, 0.105F, 0.25F, 3, 1.7F);
    }

    /**
     * Vanilla language list: nine centered lines in a list band with a white outline around the
     * third line (its text bar sits at 0.30), then two bottom buttons.
     */
    static void vanillaLanguage(Mock m) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.05F, 0.12F, 0xFFFFFFFF);
        m.vanillaList(0.12F, 0.72F);
        for (int i = 0; i < 9; i++) {
            m.vanillaText(0.5F, 0.15F + i * 0.075F, 0.18F + (i % 3) * 0.05F, 0xFFFFFFFF);
        }
        m.outline(0.30F, 0.28500003F, 0.40F, 0.060F, 0xFFFFFFFF);
        m.vanillaButton(0.20F, 0.88F, 0.29F, 0.08F);
        m.vanillaButton(0.51F, 0.88F, 0.29F, 0.08F);
    }

    /**
     * Game rules: a category rail with a gliding highlight and seven rule rows, where row 2 gets
     * the modified marker strip on its left.
     */
    static void gameRules(Mock m) {
        glazedScene(m);
        topBar(m, true);
        m.glass(0.03F, 0.17F, 0.24F, 0.79F);
        for (int i = 0; i < 6; i++) {
            m.icon(0.045F, 0.20F + i * 0.10F, 0.05F, i);
            m.text(0.08F, 0.215F + i * 0.10F, 0.12F);
        }
        m.glideRow(0.035F, 0.19F, 0.23F, 0.07F, 0.10F, 6, 2.1F);
        m.glass(0.29F, 0.17F, 0.68F, 0.79F);
        for (int i = 0; i < 7; i++) {
            float ry = 0.20F + i * 0.105F;
            if (i == 2) m.fill(0.30F, ry, 0.005F, 0.08F, m.colors.modified());
            m.text(0.32F, ry + 0.015F, 0.20F + (i % 3) * 0.05F, m.colors.text());
            m.text(0.32F, ry + 0.05F, 0.30F);
            // Rows 2 and 5 show a numeric value field; the others show a toggle that flips every 2
            // s, with neighboring rows opposite.
            if (i % 3 == 2) {
                m.box(0.80F, ry + 0.010F, 0.13F, 0.060F, m.colors.field());
                m.outline(0.80F, ry + 0.010F, 0.13F, 0.060F, m.colors.fieldBorder());
                m.text(0.82F, ry + 0.035F, 0.04F, m.colors.text());
            } else {
                m.toggle(0.85F, ry + 0.015F, (i + (int) (m.time / 2.0F)) % 2 == 0);
            }
        }
    }

    /**
     * Vanilla game rules: every third row (0 and 3) is a centered category heading, the others a
     * label with a button.
     */
    static void vanillaGameRules(Mock m) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.05F, 0.12F, 0xFFFFFFFF);
        m.vanillaList(0.12F, 0.74F);
        for (int i = 0; i < 6; i++) {
            float ry = 0.15F + i * 0.115F;
            if (i % 3 == 0) {
                m.vanillaText(0.5F, ry + 0.03F, 0.16F, 0xFFFFFF55);
            } else {
                m.text(0.20F, ry + 0.035F, 0.22F, 0xFFFFFFFF);
                m.vanillaButton(0.64F, ry, 0.16F, 0.09F);
            }
        }
        m.vanillaButton(0.20F, 0.89F, 0.29F, 0.08F);
        m.vanillaButton(0.51F, 0.89F, 0.29F, 0.08F);
    }

    /**
     * Warning modal with a pulsing glyph, three text lines, a checkbox with its label and three
     * buttons ending in a primary.
     */
    static void warnings(Mock m) {
        popup(m, 0.20F, 0.20F, 0.60F, 0.60F);
        // pulse swings 0 to 1 with a period of 2 pi / 3, about 2.1 s; the glyph color is mixed
        // toward white by at most 30%.
        float pulse = 0.5F + 0.5F * (float) Math.sin(m.time * 3.0F);
        m.glyph(ConfigIcons.WARNING, 0.250F, 0.28F, 0.07F,
                ConfigStyle.mix(m.colors.warning(), 0xFFFFFFFF, pulse * 0.3F));
        m.title(0.29F, 0.265F, 0.24F);
        m.text(0.24F, 0.37F, 0.50F);
        m.text(0.24F, 0.42F, 0.46F);
        m.text(0.24F, 0.47F, 0.30F);
        m.box(0.24F, 0.54F, 0.025F, 0.040F, m.colors.toggleOff());
        m.text(0.28F, 0.555F, 0.20F);
        m.button(0.24F, 0.68F, 0.165F, 0.07F);
        m.button(0.415F, 0.68F, 0.165F, 0.07F);
        m.primary(0.59F, 0.68F, 0.17F, 0.07F);
    }

    /**
     * Social modal: title, three tabs with the first tinted, a search field and five player rows
     * each with three action buttons, with a gliding row highlight over them.
     */
    static void social(Mock m) {
        popup(m, 0.10F, 0.08F, 0.80F, 0.84F);
        m.title(0.13F, 0.13F, 0.20F);
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                m.box(0.13F + i * 0.13F, 0.20F, 0.12F, 0.07F, ConfigStyle.withAlpha(ConfigStyle.accent(), 96));
            } else {
                m.button(0.13F + i * 0.13F, 0.20F, 0.12F, 0.07F);
            }
            m.text(0.155F + i * 0.13F, 0.23F, 0.07F, m.colors.text());
        }
        m.box(0.56F, 0.20F, 0.31F, 0.07F, m.colors.field());
        m.outline(0.56F, 0.20F, 0.31F, 0.07F, m.colors.fieldBorder());
        for (int i = 0; i < 5; i++) {
            float ry = 0.30F + i * 0.11F;
            m.box(0.13F, ry, 0.74F, 0.095F, ConfigStyle.withAlpha(m.colors.button(), 96));
            m.icon(0.14F, ry + 0.012F, 0.07F, i + 4);
            m.text(0.19F, ry + 0.020F, 0.12F, m.colors.text());
            m.text(0.19F, ry + 0.055F, 0.26F);
            var buttons = new ConfigIcons.Icon[] {
                    ConfigIcons.CHAT,
                    ConfigIcons.EYE_OFF,
                    ConfigIcons.FLAG
            };
            for (int b = 0; b < 3; b++) {
                m.button(0.68F + b * 0.062F, ry + 0.015F, 0.055F, 0.065F);
                // Each glyph is centered on its button: 0.68 + 0.0275 = 0.7075 horizontally and ry
                // + 0.015 + 0.0325 = ry + 0.0475 vertically; the last action uses the error color.
                m.glyph(buttons[b], 0.7075F + b * 0.062F, ry + 0.0475F, 0.04F,
                        b == 2 ? m.colors.error() : m.colors.textDim());
            }
        }
        m.glideRow(0.13F, 0.30F, 0.74F, 0.095F, 0.11F, 5, 1.8F);
    }

    /**
     * Vanilla social screen under a 0x90 dim: title, three tabs, a dark panel with four player
     * rows each having an avatar block, a name and two small buttons, then a done button.
     */
    static void vanillaSocial(Mock m) {
        scene(m, 0x90);
        m.vanillaText(0.5F, 0.06F, 0.18F, 0xFFFFFFFF);
        for (int i = 0; i < 3; i++) m.vanillaButton(0.20F + i * 0.205F, 0.12F, 0.19F, 0.08F);
        m.fill(0.20F, 0.23F, 0.60F, 0.60F, 0xFF2B2B2B);
        for (int i = 0; i < 4; i++) {
            float ry = 0.26F + i * 0.14F;
            m.fill(0.22F, ry, 0.56F, 0.12F, 0xFF404040);
            m.fill(0.23F, ry + 0.02F, 0.05F, 0.08F, 0xFF7A5A40);
            m.text(0.30F, ry + 0.05F, 0.14F, 0xFFFFFFFF);
            m.vanillaButton(0.63F, ry + 0.02F, 0.065F, 0.08F);
            m.vanillaButton(0.70F, ry + 0.02F, 0.065F, 0.08F);
        }
        m.vanillaButton(0.33F, 0.87F, 0.34F, 0.08F);
    }

    /**
     * Shader picker: a three-by-two grid of cards with gradient previews from a palette color to a
     * fixed dark color, one outlined by glide, and an info panel with a secondary and a primary
     * button.
     */
    static void shaders(Mock m) {
        glazedScene(m);
        topBar(m, true);
        int chosen = (int) m.glide(6, 2.4F);
        for (int i = 0; i < 6; i++) {
            float tx = 0.03F + (i % 3) * 0.20F;
            float ty = 0.17F + (i / 3) * 0.40F;
            m.glass(tx, ty, 0.19F, 0.37F);
            m.fills().fillGradient(m.px(tx + 0.01F), m.py(ty + 0.02F), m.px(tx + 0.18F), m.py(ty + 0.20F),
                    GlazedBrand.identity(ICONS[i % ICONS.length]), 0xFF101820);
            m.text(tx + 0.02F, ty + 0.25F, 0.12F, m.colors.text());
            m.text(tx + 0.02F, ty + 0.30F, 0.14F);
            // The outline is drawn after the card's contents so nothing covers it.
            if (i == chosen) m.outline(tx, ty, 0.19F, 0.37F, ConfigStyle.accent());
        }
        m.glass(0.64F, 0.17F, 0.33F, 0.79F);
        m.title(0.67F, 0.22F, 0.18F);
        for (int i = 0; i < 4; i++) m.text(0.67F, 0.30F + i * 0.06F, 0.22F + (i % 2) * 0.04F);
        m.primary(0.67F, 0.78F, 0.27F, 0.08F);
        m.button(0.67F, 0.68F, 0.27F, 0.07F);
    }

    /**
     * Vanilla shader list: six centered lines at a 0.10 stride with a white outline around the
     * first, then four bottom buttons.
     */
    static void vanillaShaders(Mock m) {
        vanillaScene(m);
        m.vanillaText(0.5F, 0.05F, 0.16F, 0xFFFFFFFF);
        m.vanillaList(0.12F, 0.68F);
        for (int i = 0; i < 6; i++) {
            m.vanillaText(0.5F, 0.16F + i * 0.10F, 0.20F + (i % 2) * 0.06F, 0xFFFFFFFF);
        }
        m.outline(0.30F, 0.14F, 0.40F, 0.07F, 0xFFFFFFFF);
        for (int i = 0; i < 4; i++) m.vanillaButton(0.10F + i * 0.205F, 0.86F, 0.19F, 0.08F);
    }

    /** The main config screen: tab rail, groups of options, glass action dock. */
    static void configScreen(Mock m) {
        glazedScene(m);
        topBar(m, true);
        // Category rail of six icon rows with a matching glideRow, then an options panel of five
        // rows alternating toggles (even rows, row 2 off) and sliders (odd rows, amounts 0.45 and
        // 0.65), then a bottom dock with undo, redo, a secondary and a primary action.
        m.glass(0.03F, 0.17F, 0.26F, 0.66F);
        for (int i = 0; i < 6; i++) {
            m.icon(0.045F, 0.20F + i * 0.10F, 0.05F, i);
            m.text(0.08F, 0.215F + i * 0.10F, 0.10F + (i % 3) * 0.04F);
        }
        m.glideRow(0.035F, 0.19F, 0.25F, 0.07F, 0.10F, 6, 2.0F);
        m.glass(0.31F, 0.17F, 0.66F, 0.66F);
        for (int i = 0; i < 5; i++) {
            float ry = 0.21F + i * 0.12F;
            m.text(0.34F, ry + 0.01F, 0.18F + (i % 2) * 0.06F, m.colors.text());
            m.text(0.34F, ry + 0.05F, 0.30F);
            if (i % 2 == 0) {
                m.toggle(0.86F, ry + 0.01F, i != 2);
            } else {
                m.slider(0.76F, ry + 0.03F, 0.17F, 0.35F + i * 0.1F);
            }
        }
        m.bar(0.03F, 0.86F, 0.94F, 0.10F);
        m.button(0.05F, 0.88F, 0.07F, 0.06F);
        m.glyph(ConfigIcons.UNDO, 0.085F, 0.91F, 0.04F, m.colors.textDim());
        m.button(0.13F, 0.88F, 0.07F, 0.06F);
        m.glyph(ConfigIcons.REDO, 0.165F, 0.91F, 0.04F, m.colors.textDim());
        m.button(0.62F, 0.88F, 0.16F, 0.06F);
        m.primary(0.80F, 0.88F, 0.15F, 0.06F);
    }
}
