// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** The game's logo and edition banner (blits: nothing is recorded). */
public class LogoRenderer {
    public static final Identifier MINECRAFT_LOGO = Identifier.withDefaultNamespace("textures/gui/title/minecraft.png");
    public static final Identifier MINECRAFT_EDITION = Identifier.withDefaultNamespace("textures/gui/title/edition.png");
    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 44;
    public static final int DEFAULT_HEIGHT_OFFSET = 30;
    private final boolean keepLogoThroughFade;

    public LogoRenderer(boolean keepLogoThroughFade) {
        this.keepLogoThroughFade = keepLogoThroughFade;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int width, float alpha) {
        this.extractRenderState(graphics, width, alpha, DEFAULT_HEIGHT_OFFSET);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int width, float alpha, int heightOffset) {
        int color = ((int) (Math.clamp(this.keepLogoThroughFade ? 1.0F : alpha, 0.0F, 1.0F) * 255.0F) << 24) | 0xFFFFFF;
        int left = width / 2 - LOGO_WIDTH / 2;
        // Always blits the standard logo texture, unlike the game's renderer, which on a tiny
        // random chance fixed when it is built draws an alternate easter-egg logo instead.
        graphics.blit(RenderPipelines.GUI_TEXTURED, MINECRAFT_LOGO, left, heightOffset, 0.0F, 0.0F, LOGO_WIDTH, LOGO_HEIGHT,
            LOGO_WIDTH, 64, color);
        graphics.blit(RenderPipelines.GUI_TEXTURED, MINECRAFT_EDITION, width / 2 - 64, heightOffset + LOGO_HEIGHT - 7, 0.0F, 0.0F,
            128, 14, 128, 16, color);
    }
}
