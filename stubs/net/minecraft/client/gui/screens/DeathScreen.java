// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * "You Died!": the cause, the score, Respawn (Spectate World in hardcore) and Title Screen. The buttons
 * wake up after a second.
 */
public class DeathScreen extends Screen {
    private static final int BUTTON_DELAY_TICKS = 20;

    private int delayTicker;
    private final @Nullable Component causeOfDeath;
    private final boolean hardcore;
    private final LocalPlayer player;
    private Component deathScore = Component.empty();
    private final List<Button> exitButtons = new ArrayList<>();

    public DeathScreen(@Nullable Component causeOfDeath, boolean hardcore, LocalPlayer player) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
        this.player = player;
    }

    @Override
    protected void init() {
        delayTicker = 0;
        exitButtons.clear();
        Component respawn = Component.translatable(hardcore ? "deathScreen.spectate" : "deathScreen.respawn");
        exitButtons.add(addRenderableWidget(Button.builder(respawn, button -> {
            button.active = false;
            player.respawn();
        }).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build()));
        // This button goes to the title screen at once, whereas Minecraft first asks for
        // confirmation, except in hardcore.
        exitButtons.add(addRenderableWidget(Button.builder(Component.translatable("deathScreen.titleScreen"),
                button -> exitToTitleScreen()).bounds(width / 2 - 100, height / 4 + 96, 200, 20).build()));
        setButtonsActive(false);
        deathScore = Component.translatable("deathScreen.score.value",
                Component.literal(Integer.toString(player.getScore())).withStyle(ChatFormatting.YELLOW));
    }

    private void exitToTitleScreen() {
        if (minecraft.level != null) minecraft.disconnectFromWorld(Component.translatable("menu.quitting"));
        minecraft.gui.setScreen(new TitleScreen());
    }

    private void setButtonsActive(boolean active) {
        for (Button button : exitButtons) button.active = active;
    }

    @Override
    public void tick() {
        super.tick();
        delayTicker++;
        if (delayTicker == BUTTON_DELAY_TICKS) setButtonsActive(true);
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
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 30, 0xFFFFFFFF);
        if (causeOfDeath != null) graphics.centeredText(font, causeOfDeath, width / 2, 85, 0xFFFFFFFF);
        graphics.centeredText(font, deathScore, width / 2, 100, 0xFFFFFFFF);
    }
}
