// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.social;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * One player in the social interactions list: face, name, and two buttons, hide (or show, once hidden) and
 * report. Report is on only where chat reporting is available, which needs the online account service.
 */
public class PlayerEntry extends ContainerObjectSelectionList.Entry<PlayerEntry> {
    private final Minecraft minecraft;
    private final UUID id;
    private final String playerName;
    private final Supplier<PlayerSkin> skinGetter;
    private final Button hideButton;
    private final Button showButton;
    private final Button reportButton;
    private boolean isRemoved;

    public PlayerEntry(Minecraft minecraft, SocialInteractionsScreen parent, UUID id, String playerName,
                       Supplier<PlayerSkin> skinGetter, boolean reportingEnabled) {
        this.minecraft = minecraft;
        this.id = id;
        this.playerName = playerName;
        this.skinGetter = skinGetter;
        this.hideButton = Button.builder(Component.translatable("gui.socialInteractions.hide"), button -> {
            minecraft.getPlayerSocialManager().hidePlayer(id);
            parent.onHiddenOrShown(true, Component.translatable("gui.socialInteractions.hidden_in_chat", playerName));
        }).size(20, 20).tooltip(Tooltip.create(Component.translatable("gui.socialInteractions.tooltip.hide", playerName))).build();
        this.showButton = Button.builder(Component.translatable("gui.socialInteractions.show"), button -> {
            minecraft.getPlayerSocialManager().showPlayer(id);
            parent.onHiddenOrShown(false, Component.translatable("gui.socialInteractions.shown_in_chat", playerName));
        }).size(20, 20).tooltip(Tooltip.create(Component.translatable("gui.socialInteractions.tooltip.show", playerName))).build();
        // Pressing report does nothing in this stub; in the game an enabled report button opens
        // the player-report screen.
        this.reportButton = Button.builder(Component.translatable("gui.socialInteractions.report"), button -> {
        }).size(20, 20).tooltip(Tooltip.create(Component.translatable(reportingEnabled
                ? "gui.socialInteractions.tooltip.report" : "gui.socialInteractions.tooltip.report.disabled"))).build();
        this.reportButton.active = reportingEnabled;
    }

    /** Hide or show, whichever applies now, then report. */
    @Override
    public List<? extends GuiEventListener> children() {
        return List.of(minecraft.getPlayerSocialManager().isHidden(id) ? showButton : hideButton, reportButton);
    }

    @Override
    public List<? extends NarratableEntry> narratables() {
        return List.of(minecraft.getPlayerSocialManager().isHidden(id) ? showButton : hideButton, reportButton);
    }

    @Override
    public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
        int x = getX() + 4;
        int y = getY() + (getHeight() - 24) / 2;
        PlayerFaceExtractor.extractRenderState(graphics, skinGetter.get(), x, y, 24, isRemoved ? 0xFF808080 : 0xFFFFFFFF);
        graphics.text(minecraft.font, playerName, x + 24 + 4, y + 2, isRemoved ? 0xFF808080 : 0xFFFFFFFF);
        int right = getX() + getWidth() - 4;
        reportButton.setPosition(right - 20, getY() + (getHeight() - 20) / 2);
        Button toggle = minecraft.getPlayerSocialManager().isHidden(id) ? showButton : hideButton;
        toggle.setPosition(right - 44, getY() + (getHeight() - 20) / 2);
        toggle.extractRenderState(graphics, mouseX, mouseY, partialTick);
        reportButton.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public String getPlayerName() {
        return playerName;
    }

    public UUID getPlayerId() {
        return id;
    }

    public Supplier<PlayerSkin> getSkinGetter() {
        return skinGetter;
    }

    public void setRemoved(boolean removed) {
        this.isRemoved = removed;
    }

    public boolean isRemoved() {
        return isRemoved;
    }
}
