// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

import standin.net.LocalServers;

/**
 * A singleplayer world's multiplayer options: open to LAN, the other players' game mode and commands, and
 * the LAN port. Apply opens the world to LAN with them.
 */
public class MultiplayerOptionsScreen extends Screen {
    private static final int PORT_LOWER_BOUND = 1024;
    private static final int PORT_HIGHER_BOUND = 65535;
    private static final int DEFAULT_PORT = 25565;
    private static final Component LAN = Component.translatable("menu.multiplayerOptions.lan");
    private static final Component GAME_MODE = Component.translatable("selectWorld.gameMode");
    private static final Component COMMANDS = Component.translatable("selectWorld.allowCommands");
    private static final Component PORT_LABEL = Component.translatable("lanServer.port");

    private final Screen lastScreen;
    private boolean openToLan;
    private GameType gameMode = GameType.SURVIVAL;
    private boolean commands;
    private int port;
    private boolean portValid = true;
    private String typedPort = "";
    @Nullable
    private EditBox portEdit;
    @Nullable
    private Button applyButton;

    public MultiplayerOptionsScreen(Screen lastScreen) {
        super(Component.translatable("menu.multiplayerOptions.title"));
        this.lastScreen = lastScreen;
        this.port = freePort();
        IntegratedServer server = minecraft.getSingleplayerServer();
        this.openToLan = server != null && server.isPublished();
        if (minecraft.gameMode != null) this.gameMode = minecraft.gameMode.getPlayerMode();
        if (server != null) this.commands = server.getWorldData().isAllowCommands();
    }

    /** The default LAN port: 25565, or the next one nothing listens on. */
    private static int freePort() {
        int port = DEFAULT_PORT;
        while (port < PORT_HIGHER_BOUND && LocalServers.find(new ServerAddress("127.0.0.1", port)) != null) port++;
        return port;
    }

    @Override
    protected void init() {
        IntegratedServer server = minecraft.getSingleplayerServer();
        boolean published = server != null && server.isPublished();
        int x = width / 2 - 155;
        CycleButton<Boolean> lan = addRenderableWidget(CycleButton.onOffBuilder(openToLan)
                .create(x, 40, 310, 20, LAN, (button, value) -> {
                    openToLan = value;
                    updateWidgets();
                }));
        lan.active = !published;
        addRenderableWidget(CycleButton.<GameType>builder(GameType::getShortDisplayName)
                .withValues(GameType.SURVIVAL, GameType.SPECTATOR, GameType.CREATIVE, GameType.ADVENTURE)
                .withInitialValue(gameMode)
                .create(x, 88, 150, 20, GAME_MODE, (button, value) -> gameMode = value));
        addRenderableWidget(CycleButton.onOffBuilder(commands)
                .create(x + 160, 88, 150, 20, COMMANDS, (button, value) -> commands = value));
        portEdit = new EditBox(font, width / 2 - 75, 136, 150, 20, PORT_LABEL);
        portEdit.setHint(Component.literal(Integer.toString(port)));
        portEdit.setValue(typedPort);
        portEdit.setResponder(value -> {
            typedPort = value;
            tryParsePort(value);
            updateWidgets();
        });
        addRenderableWidget(portEdit);
        applyButton = addRenderableWidget(Button.builder(Component.translatable("menu.multiplayerOptions.applyChanges"), button -> apply())
                .bounds(x, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).bounds(x + 160, height - 28, 150, 20).build());
        tryParsePort(typedPort);
        updateWidgets();
    }

    private void updateWidgets() {
        IntegratedServer server = minecraft.getSingleplayerServer();
        boolean published = server != null && server.isPublished();
        if (portEdit != null) {
            portEdit.active = openToLan && !published;
            portEdit.setEditable(portEdit.active);
        }
        if (applyButton != null) applyButton.active = !openToLan || published || portValid;
    }

    /** Checks the typed port: blank takes the default; otherwise a number from 1024 to 65535 nothing listens on. */
    private void tryParsePort(String text) {
        Component problem = null;
        if (text.isBlank()) {
            port = freePort();
        } else {
            try {
                int parsed = Integer.parseInt(text.trim());
                if (parsed < PORT_LOWER_BOUND || parsed > PORT_HIGHER_BOUND) {
                    problem = Component.translatable("lanServer.port.invalid.new", PORT_LOWER_BOUND, PORT_HIGHER_BOUND);
                } else if (LocalServers.find(new ServerAddress("127.0.0.1", parsed)) != null) {
                    problem = Component.translatable("lanServer.port.unavailable.new", PORT_LOWER_BOUND, PORT_HIGHER_BOUND);
                } else {
                    port = parsed;
                }
            } catch (NumberFormatException exception) {
                problem = Component.translatable("lanServer.port.invalid.new", PORT_LOWER_BOUND, PORT_HIGHER_BOUND);
            }
        }
        portValid = problem == null;
        if (portEdit != null) {
            portEdit.setTooltip(problem == null ? null : Tooltip.create(problem));
            portEdit.setTextColor(problem == null ? EditBox.DEFAULT_TEXT_COLOR : 0xFFFF5555);
        }
    }

    /** Opens the world to LAN with the chosen mode, commands and port, and says so in the chat. */
    private void apply() {
        IntegratedServer server = minecraft.getSingleplayerServer();
        minecraft.gui.setScreen(null);
        if (server == null || !openToLan || server.isPublished()) return;
        boolean published = server.publishServer(gameMode, commands, port);
        if (published && minecraft.gameMode != null) minecraft.gameMode.setLocalMode(gameMode);
        Component message = published
                ? Component.translatable("commands.publish.started", port)
                : Component.translatable("commands.publish.failed");
        minecraft.gui.hud.getChat().addMessage(message);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 16, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable("menu.multiplayerOptions.otherPlayers.header"), width / 2, 72, 0xFFFFFFFF);
        graphics.centeredText(font, PORT_LABEL, width / 2, 124, 0xFFFFFFFF);
    }
}
