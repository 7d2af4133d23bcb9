// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.multiplayer;

import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.ManageServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.LanServer;
import net.minecraft.client.server.LanServerDetection;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.EventLoopGroupHolder;

import org.jetbrains.annotations.Nullable;

/**
 * The game's server list: one row per saved server (with its ping status) and per LAN game, and the
 * Join / Direct Connect / Add / Edit / Delete / Refresh / Back buttons.
 */
public class JoinMultiplayerScreen extends Screen {
    private static final int ROW_HEIGHT = 22;

    protected final Screen lastScreen;
    private final ServerStatusPinger pinger = new ServerStatusPinger();
    private @Nullable ServerList servers;
    private List<LanServer> lanServers = List.of();
    private LanServerDetection.@Nullable LanServerList lanServerList;
    private LanServerDetection.@Nullable LanServerDetector lanServerDetector;
    /** The chosen row: a {@link ServerData} or a {@link LanServer}. */
    private @Nullable Object selected;
    private @Nullable ServerData editingServer;
    private Button selectButton;
    private Button editButton;
    private Button deleteButton;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        if (servers == null) {
            servers = new ServerList(minecraft);
            servers.load();
            lanServerList = new LanServerDetection.LanServerList();
            lanServerDetector = new LanServerDetection.LanServerDetector(lanServerList);
            lanServerDetector.start();
        }
        int y = 32;
        for (int i = 0; i < servers.size(); i++) {
            ServerData server = servers.get(i);
            addRenderableWidget(Button.builder(Component.literal(server.name), button -> select(server))
                    .bounds(width / 2 - 150, y, 150, 20).build());
            y += ROW_HEIGHT;
        }
        for (LanServer server : lanServers) {
            addRenderableWidget(Button.builder(Component.literal(server.getMotd()), button -> select(server))
                    .bounds(width / 2 - 150, y, 150, 20).build());
            y += ROW_HEIGHT;
        }

