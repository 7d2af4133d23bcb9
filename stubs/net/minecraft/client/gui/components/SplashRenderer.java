// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** The yellow splash line beside the logo, tilted and pulsing. */
public class SplashRenderer {
    private final Component splash;

    public SplashRenderer(Component splash) {
        this.splash = splash;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int width, Font font, float alpha) {
        int color = ((int) (Math.clamp(alpha, 0.0F, 1.0F) * 255.0F) << 24) | 0xFFFF00;
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2.0F + 123.0F, 69.0F);
        graphics.pose().rotate((float) Math.toRadians(-20.0));
        float pulse = 1.8F - Math.abs((float) Math.sin((System.currentTimeMillis() % 1000L) / 1000.0F * (float) (Math.PI * 2)) * 0.1F);
        pulse = pulse * 100.0F / (font.width(this.splash) + 32);
        graphics.pose().scale(pulse, pulse);
        graphics.centeredText(font, this.splash, 0, -8, color);
        graphics.pose().popMatrix();
    }
}
