// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import com.mojang.realmsclient.RealmsMainScreen;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** The game's main menu: Singleplayer, Multiplayer, Realms, Options, Quit and language. */
public class TitleScreen extends Screen {
    private static final Component TITLE = Component.translatable("narrator.screen.title");
    protected final LogoRenderer logoRenderer;

    public TitleScreen() {
        this(false);
    }

    public TitleScreen(boolean fading) {
        this(fading, null);
    }

    public TitleScreen(boolean fading, @Nullable LogoRenderer logoRenderer) {
        super(TITLE);
        // The fading flag is ignored here, while the game's title screen uses it to fade the menu
        // in.
        this.logoRenderer = logoRenderer != null ? logoRenderer : new LogoRenderer(false);
    }

    @Override
    protected void init() {
        int y = height / 4 + 48;
        int x = width / 2 - 100;
        addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"),
                button -> minecraft.gui.setScreen(new SelectWorldScreen(this))).bounds(x, y, 200, 20).build());
        Component disabled = multiplayerDisabledReason();
        Button multiplayer = addRenderableWidget(Button.builder(Component.translatable("menu.multiplayer"),
                button -> minecraft.gui.setScreen(minecraft.options.skipMultiplayerWarning
                        ? new JoinMultiplayerScreen(this) : new SafetyScreen(this))).bounds(x, y + 24, 200, 20).build());
        multiplayer.active = disabled == null;
        Button realms = addRenderableWidget(Button.builder(Component.translatable("menu.online"),
                button -> minecraft.gui.setScreen(new RealmsMainScreen(this))).bounds(x, y + 48, 200, 20).build());
        realms.active = disabled == null;
        addRenderableWidget(Button.builder(Component.translatable("options.language"),
                button -> minecraft.gui.setScreen(new LanguageSelectScreen(this, minecraft.options, minecraft.getLanguageManager())))
                .bounds(x - 24, y + 72 + 12, 20, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                button -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options, false))).bounds(x, y + 72 + 12, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.quit"), button -> minecraft.stop())
                .bounds(x + 102, y + 72 + 12, 98, 20).build());
    }

    @Nullable
    private Component multiplayerDisabledReason() {
        if (minecraft.allowsMultiplayer()) return null;
        return Component.translatable("title.multiplayer.disabled");
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        logoRenderer.extractRenderState(graphics, width, 1.0F);
        graphics.text(font, "Minecraft " + SharedConstants.getCurrentVersion().name(), 2, height - 10, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
