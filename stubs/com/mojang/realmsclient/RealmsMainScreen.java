// Stand-in for Mojang's Realms client: Realms is an online service the stand-in does not reach, so this plain screen says so.
package com.mojang.realmsclient;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class RealmsMainScreen extends Screen {
    private final Screen lastScreen;

    public RealmsMainScreen(Screen lastScreen) {
        super(Component.translatable("menu.online"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        MultiLineTextWidget text = new MultiLineTextWidget(Component.translatable("mco.errorMessage.connectionFailure"), font)
                .setMaxWidth(width - 50).setCentered(true);
        text.setPosition((width - text.getWidth()) / 2, 70);
        addRenderableWidget(text);
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).bounds(width / 2 - 100, height - 40, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 40, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
