// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

/** Renders the world and the GUI into the main frame buffer; the stand-in keeps only that buffer's size. */
public class GameRenderer {
    private final RenderTarget mainRenderTarget;

    public GameRenderer(RenderTarget mainRenderTarget) {
        this.mainRenderTarget = mainRenderTarget;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    /** Draws the world for one frame, before the GUI; the stand-in draws no world, so there is nothing to put in the buffer. */
    public void renderLevel(net.minecraft.client.DeltaTracker deltaTracker) {
    }
}
