// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.entity.player.PlayerSkin;

/** Draws a player's face from the skin texture (a blit: nothing is recorded). */
public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        extractRenderState(graphics, skin, x, y, size, 0xFFFFFFFF);
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size, int color) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin.texture(), x, y, 8.0F, 8.0F, size, size, 8, 8, 64, 64, color);
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin.texture(), x, y, 40.0F, 8.0F, size, size, 8, 8, 64, 64, color);
    }
}
