// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

/** A player's face as a widget. */
public class PlayerFaceWidget extends AbstractWidget {
    private final Supplier<PlayerSkin> skin;

    public PlayerFaceWidget(int width, int height, Supplier<PlayerSkin> skin) {
        super(0, 0, width, height, Component.empty());
        this.skin = skin;
        this.active = false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        PlayerFaceExtractor.extractRenderState(graphics, this.skin.get(), this.getX(), this.getY(), this.getWidth());
    }
}
