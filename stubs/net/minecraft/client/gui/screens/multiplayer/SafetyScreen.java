// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** The warning before online play; "don't show again" keeps it away (options.txt {@code skipMultiplayerWarning}). */
public class SafetyScreen extends Screen {
    private static final Component TITLE = Component.translatable("multiplayerWarning.header").withStyle(ChatFormatting.BOLD);
    private static final Component CONTENT = Component.translatable("multiplayerWarning.message");
    private static final Component CHECK = Component.translatable("multiplayerWarning.check");

    private final Screen previous;
    private Checkbox stopShowing;

    public SafetyScreen(Screen previous) {
        super(TITLE);
        this.previous = previous;
    }

    @Override
    protected void init() {
        MultiLineTextWidget message = addRenderableWidget(new MultiLineTextWidget(CONTENT, font).setMaxWidth(width - 50).setCentered(true));
        message.setPosition((width - message.getWidth()) / 2, 40);
        int y = 40 + message.getHeight() + 8;
        stopShowing = addRenderableWidget(Checkbox.builder(CHECK, font).pos(width / 2 - 100, y).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_PROCEED, button -> {
            if (stopShowing.selected()) {
                minecraft.options.skipMultiplayerWarning = true;
                minecraft.options.save();
            }
            minecraft.gui.setScreen(new JoinMultiplayerScreen(previous));
        }).bounds(width / 2 - 155, y + 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose())
                .bounds(width / 2 + 5, y + 28, 150, 20).build());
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
