/*
 * Tracks the loading and saving markers passed to extract as a timeline of steps and draws that
 * timeline as a working card. Each extract call first hands its title to note, which either moves
 * ahead within the planned flow, inserts an unplanned step, or plans a new flow from scratch. Then
 * draw renders from the same static state: a segmented ring, the world icon, a plate with the name
 * and status, and a row of step nodes with timings. extractDone draws the stored timeline with
 * every step complete under a fade. finish makes the next marker start a new flow. All state is
 * static, so only one card is tracked at a time.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FillBatch;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.GuiFade;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/** The working screen shown while a world loads or saves: a ring split into the steps of the current flow,
 *  the world's name and icon, and a timed line of the steps.
 *
 *  Owns the current step timeline and everything that draws it. */
public final class WorkingLook {
    /**
     * Identifier under which the world icon texture is registered, and released again when the
     * icon path changes.
     */
    private static final Identifier ICON = GlazedMenu.rl("working_icon");

    /** The marker of terrain preparation, just before the world appears. */
    public static final String TERRAIN = "multiplayer.downloadingTerrain";
    /**
     * Saving is a flow of a single step; draw also uses this key to show the keep-open hint.
     */
    private static final String SAVING = "menu.savingLevel";

    /** The phases a known transition passes through, by the marker it first reports. */
    private static final Map<String, List<String>> FLOWS = Map.of(
            "selectWorld.data_read", List.of("selectWorld.data_read", "selectWorld.resource_load", TERRAIN),
            "selectWorld.resource_load", List.of("selectWorld.resource_load", TERRAIN),
            "createWorld.preparing", List.of("createWorld.preparing", TERRAIN),
            SAVING, List.of(SAVING));

    /**
     * How long after the last draw an unlisted marker still joins the running flow instead of
     * starting a new one. A marker arriving 1.2 s after the last frame is inserted; one arriving
     * after 2 s starts a new flow.
     */
    private static final long SAME_WAIT_NANOS = 1500000000L; // 1.5 s

    /**
     * Also drives the layout: the icon sits at the ring's centre, and the plate starts RADIUS + 10
     * below it.
     */
    private static final int RADIUS = 30; // ring radius, in GUI pixels
    private static final int ICON_SIZE = 32;

    /** One phase of a detected flow. */
    private static final class Step {
        /**
         * Compared against incoming marker keys; only steps after the current one are searched.
         */
        final String key;
        /**
         * Starts as the plain translation of the key and is replaced by the actual title once the
         * step is reached.
         */
        Component label;
        /**
         * System.nanoTime stamps; 0 means the step has not started or ended yet.
         */
        long started;
        long ended;

        Step(String key, Component label) {
            this.key = key;
            this.label = label;
        }
    }

    private static final List<Step> steps = new ArrayList<>();
    /**
     * Index of the running step, or -1 before the first marker of a flow has been applied.
     */
    private static int current = -1;
    /**
     * Start of the whole transition, used for the total elapsed time in the status line.
     */
    private static long waitStarted;
    /**
     * Time of the latest extract call; it freezes timings on the finished card and bounds the
     * same-wait window.
     */
    private static long lastDrawn;
    private static boolean finished;
    private static @Nullable String name;
    private static @Nullable Path iconFile;
    /**
     * The path the current texture was read from, so the file is read again only when iconFile
     * changes.
     */
    private static @Nullable Path loadedIcon;
    private static @Nullable DynamicTexture icon;

    private WorkingLook() {}

    public static boolean active() { return GlazedSettings.replaceLoading(); }

    /** The transition is over. */
    public static void finish() { finished = true; }

    /// The step model.

    private static String keyOf(Component title) {
        // Translatable titles compare by translation key; any other title compares by its
        // displayed text.
        return title.getContents() instanceof TranslatableContents contents ? contents.getKey() : title.getString();
    }

    private static List<String> plan(String key) {
        // For example, "selectWorld.resource_load" plans [resource_load, TERRAIN], and an unknown
        // key plans that key alone.
        List<String> known = FLOWS.get(key);
        if (known != null) return known;
        // An unlisted server connection still ends with terrain arriving; it is never a single point.
        return key.startsWith("connect.") ? List.of(key, TERRAIN) : List.of(key);
    }

