// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** The game menu over a running world: back to game, advancements, statistics, options, LAN, reporting, quit. */
public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? Component.translatable("menu.game") : Component.translatable("menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() {
        return showPauseMenu;
    }

    @Override
    protected void init() {
        if (showPauseMenu) createPauseMenu();
        int titleWidth = font.width(title);
        addRenderableWidget(new StringWidget(width / 2 - titleWidth / 2, showPauseMenu ? 40 : 10, titleWidth, 9, title, font));
    }

    private void createPauseMenu() {
        int x = width / 2 - 102;
        int y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), button -> {
            minecraft.gui.setScreen(null);
            minecraft.mouseHandler.grabMouse();
        }).bounds(x, y, 204, 20).build());
        // The game's menu puts its feedback and bug-report buttons in the row at y + 24 + 24; this
        // stub adds nothing there, so that row stays empty.
        if (minecraft.player != null) {
            addRenderableWidget(Button.builder(Component.translatable("gui.advancements"),
                    button -> minecraft.gui.setScreen(new AdvancementsScreen(minecraft.player.connection.getAdvancements(), this)))
                    .bounds(x, y + 24, 98, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("gui.stats"),
                    button -> minecraft.gui.setScreen(new StatsScreen(this, minecraft.player.getStats())))
                    .bounds(x + 106, y + 24, 98, 20).build());
        }
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                button -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options, true))).bounds(x, y + 72, 98, 20).build());
        if (minecraft.hasSingleplayerServer()) {
            addRenderableWidget(Button.builder(Component.translatable("menu.shareToLan"),
                    button -> minecraft.gui.setScreen(new MultiplayerOptionsScreen(this))).bounds(x + 106, y + 72, 98, 20).build());
        } else {
            addRenderableWidget(Button.builder(Component.translatable("menu.playerReporting"),
                    button -> minecraft.gui.setScreen(new SocialInteractionsScreen(this))).bounds(x + 106, y + 72, 98, 20).build());
        }
        addRenderableWidget(Button.builder(CommonComponents.disconnectButtonLabel(minecraft.isLocalServer()), button -> {
            button.active = false;
            onDisconnect();
        }).bounds(x, y + 96, 204, 20).build());
    }

    /** Leaves the world: the game then shows the title screen, or the server list after a server. */
    private void onDisconnect() {
        minecraft.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
    }
}
