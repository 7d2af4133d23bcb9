// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Links to the game's attribution and licences (asked through {@link ConfirmLinkScreen}), and Done. */
public class CreditsAndAttributionScreen extends Screen {
    private static final String ATTRIBUTION_URL = "https://aka.ms/MinecraftJavaAttribution";
    private static final String LICENSES_URL = "https://aka.ms/MinecraftJavaLicenses";
    private final Screen lastScreen;

    public CreditsAndAttributionScreen(Screen lastScreen) {
        super(Component.translatable("credits_and_attribution.screen.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        int x = width / 2 - 105;
        addRenderableWidget(Button.builder(Component.translatable("credits_and_attribution.button.attribution"),
                ConfirmLinkScreen.confirmLink(this, ATTRIBUTION_URL)).bounds(x, 60, 210, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("credits_and_attribution.button.licenses"),
                ConfirmLinkScreen.confirmLink(this, LICENSES_URL)).bounds(x, 84, 210, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).bounds(x, height - 30, 210, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 30, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