    private static void note(Component title) {
        long now = System.nanoTime();
        String key = keyOf(title);
        // A flow counts as running only if it is not finished and current points at an existing
        // step; otherwise any new marker starts a new plan.
        boolean under = !finished && current >= 0 && current < steps.size();

        if (under && steps.get(current).key.equals(key)) return; // same marker, nothing new

        int found = -1;
        for (int index = current + 1; index < steps.size(); index++) {
            if (steps.get(index).key.equals(key)) { found = index; break; }
        }

        // Stay in the running flow when the marker is planned further ahead, or when it is
        // unlisted and the last draw is at most 1.5 s old. A listed marker that is not ahead
        // always restarts.
        if (under && (found >= 0 || !FLOWS.containsKey(key) && now - lastDrawn <= SAME_WAIT_NANOS)) {
            if (found < 0) {
                // Unplanned, yet the old card is still waiting: this phase belongs between it and what follows.
                steps.add(found = current + 1, new Step(key, title));
            } else {
                // A planned flow skipped ahead: the skipped phases never ran, so they are dropped.
                for (int index = found - 1; index > current; index--) steps.remove(index);
                // After removing indices found-1 down to current+1, the matched step has moved to
                // current+1. For example, with current 0 and found 2, index 1 is removed and the
                // match now sits at 1.
                found = current + 1;
            }
        } else {
            // A new transition: plan its flow from scratch.
            finished = false;
            steps.clear();
            for (String planned : plan(key)) steps.add(new Step(planned, Component.translatable(planned)));
            current = -1;
            found = 0;
            waitStarted = now;
            // The world name and icon path are read only once per flow, when it is planned.
            Minecraft minecraft = Minecraft.getInstance();
            name = LoadingLook.worldName(minecraft);
            iconFile = LoadingLook.worldIcon(minecraft);
        }

        // Closing the previous step and opening the matched one at the same instant keeps the
        // per-step times contiguous.
        if (current >= 0) steps.get(current).ended = now;
        Step step = steps.get(found);
        step.label = title;
        step.started = now;
        current = found;
    }

    /// The still card.

    private static ConfigTheme theme() { return ThemeResources.resolve("glazedmenu", GlazedBrand.THEME); }

    /**
     * For example, 1_500_000_000 ns formats as "1.5 s"; Locale.ROOT keeps the decimal point a dot.
     */
    private static String seconds(long nanos) { return String.format(Locale.ROOT, "%.1f s", nanos / 1_000_000_000.0); }

    private static @Nullable DynamicTexture icon(Minecraft minecraft) {
        // Without a path, draw falls back to the globe icon.
        if (iconFile == null) return null;
        if (!iconFile.equals(loadedIcon)) {
            // Set before the read, so a missing or unreadable file is not tried again until the
            // path changes.
            loadedIcon = iconFile;
            if (icon != null) {
                // The old texture is released before the new one is loaded, so at most one icon
                // texture stays registered under ICON.
                minecraft.getTextureManager().release(ICON);
                icon = null;
            }
            if (Files.isRegularFile(iconFile)) {
                try (InputStream stream = Files.newInputStream(iconFile)) {
                    icon = new DynamicTexture(() -> "Glazed Menu world icon", NativeImage.read(stream));
                    minecraft.getTextureManager().register(ICON, icon);
                } catch (IOException | RuntimeException ignored) {
                    icon = null; // a broken icon cannot take the card down with it
                }
            }
        }
        return icon;
    }

    /** The panorama, blurred when the menu blur is enabled. */
    public static void background(GuiGraphicsExtractor graphics, int width, int height, Runnable panorama) {
        // The theme is applied before the panorama runs, so its drawing already sees the glazed
        // style.
        ConfigStyle.use(theme());
        panorama.run();
        if (Minecraft.getInstance().options.getMenuBackgroundBlurriness() >= 1) {
            graphics.blurBeforeThisStratum();
        }
    }

    /// The ring.

    private static void piece(GuiGraphicsExtractor graphics, float scale, int centerX, int centerY, float from,
            float to, int color, float shown) {
        // The shadow is drawn first, offset down and to the right, so the body covers it.
        raster(graphics, scale, centerX, centerY, from, to, color, shown, true); // the drop shadow
        raster(graphics, scale, centerX, centerY, from, to, color, shown, false);
    }

