// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** The warning before online play; the stand-in holds only its title, Proceed (to the server list) and Back. */
public class SafetyScreen extends Screen {
    private final Screen previous;

    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"));
        this.previous = previous;
    }

    @Override
    protected void init() {
        // No "do not show again" box here; Minecraft's Proceed can also set the option that skips
        // this warning.
        addRenderableWidget(Button.builder(CommonComponents.GUI_PROCEED, button -> minecraft.gui.setScreen(new JoinMultiplayerScreen(previous)))
                .bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(previous);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
    }
}
