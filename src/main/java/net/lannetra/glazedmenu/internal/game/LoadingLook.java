package net.lannetra.glazedmenu.internal.game;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.Locale;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.GuiFade;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.progress.ChunkLoadStatusView;
import net.minecraft.util.Util;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * The wait around the world loading: the name and icon of the world being opened,
 * the chunk load map, the fade from the loading screen into the world, and the
 * session the world is played in.
 */
public final class LoadingLook {
    private static final int MARGIN = 10;

    /** A name the menu knows the world being opened by. */
    private static @Nullable String expectedName;

    /** The save folder of the world being opened. */
    private static @Nullable String expectedLevel;

    /** Name and icon of the singleplayer world last played in. */
    private static @Nullable String playedName;
    private static @Nullable Path playedIcon;

    /** Which chunks view the map was drawn for last. */
    private static WeakReference<ChunkLoadStatusView> chunksView = new WeakReference<>(null);

    /** When the map first had a chunk to show, or 0 while it has not. */
    private static long chunksSince;

    /** How long a map fades in over the backdrop rather than popping, millis. */
    private static final float CHUNKS_FADE_MILLIS = 180f;

    /** The name to show for the world being loaded or played. */
    static @Nullable String worldName(Minecraft client) {
        // A name given through expect wins, then the live world or server, then the save folder,
        // then the last singleplayer world played.
        if (expectedName != null) return expectedName;
        String now = currentName(client);
        if (now != null) return now;
        return expectedLevel != null ? expectedLevel : playedName;
    }