    /**
     * from and to are in turns (1 = a full circle), clockwise from the top. shown scales the
     * alpha. Positions are multiplied by scale because draw has scaled the pose by 1/scale, so
     * this works in physical pixels.
     */
    private static void raster(GuiGraphicsExtractor graphics, float scale, int centerX, int centerY, float from,
            float to, int color, float shown, boolean shadow) {
        float span = to - from;
        if (span <= 0.0F) return;
        // A nearly full span skips the end test, so a closed ring has no visible seam at the top.
        boolean whole = span >= 0.999F;

        // At GUI scale 2: the ring's middle is 60 px out, the body is 4 px to each side of it, and
        // the outline is 1.5 px wide.
        float middle = RADIUS * scale;
        float half = 2.0F * scale;
        float edge = Math.max(1.0F, scale * 0.75F);
        int outline = ConfigStyle.mix(color, 0xFF000000, 0.55F);

        // Only the fractional part of from matters, so a start past a whole turn wraps around.
        float start = from - (float) Math.floor(from);

        // reach bounds the square that is scanned; the outer and inner radii pad the drawn band by
        // one pixel for the annulus test.
        int reach = (int) Math.ceil(middle + half + edge) + 1;
        float originX = centerX * scale + (shadow ? 0.75F * scale : 0.0F);
        float originY = centerY * scale + (shadow ? 1.5F * scale : 0.0F);
        float band = half + edge + 0.5F;
        float outer = middle + band + 1.0F;
        float inner = Math.max(0.0F, middle - band - 1.0F);
        float outerSquared = outer * outer;
        float innerSquared = inner * inner;

        // The arc is painted per screen pixel; neighbouring pixels of one color are merged into horizontal runs.
        FillBatch runs = FillBatch.start(graphics);
        for (int row = -reach; row <= reach; row++) {
            float rowY = row + 0.5F;
            // Rows entirely outside the outer circle are skipped, and widest limits the columns to
            // that row's chord.
            float across = outerSquared - rowY * rowY;
            if (across <= 0.0F) continue;
            int widest = (int) Math.ceil(Math.sqrt(across)) + 1;
            int first = Math.max(-reach, -widest - 1);
            int last = Math.min(reach, widest);
            int runStart = first;
            int runColor = 0;
            // The loop runs one column past last, where pixel stays 0, so the final run is always
            // flushed.
            for (int column = first; column <= last + 1; column++) {
                int pixel = 0;
                float dx = column + 0.5F;
                float dy = rowY;
                float squared = dx * dx + dy * dy;
                if (column <= last && squared < outerSquared && squared > innerSquared) {
                    float distance = (float) Math.sqrt(squared);
                    float away = Math.abs(distance - middle);
                    if (away < half + edge + 0.5F) {
                        // The pixel's distance along the ring to the nearest end of the arc, measured clockwise
                        // from the top.
                        float ends = Float.MAX_VALUE;
                        if (!whole) {
                            // atan2(dx, -dy) is 0 straight up and grows clockwise, because screen
                            // y points down; dividing by 2π gives turns. along is the angle past
                            // the arc's start, wrapped into [0, 1).
                            float turn = (float) (Math.atan2(dx, -dy) / (Math.PI * 2.0));
                            float along = turn - start;
                            along -= (float) Math.floor(along);
                            // ends is the pixel distance along the ring to the nearer arc end:
                            // positive inside the arc and negative outside it. For example, with
                            // span 0.25 and along 0.1, it is 0.1 × the circumference.
                            float around = (float) (Math.PI * 2.0) * distance;
                            ends = along <= span
                                    ? Math.min(along, span - along) * around
                                    : Math.max(span - along, along - 1.0F) * around;
                        }
                        // Coverage is the smaller of the radial and end distances, plus 0.5 and
                        // clamped to [0, 1], which gives about a pixel of antialiasing. inBody is
                        // the same measure without the outline width, and it blends the outline
                        // colour into the body.
                        float inOutline = Math.clamp(Math.min(half + edge - away, ends + edge) + 0.5F, 0.0F, 1.0F);
                        if (inOutline > 0.0F) {
                            if (shadow) {
                                // The shadow is black with alpha up to 88, scaled by shown and by
                                // coverage.
                                pixel = ConfigStyle.withAlpha(0xFF000000,
                                        Math.round(88.0F * shown * inOutline));
                            } else {
                                float inBody = Math.clamp(Math.min(half - away, ends) + 0.5F, 0.0F, 1.0F);
                                // A highlight band just outside the ring's middle, brightest toward the top left.
                                float line = Math.clamp(
                                        1.0F - Math.abs(distance - (middle + half * 0.45F)) / (0.7F * scale), 0.0F, 1.0F);
                                // (-dx - dy) / distance is largest toward the top left, where both
                                // offsets are negative, so the highlight is strongest there.
                                float toward = Math.clamp((-dx - dy) / distance * 0.6F + 0.30F, 0.0F, 1.0F);
                                int body = ConfigStyle.mix(color, 0xFFFFFFFF, line * toward * 0.7F);
                                pixel = ConfigStyle.withAlpha(ConfigStyle.mix(outline, body, inBody),
                                        Math.round(255.0F * shown * inOutline));
                            }
                        }
                    }
                }
                // Only pixels with exactly the same ARGB merge into a run. A run is flushed when
                // the colour changes, and runs with zero alpha are dropped.
                if (pixel != runColor) {
                    if (runColor >>> 24 != 0) {
                        runs.fill(Math.round(originX) + runStart, Math.round(originY) + row,
                                Math.round(originX) + column, Math.round(originY) + row + 1, runColor);
                    }
                    runStart = column;
                    runColor = pixel;
                }
            }
        }
        // All runs of this pass go out as one batch.
        runs.submit();
    }

