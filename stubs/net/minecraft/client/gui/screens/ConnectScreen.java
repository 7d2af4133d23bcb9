// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import standin.game.Session;
import standin.net.LocalServers;

/**
 * Connecting to a server: the status shows each step, Cancel goes back. There is no network in the stand-in:
 * only a server it serves on this machine ({@link LocalServers}) answers; any other address fails into the
 * disconnected screen as a refused connection would.
 */
public class ConnectScreen extends Screen {
    private static final Component ABORT_CONNECTION = CommonComponents.GUI_CANCEL;

    private final Screen parent;
    private final Component connectFailedTitle;
    private Component status = Component.translatable("connect.connecting");
    private boolean aborted;
    @Nullable
    private ServerAddress address;
    @Nullable
    private ServerData data;
    private int step;

    private ConnectScreen(Screen parent, Component connectFailedTitle) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
        this.connectFailedTitle = connectFailedTitle;
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress hostAndPort, ServerData data,
                                       boolean isQuickPlay, @Nullable TransferState transferState) {
        ConnectScreen screen = new ConnectScreen(parent, Component.translatable("connect.failed"));
        if (transferState != null) screen.updateStatus(Component.translatable("connect.transferring"));
        if (minecraft.level != null || minecraft.getSingleplayerServer() != null) Session.disconnect();
        minecraft.gui.setScreen(screen);
        screen.connect(hostAndPort, data);
    }

    private void connect(ServerAddress address, ServerData data) {
        this.address = address;
        this.data = data;
        this.step = 0;
    }

    private void updateStatus(Component status) {
        this.status = status;
    }

    /** One step a tick: reach the address (or fail as a refused connection), then join the server there. */
    @Override
    public void tick() {
        // This stub advances the connection one step per tick on the client thread, whereas
        // Minecraft connects on a separate background thread.
        if (aborted || address == null || data == null) return;
        if (step == 0) {
            step = 1;
            if (LocalServers.find(address) == null) {
                minecraft.gui.setScreen(new DisconnectedScreen(parent, connectFailedTitle,
                        Component.translatable("disconnect.genericReason", "Connection refused: " + address)));
                return;
            }
            updateStatus(Component.translatable("connect.joining"));
            return;
        }
        if (step != 1) return;
        step = 2;
        MinecraftServer server = LocalServers.find(address);
        if (server == null) {
            minecraft.gui.setScreen(new DisconnectedScreen(parent, connectFailedTitle, Component.translatable("disconnect.closed")));
            return;
        }
        LevelLoadTracker tracker = new LevelLoadTracker();
        tracker.markServerStarted();
        join(server, data, tracker);
        minecraft.gui.setScreen(new LevelLoadingScreen(tracker, LevelLoadingScreen.Reason.OTHER));
    }

    /** The local player joins the server that answered, through a connection to it. */
    private void join(MinecraftServer server, ServerData data, LevelLoadTracker tracker) {
        GameProfile profile = minecraft.getGameProfile();
        ClientPacketListener connection = new ClientPacketListener(minecraft, server, profile);
        ClientLevel level = new ClientLevel(connection);
        LocalPlayer player = new LocalPlayer(minecraft, level, connection, profile);
        minecraft.setLevel(level, player, null);
        minecraft.setCurrentServer(data);
        minecraft.gameMode = new MultiPlayerGameMode(server.getWorldData().getGameType());
        server.execute(() -> server.getPlayerList().placeNewPlayer(profile, connection));
        tracker.startClientLoad(player, level);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(ABORT_CONNECTION, button -> {
            aborted = true;
            updateStatus(Component.translatable("connect.aborted"));
            minecraft.gui.setScreen(parent);
        }).bounds(width / 2 - 100, height / 4 + 120 + 12, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, status, width / 2, height / 2 - 50, 0xFFFFFFFF);
    }
}