    /** The icon, reachable before and after the world loads. */
    static @Nullable Path worldIcon(Minecraft client) {
        // The folder resolved under the saves directory gives the icon before the integrated
        // server exists.
        if (expectedLevel != null)
            return client.getLevelSource().getBaseDir().resolve(expectedLevel).resolve("icon.png");
        if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null)
            return client.getSingleplayerServer().getWorldPath(LevelResource.ICON_FILE);
        return playedIcon;
    }

    /** Notes the singleplayer world about to be opened. */
    public static void expectWorld(String levelFolder) {
        // Opening a world drops any server connection and restarts the session clock at the next
        // level frame.
        lastServer = null;
        sessionStart = 0;
        expectedLevel = levelFolder;
        expect(worldKey(levelFolder), null);
    }

    static @Nullable String playingKey(Minecraft client) {
        return currentKey(client);
    }

    /** The key of the world or server the game is inside of now. */
    private static @Nullable String currentKey(Minecraft client) {
        if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null) {
            Path level = client.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
            // A path with no file name gives no key, so no time is counted.
            return level.getFileName() != null ? worldKey(level.getFileName().toString()) : null;
        }
        var server = client.getCurrentServer();
        return server != null ? serverKey(server.ip) : null;
    }

    /** The history of a world, the one key for it wherever it is told from. */
    public static String worldKey(String levelFolder) {
        return "world:" + levelFolder;
    }

    /** The history of a server goes by the address, one row whatever the name. */
    public static String serverKey(String address) {
        // Lower-cased, so one address typed in different case counts as one server.
        return "server:" + address.toLowerCase(Locale.ROOT);
    }

    /** The name of the world or server the game is inside of now. */
    private static @Nullable String currentName(Minecraft client) {
        if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null)
            return client.getSingleplayerServer().getWorldData().getLevelName();
        var server = client.getCurrentServer();
        return server != null ? server.name : null;
    }

    private static @Nullable String expectedKey;

    public static void expect(String key, @Nullable String name) {
        // A later call without a name must not blank the name already given for the same key.
        if (name == null && key.equals(expectedKey)) return;
        expectedKey = key;
        expectedName = name;
    }

    /** The last server the game connected to. */
    private static @Nullable ServerData lastServer;

    /** When the current session began, zero before it has. */
    private static long sessionStart;

    /** Called when connecting to a server. */
    public static void connecting(ServerData server) {
        lastServer = server;
        sessionStart = 0;
    }

    /** The last server connected to, if any. */
    public static @Nullable ServerData lastServer() { return lastServer; }

    /** How long this session has lasted, zero before it started. */
    public static long playedMillis() {
        return sessionStart == 0 ? 0 : Util.getMillis() - sessionStart;
    }

    /** The texture id the kept frame is registered under. */
    private static final Identifier LAST_FRAME = GlazedMenu.rl("loading_end");

    /** Not read every frame, the read stalls the frame it is taken over. */
    private static final long KEEP_EVERY_NANOS = 120_000_000L;

    /** How new the frame has to be to be the screen the loading covered. */
    private static final long FRAME_FRESH_NANOS = 1_500_000_000L;

    private static @Nullable DynamicTexture lastFrame;

    /** The size of the kept frame. */
    private static int lastFrameWidth;
    private static int lastFrameHeight;

    /** When the kept frame was taken, so a stale one never covers a fresh loading. */
    private static long lastFrameAt;
    private static long lastFrameAsked;

    private static boolean fadeFromFrame;

    /**
     * Watches screen changes: a connect screen closing into a level starts the fade,
     * and going back to the menus forgets the world and ends the session.
     */
    public static @Nullable Screen watch(@Nullable Screen next) {
        Minecraft client = Minecraft.getInstance();
        // A connect screen giving way to no screen while a level exists means the join finished.
        if (next == null && client.gui.screen() instanceof ConnectScreen && client.level != null) {
            LoadingLook.fadeOut();
        }
        if (next instanceof TitleScreen || next instanceof SelectWorldScreen
                || next instanceof JoinMultiplayerScreen) {
            // The world is forgotten along with the game.
            expectedKey = null;
            expectedName = null;
            expectedLevel = null;
            WorkingLook.finish();
            PlayTimes.flush();
            playedName = null;
            playedIcon = null;
            lastServer = null;
            sessionStart = 0;
        }
        return next;
    }

    /** Called after each level frame: counts play time and remembers the singleplayer world. */
    public static void afterLevel() {
        Minecraft client = Minecraft.getInstance();
        // The session clock starts at the first level frame after a reset.
        if (sessionStart == 0) sessionStart = Util.getMillis();
        PlayTimes.frame(currentKey(client));
        if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null) {
            // Taken once per singleplayer session. It is cleared by a frame without an integrated
            // server or by a return to the menus.
            if (playedName == null) {
                playedName = client.getSingleplayerServer().getWorldData().getLevelName();
                playedIcon = client.getSingleplayerServer().getWorldPath(LevelResource.ICON_FILE);
            }
        } else {
            playedName = null;
            playedIcon = null;
        }
    }

    /** Starts the fade from the loading screen into the world. */
    public static void fadeOut() {
        // With either setting off, fadeStart stays 0 and overWorld draws nothing.
        if (!GlazedSettings.replaceLoading() || !GlazedSettings.transitions()) return;
        fadeStart = System.nanoTime();
        // The frame under this loading screen is only used if it was taken just now,
        // a stale one from another screen never serves as a cover for this one.
        fadeFromFrame = lastFrame != null && fadeStart - lastFrameAt < FRAME_FRESH_NANOS;
    }

    /** When the fade started, zero while none runs. */
    private static long fadeStart;

    private static final float FADE_MILLIS = 1100f;

    /** Painted over the world while it fades in: the kept frame, or the theme's tint. */
    public static void overWorld(GuiGraphicsExtractor graphics) {
        if (fadeStart == 0) return;
        Minecraft client = Minecraft.getInstance();
        // Milliseconds since the fade began, as a share of FADE_MILLIS and capped at 1: 550 ms in
        // gives t = 0.5, and 1100 ms or more gives 1.
        float t = Math.min(1f, (System.nanoTime() - fadeStart) / 1_000_000f / FADE_MILLIS);
        // The fade ends early when a screen opens or the level is gone. The kept frame is released
        // whichever way the fade ends.
        if (t >= 1f || client.gui.screen() != null || client.level == null) {
            fadeStart = 0;
            dropFrame();
            return;
        }
        // Smootherstep, 6t^5 - 15t^4 + 10t^3, starts and ends with no slope. At t = 0.25 ease is
        // about 0.10, so openness is about 0.90. At t = 0.5 both are 0.5.
        float ease = t * t * t * (t * (t * 6f - 15f) + 10f);
        float openness = 1f - ease;
        int width = graphics.guiWidth(), height = graphics.guiHeight();

        if (fadeFromFrame && lastFrame != null) {
            // The kept frame is stretched over the whole GUI, its alpha falling from 255 to 0.
            graphics.blit(RenderPipelines.GUI_TEXTURED, LAST_FRAME, 0, 0, 0f, 0f, width, height,
                    lastFrameWidth, lastFrameHeight, lastFrameWidth, lastFrameHeight,
                    ConfigStyle.withAlpha(0xFFFFFFFF, Math.round(255 * openness)));
            return;
        }

        // Black mixed 12% toward the theme accent, with alpha falling from 200 to 0 as the fade
        // runs.
        ConfigStyle.use(ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        graphics.fill(0, 0, width, height,
                ConfigStyle.withAlpha(ConfigStyle.mix(0xFF000000, ConfigStyle.accent(), 0.12f),
                        Math.round(200 * openness)));
        WorkingLook.extractDone(graphics, client.font, width, height, openness);
    }

    /** Keeps a downscaled copy of the current frame for the fade. */
    public static void keepFrame() {
        if (!GlazedSettings.replaceLoading() || !GlazedSettings.transitions()) return;
        long now = System.nanoTime();
        // At most one capture is asked for every 120 ms. lastFrameAsked is set before the capture,
        // so a failed capture also waits out the interval.
        if (now - lastFrameAsked < KEEP_EVERY_NANOS) return;
        lastFrameAsked = now;

        Minecraft client = Minecraft.getInstance();
        try {
            RenderTarget target = client.gameRenderer.mainRenderTarget();
            // The divisor is a whole number and at least 1. A 2560-wide target is captured at half
            // size, and anything narrower than 2560 at full size.
            Screenshot.takeScreenshot(target, Math.max(1, target.width / 1280), image ->
                    client.execute(() -> {
                        // A fade may have started while the capture was in flight;
                        // it keeps the frame it started with.
                        if (fadeStart != 0) {
                            image.close();
                            return;
                        }
                        // The old texture is released before a new one is registered under the
                        // same id. Otherwise the previous one would be left registered.
                        dropFrame();
                        lastFrameWidth = Math.max(1, image.getWidth());
                        lastFrameHeight = Math.max(1, image.getHeight());
                        // New texture per keep, but always the same id.
                        lastFrame = new DynamicTexture(() -> "Glazed Menu loading screen", image);
                        client.getTextureManager().register(LAST_FRAME, lastFrame);
                        // The time is stamped when the texture is in place, not when the capture
                        // was asked for. Freshness counts from the frame's arrival.
                        lastFrameAt = System.nanoTime();
                    }));
        } catch (RuntimeException e) {
            // A failed capture leaves any earlier frame in place. Its age still decides whether a
            // fade uses it.
            GlazedMenu.LOGGER.debug("Couldn't keep the loading screen's frame: {}", e.toString());
        }
    }

    private static void dropFrame() {
        if (lastFrame != null) {
            Minecraft.getInstance().getTextureManager().release(LAST_FRAME);
            lastFrame = null;
        }
    }

    /**
     * Draws the vanilla chunk load map in a corner of the loading screen, fading in
     * once the first chunk shows.
     */
    public static void chunks(GuiGraphicsExtractor graphics, int width, int panelTop, ChunkLoadStatusView view) {
        long now = System.nanoTime();
        // The view is held weakly so this static field keeps no finished loading alive. A
        // different instance means a new map.
        if (chunksView.get() != view) {
            chunksView = new WeakReference<>(view);
            // A fresh map starts hidden again.
            chunksSince = 0;
        }
        // The map is held back until any chunk has arrived.
        if (chunksSince == 0) {
            // Scans the whole (2r+1)² square each frame until one chunk turns up, then not again
            // for this view.
            int radius = view.radius();
            outer:
            for (int z = -radius; z <= radius; z++)
                for (int x = -radius; x <= radius; x++)
                    if (view.get(x, z) != null) {
                        chunksSince = now;
                        break outer;
                    }
            if (chunksSince == 0) return;
        }
        // Fades in over the backdrop rather than popping.
        float shown = Math.clamp((now - chunksSince) / 1_000_000f / CHUNKS_FADE_MILLIS, 0f, 1f);
        GuiFade.set(shown);
        // The fade is reset even if drawing throws, or later GUI would be drawn faded.
        try {
            chunkMap(graphics, width, panelTop, view);
        } finally {
            GuiFade.reset();
        }
    }

    /** The map in a box at the right edge above the panel, skipped when there is no room. */
    private static void chunkMap(GuiGraphicsExtractor graphics, int width, int panelTop, ChunkLoadStatusView view) {
        // Two pixels per chunk across 2r+1 chunks. Radius 10 gives 21 chunks, so 42 px, and 52 px
        // with the margin.
        int size = (view.radius() * 2 + 1) * 2;
        int box = size + MARGIN;
        int x = width - MARGIN - box;
        // The box sits 6 px above the panel. When that would push it above the top margin, the map
        // is not drawn at all.
        int y = panelTop - 6 - box;
        if (y < MARGIN) return;
        ConfigStyle.bar(graphics, x, y, box, box);
        LevelLoadingScreen.extractChunksForRendering(graphics, x + box / 2, y + box / 2, 2, 0, view);
    }
}