    /** One step node: shadow, body, and a highlight along its top. */
    private static void node(GuiGraphicsExtractor graphics, int centerX, int y, int color) {
        // The node is 9 px wide, from centerX - 4 to centerX + 4.
        int x = centerX - 4;
        ConfigStyle.rect(graphics, x + 1, y + 2, 9, 9, 0x50000000); // contact shadow
        ConfigStyle.rect(graphics, x, y + 1, 9, 9, color);
        graphics.fill(x + 1, y + 1, x + 8, y + 2, 0x70FFFFFF); // top highlight
    }

    /** The bar joining two nodes: a shadow below, the body, and a highlight on top. */
    private static void way(GuiGraphicsExtractor graphics, int from, int to, int y, int color) {
        graphics.fill(from, y + 1, to, y + 3, 0x40000000); // shadow under the bar
        graphics.fill(from, y, to, y + 2, color);
        graphics.fill(from, y, to, y + 1, 0x38FFFFFF); // top highlight
    }

    private static float labelScale(Font font, Component label, int room) {
        // Steps down from 1.0 in tenths until the label, wrapped at the width it would have after
        // scaling back up, fits in at most two rows; below 0.6 it settles at 0.6.
        for (float scale = 1.0F; scale > 0.6F; scale -= 0.1F) {
            if (font.split(label, Math.round(room / scale)).size() <= 2) return scale;
        }
        return 0.6F;
    }

    private static void fitted(GuiGraphicsExtractor graphics, Font font, Component text, int centerX,
            int y, int room, int color) {
        int textWidth = font.width(text);
        if (textWidth <= room) {
            ConfigStyle.centeredText(graphics, font, text, centerX, y, room, color);
            return;
        }
        // The scale never drops below 0.6. For example, room 100 with text 200 wide gives 0.5,
        // which is raised to 0.6. The width passed on is room / scale, so it matches the room once
        // scaled.
        float scale = Math.max(0.6F, (float) room / textWidth);
        var pose = graphics.pose();
        pose.pushMatrix();
        // Moving the origin by 4 - 4 × scale keeps the middle of the 8-px line at y + 4 while it
        // shrinks.
        pose.translate(centerX, y + 4 - 4.0F * scale); // shrink about the line's middle
        pose.scale(scale, scale);
        ConfigStyle.centeredText(graphics, font, text, 0, 0, Math.round(room / scale), color);
        pose.popMatrix();
    }

    /** Draws the working card for the given title, without a known progress. */
    public static int extract(GuiGraphicsExtractor graphics, Font font, int width, int height, Component title) {
        // -1 selects the spinning or pulsing look without progress.
        return extract(graphics, font, width, height, title, -1.0F);
    }

    /** @param progress completion of the current step from 0 to 1; negative to spin without one. */
    public static int extract(GuiGraphicsExtractor graphics, Font font, int width, int height, Component title,
            float progress) {
        // note runs before lastDrawn is updated, so its same-wait check compares against the
        // previous frame.
        note(title);
        lastDrawn = System.nanoTime();
        return draw(graphics, font, width, height, progress, false);
    }

    /** The finished card: every step complete, faded by the given opacity. */
    static void extractDone(GuiGraphicsExtractor graphics, Font font, int width, int height, float opacity) {
        // Nothing is drawn before any flow has been seen, since draw reads the steps.
        if (steps.isEmpty()) return;
        GuiFade.set(opacity);
        try {
            draw(graphics, font, width, height, -1.0F, true);
        } finally {
            // The fade is reset in finally, so it cannot leak into later drawing even if draw
            // throws.
            GuiFade.reset();
        }
    }