        selectButton = addRenderableWidget(Button.builder(Component.translatable("selectServer.select"), button -> joinSelectedServer())
                .bounds(width / 2 - 154, height - 52, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectServer.direct"), button -> {
            editingServer = new ServerData(I18n.get("selectServer.defaultName"), "", ServerData.Type.OTHER);
            minecraft.gui.setScreen(new DirectJoinServerScreen(this, this::directJoinCallback, editingServer));
        }).bounds(width / 2 - 50, height - 52, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectServer.add"), button -> {
            editingServer = new ServerData("", "", ServerData.Type.OTHER);
            minecraft.gui.setScreen(new ManageServerScreen(this, Component.translatable("manageServer.add.title"),
                    this::addServerCallback, editingServer));
        }).bounds(width / 2 + 4 + 50, height - 52, 100, 20).build());
        editButton = addRenderableWidget(Button.builder(Component.translatable("selectServer.edit"), button -> {
            if (selected instanceof ServerData server) {
                editingServer = new ServerData(server.name, server.ip, ServerData.Type.OTHER);
                editingServer.copyFrom(server);
                minecraft.gui.setScreen(new ManageServerScreen(this, Component.translatable("manageServer.edit.title"),
                        this::editServerCallback, editingServer));
            }
        }).bounds(width / 2 - 154, height - 28, 70, 20).build());
        deleteButton = addRenderableWidget(Button.builder(Component.translatable("selectServer.delete"), button -> {
            if (selected instanceof ServerData server) {
                minecraft.gui.setScreen(new ConfirmScreen(this::deleteCallback,
                        Component.translatable("selectServer.deleteQuestion"),
                        Component.translatable("selectServer.deleteWarning", server.name),
                        Component.translatable("selectServer.deleteButton"), CommonComponents.GUI_CANCEL));
            }
        }).bounds(width / 2 - 74, height - 28, 70, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectServer.refresh"), button -> refreshServerList())
                .bounds(width / 2 + 4, height - 28, 70, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> onClose())
                .bounds(width / 2 + 4 + 76, height - 28, 75, 20).build());
        updateButtonStatus();
    }

    private void select(Object row) {
        selected = row;
        updateButtonStatus();
    }

    private void updateButtonStatus() {
        selectButton.active = selected != null;
        editButton.active = deleteButton.active = selected instanceof ServerData;
    }

    @Override
    public void tick() {
        super.tick();
        if (lanServerList != null) {
            List<LanServer> found = lanServerList.takeDirtyServers();
            if (found != null) {
                lanServers = found;
                rebuildWidgets();
            }
        }
        if (servers != null) {
            for (int i = 0; i < servers.size(); i++) {
                ServerData server = servers.get(i);
                if (server.state() == ServerData.State.INITIAL) ping(server);
            }
        }
        pinger.tick();
    }

    private void ping(ServerData server) {
        server.setState(ServerData.State.PINGING);
        server.motd = CommonComponents.EMPTY;
        server.status = CommonComponents.EMPTY;
        try {
            ServerList list = servers;
            pinger.pingServer(server, () -> minecraft.execute(list::save), () -> server.setState(server.protocol == SharedConstants.getCurrentVersion().protocolVersion()
                            ? ServerData.State.SUCCESSFUL : ServerData.State.INCOMPATIBLE),
                    EventLoopGroupHolder.remote(minecraft.options.useNativeTransport()));
        } catch (Exception e) {
            server.setState(ServerData.State.UNREACHABLE);
            server.motd = Component.translatable(e instanceof java.net.UnknownHostException
                    ? "multiplayer.status.cannot_resolve" : "multiplayer.status.cannot_connect");
        }
    }

    @Override
    public void removed() {
        if (lanServerDetector != null) {
            lanServerDetector.interrupt();
            lanServerDetector = null;
        }
        pinger.removeAll();
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    private void refreshServerList() {
        minecraft.gui.setScreen(new JoinMultiplayerScreen(lastScreen));
    }

    private void deleteCallback(boolean confirmed) {
        if (confirmed && selected instanceof ServerData server) {
            servers.remove(server);
            servers.save();
            selected = null;
        }
        minecraft.gui.setScreen(this);
    }

    private void editServerCallback(boolean confirmed) {
        if (confirmed && selected instanceof ServerData server && editingServer != null) {
            server.copyFrom(editingServer);
            servers.save();
            server.setState(ServerData.State.INITIAL);
        }
        minecraft.gui.setScreen(this);
    }

    private void addServerCallback(boolean confirmed) {
        if (confirmed && editingServer != null) {
            ServerData hidden = servers.unhide(editingServer.ip);
            if (hidden != null) {
                hidden.copyNameIconFrom(editingServer);
                selected = hidden;
            } else {
                servers.add(editingServer, false);
                selected = editingServer;
            }
            servers.save();
        }
        minecraft.gui.setScreen(this);
    }

    private void directJoinCallback(boolean confirmed) {
        if (confirmed && editingServer != null) {
            ServerData known = servers.get(editingServer.ip);
            if (known == null) {
                servers.add(editingServer, true);
                servers.save();
                join(editingServer);
            } else {
                join(known);
            }
        } else {
            minecraft.gui.setScreen(this);
        }
    }

    public void joinSelectedServer() {
        if (selected instanceof ServerData server) {
            join(server);
        } else if (selected instanceof LanServer lan) {
            join(new ServerData(lan.getMotd(), lan.getAddress(), ServerData.Type.LAN));
        }
    }

    private void join(ServerData server) {
        ConnectScreen.startConnecting(this, minecraft, ServerAddress.parseString(server.ip), server, false, null);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
        if (servers == null) return;
        int y = 32;
        for (int i = 0; i < servers.size(); i++) {
            ServerData server = servers.get(i);
            Component status = switch (server.state()) {
                case INITIAL, PINGING -> Component.translatable("multiplayer.status.pinging");
                case UNREACHABLE -> server.motd;
                case INCOMPATIBLE -> server.version;
                case SUCCESSFUL -> server.status;
            };
            graphics.text(font, status, width / 2 + 6, y + 6, 0xFFAAAAAA);
            y += ROW_HEIGHT;
        }
        for (LanServer server : lanServers) {
            graphics.text(font, Component.translatable("lanServer.title").getString() + " " + server.getAddress(),
                    width / 2 + 6, y + 6, 0xFFAAAAAA);
            y += ROW_HEIGHT;
        }
    }
}
