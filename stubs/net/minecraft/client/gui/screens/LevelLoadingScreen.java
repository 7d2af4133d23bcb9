// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.ChunkLoadStatusView;

/** Shown while a world loads; closes itself into the world once its tracker says the level is ready. */
public class LevelLoadingScreen extends Screen {
    private static final Component DOWNLOADING_TERRAIN_TEXT = Component.translatable("multiplayer.downloadingTerrain");

    private LevelLoadTracker loadTracker;
    private float smoothedProgress;
    private Reason reason;
    private boolean closed;

    public LevelLoadingScreen(LevelLoadTracker loadTracker, Reason reason) {
        super(Component.translatable("connect.joining"));
        this.loadTracker = loadTracker;
        this.reason = reason;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        smoothedProgress += (loadTracker.serverProgress() - smoothedProgress) * 0.2F;
        loadTracker.tickClientLoad();
        if (loadTracker.isLevelReady()) {
            smoothedProgress = 1.0F;
            onClose();
        }
    }

    @Override
    public void onClose() {
        if (closed) return;
        closed = true;
        if (minecraft.gui.screen() == this) minecraft.gui.setScreen(null);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, DOWNLOADING_TERRAIN_TEXT, width / 2, height / 2 - 20, 0xFFFFFFFF);
        if (loadTracker.hasProgress()) {
            graphics.centeredText(font, Math.round(smoothedProgress * 100) + "%", width / 2, height / 2, 0xFFFFFFFF);
        }
        ChunkLoadStatusView view = loadTracker.statusView();
        if (view != null) extractChunksForRendering(graphics, width / 2, height / 2 + 30, 2, 0, view);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (reason == Reason.OTHER) {
            extractPanorama(graphics, partialTick);
            extractBlurredBackground(graphics);
            extractMenuBackground(graphics);
        }
    }

    /** The chunk map: one square per chunk the view has started, centred on (x, y). */
    public static void extractChunksForRendering(GuiGraphicsExtractor graphics, int x, int y, int scale, int spacing, ChunkLoadStatusView view) {
        int size = scale + spacing;
        int diameter = view.radius() * 2 + 1;
        int left = x - diameter * size / 2;
        int top = y - diameter * size / 2;
        for (int cz = 0; cz < diameter; cz++) {
            for (int cx = 0; cx < diameter; cx++) {
                String status = view.get(cx - view.radius(), cz - view.radius());
                if (status == null) continue;
                int px = left + cx * size;
                int py = top + cz * size;
                // This stub paints only two shades, white for a chunk whose status is "full" and
                // grey for any other started status, while the game's chunk map gives each status
                // its own colour.
                graphics.fill(px, py, px + scale, py + scale, status.equals("full") ? 0xFFFFFFFF : 0xFF808080);
            }
        }
    }

    /**
     * Only OTHER exists in this stub, while the game's enum also has nether and end portal
     * reasons, which draw their own background instead of the panorama.
     */
    public enum Reason {
        OTHER
    }
}