    private static int draw(GuiGraphicsExtractor graphics, Font font, int width, int height, float progress,
            boolean ended) {
        long now = System.nanoTime();
        Minecraft minecraft = Minecraft.getInstance();
        ConfigStyle.use(theme());

        int count = steps.size();
        // at is the index of the running step; on the finished card it equals count, which marks
        // every step done.
        int at = ended ? count : current;
        int centerX = width / 2;
        boolean line = count > 1;
        int accent = ConfigStyle.accent();
        // breath swings between 0.45 and 1.0 and drives the pulse of the current step.
        float breath = 0.45F + 0.55F * (float) Math.abs(Math.sin(now / 1_000_000_000.0 * 2.6));
        int track = ConfigStyle.mix(ConfigStyle.colors().popup(), ConfigStyle.colors().textMuted(), 0.35F);

        // Each step gets a column between 56 and 112 wide; its label wraps to at most two rows.
        int column = line ? Math.clamp((width - 24) / count, 56, 112) : 0;
        int rows = 1;
        if (line) {
            for (Step each : steps) {
                rows = Math.max(rows, Math.min(2, font.split(each.label,
                        Math.round((column - 6) / labelScale(font, each.label, column - 6))).size()));
            }
        }
        // Node area, label rows at 9 px each, the time row and padding; with two label rows that
        // is 56.
        int lineHeight = line ? 22 + rows * 9 + 11 + 5 : 0;
        int total = RADIUS * 2 + 34 + (line ? 12 + lineHeight : 0);
        // Centres the whole block vertically, but keeps the ring's top at least 10 px from the
        // screen edge.
        int centerY = Math.max(40, (height - total) / 2 + RADIUS);

        // Undoing the GUI scale lets raster place one fill per physical pixel.
        float scale = minecraft.getWindow().getGuiScale();
        var pose = graphics.pose();
        pose.pushMatrix();
        pose.scale(1.0F / scale, 1.0F / scale);
        // A single step shows one ring: full when done, filled to the progress, or a spinning quarter without one.
        // Several steps split the ring into segments: done ones in the accent, the current one filling to its
        // progress or pulsing, the rest as track.
        if (count <= 1) {
            piece(graphics, scale, centerX, centerY, 0.0F, 1.0F, track, 0.85F);
            if (ended) {
                piece(graphics, scale, centerX, centerY, 0.0F, 1.0F, accent, 1.0F);
            } else if (progress >= 0.0F) {
                piece(graphics, scale, centerX, centerY, 0.0F,
                        Math.clamp(progress, 0.02F, 1.0F), accent, 1.0F);
            } else {
                // The spinning quarter makes one full turn every 1.6 s.
                float turn = (float) ((now / 1_600_000_000.0) % 1.0);
                piece(graphics, scale, centerX, centerY, turn, turn + 0.25F, accent, 1.0F);
            }
        } else {
            // Each segment is trimmed by 0.022 turns at both ends, leaving 0.044 turns between
            // neighbours.
            float gap = 0.022F;
            for (int i = 0; i < count; i++) {
                float from = (float) i / count + gap;
                float to = (float) (i + 1) / count - gap;
                if (i < at) piece(graphics, scale, centerX, centerY, from, to, accent, 1.0F);
                else if (i > at) piece(graphics, scale, centerX, centerY, from, to, track, 0.85F);
                else if (progress >= 0.0F) {
                    piece(graphics, scale, centerX, centerY, from, to, track, 0.85F);
                    piece(graphics, scale, centerX, centerY, from,
                            from + (to - from) * Math.clamp(progress, 0.04F, 1.0F), accent, 1.0F);
                } else piece(graphics, scale, centerX, centerY, from, to,
                        ConfigStyle.mix(track, accent, breath), 1.0F);
            }
        }
        pose.popMatrix();

        int iconX = centerX - 16;
        int iconY = centerY - 16;
        // icon() loads or swaps the texture lazily here, on the first frame after the path
        // changes.
        if (icon(minecraft) != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, ICON, iconX, iconY, 0.0F, 0.0F, ICON_SIZE, ICON_SIZE,
                    ICON_SIZE, ICON_SIZE, GuiFade.apply(0xFFFFFFFF));
            ConfigStyle.pictureFrame(graphics, iconX, iconY, ICON_SIZE, ICON_SIZE);
        } else {
            ConfigStyle.iconFrame(graphics, iconX, iconY, ICON_SIZE, ICON_SIZE, ConfigStyle.withAlpha(accent, 208));
            ConfigIcons.GLOBE.draw(graphics, iconX + 8, iconY + 8, 16, ConfigStyle.readableOn(accent));
        }

        int y = centerY + RADIUS + 10;

        // A plate behind the world name and the status line.
        boolean named = name != null && !name.isBlank();
        // Outside the finished card, note has just run, so current is a valid index.
        Component label = ended ? Component.translatable("narrator.ready_to_play") : steps.get(current).label;
        // For example, progress 0.5 after 3.2 s gives "50%  ·  3.2 s"; on the finished card the
        // clock stops at lastDrawn.
        String detail = (progress >= 0.0F && !ended
                ? Math.round(Math.clamp(progress, 0.0F, 1.0F) * 100.0F) + "%  ·  " : "")
                + seconds((ended ? lastDrawn : now) - waitStarted);
        Component status = Component.empty().append(label)
                .append(Component.literal("  ·  " + detail).withStyle(ChatFormatting.GRAY));
        // The plate is 20 px wider than the wider of the status and the bold name, capped at width
        // - 16.
        int plate = Math.min(width - 16, Math.max(font.width(status),
                named ? font.width(Component.literal(name).withStyle(ChatFormatting.BOLD)) : 0) + 20);
        // One text row gives a plate 19 px tall; with the name it is 31 px.
        ConfigStyle.rect(graphics, centerX - plate / 2, y - 4, plate, (named ? 12 + 12 : 12) + 7,
                ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 192));
        if (named) {
            GlazedBrand.text(graphics, font, name,
                    centerX - font.width(Component.literal(name).withStyle(ChatFormatting.BOLD)) / 2, y);
            y += 12;
        }
        // A status wider than the plate is scaled down to fit.
        fitted(graphics, font, status, centerX, y, plate - 12, ConfigStyle.colors().text());
        y += 12;

        if (line) {
            y += 12;
            // Centres count columns of equal width on the screen.
            int left = centerX - column * count / 2;
            ConfigStyle.panel(graphics, left - 6, y - 7, column * count + 12, lineHeight);

            for (int i = 0; i < count; i++) {
                Step each = steps.get(i);
                int x = left + column * i + column / 2;
                boolean done = i < at;
                boolean under = i == at;
                // The bar runs from just right of this node to just left of the next, and turns
                // accent once this step is done.
                if (i < count - 1) way(graphics, x + 8, x + column - 8, y + 5, done ? accent : track);
                node(graphics, x, y, done ? accent : under ? ConfigStyle.mix(track, accent, breath) : track);
                if (done) ConfigIcons.CHECK.draw(graphics, x - 3, y + 2, 7, ConfigStyle.readableOn(accent));
                float small = labelScale(font, each.label, column - 6);
                List<FormattedCharSequence> text = font.split(each.label,
                        Math.round((column - 6) / small));
                int color = under ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim();
                pose.pushMatrix();
                pose.translate(x, y + 15);
                pose.scale(small, small);
                for (int row = 0; row < Math.min(2, text.size()); row++) {
                    graphics.text(font, text.get(row), -font.width(text.get(row)) / 2, row * 9, color, true);
                }
                pose.popMatrix();
                // A step without an end stamp, such as the last one on the finished card, is timed
                // up to the last draw.
                long end = each.ended != 0L ? each.ended : lastDrawn;
                // Unstarted and future steps show no time; the running step counts live from its
                // own start.
                String time = each.started == 0L ? null
                        : done ? seconds(end - each.started)
                                : under ? seconds(now - each.started) : null;
                if (time != null) {
                    // Times sit under the tallest label block, at the shared rows count, so they
                    // line up across columns.
                    graphics.text(font, time, x - font.width(time) / 2, y + 15 + rows * 9 + 1,
                            ConfigStyle.colors().textDim(), true);
                }
            }
            // The panel started 7 px above y, so this moves y to the panel's bottom edge.
            y += lineHeight - 7;
        }

        // The hint is shown only while the saving step is running.
        if (!ended && current >= 0 && steps.get(current).key.equals(SAVING)) {
            ConfigStyle.centeredText(graphics, font, Component.translatableWithFallback(
                    "glazedmenu.working.keep_open", "Don't close the game"),
                    centerX, height - 22, width - 24, ConfigStyle.colors().textDim());
        }
        // Returns the bottom of the drawn content so the caller can lay out what follows.
        return y;
    }
}
