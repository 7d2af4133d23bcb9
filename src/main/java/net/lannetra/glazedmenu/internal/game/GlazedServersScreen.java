/*
 * Replaces the stock multiplayer screen with a browser over the saved server list and the LAN
 * games found on the network. Each tick, saved servers still in their initial state are pinged on
 * a shared background pool, and the rows are rebuilt whenever the LAN detector reports a change. A
 * chosen row drives the details panel and the visibility of the join, edit, delete, favourite and
 * move buttons. The add, edit and direct-connect dialogs fill a scratch entry held in `editing`,
 * and their callbacks copy it into the list and save. Favicon textures are cached per entry object
 * and released on refresh and when the screen is removed.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.blaze3d.platform.NativeImage;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.mixin.JoinMultiplayerScreenAccessor;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.ManageServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.LanServer;
import net.minecraft.client.server.LanServerDetection;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.EventLoopGroupHolder;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;

import org.jetbrains.annotations.Nullable;

/**
 * The server browser: grouped, searchable rows over saved servers and LAN games, with
 * a details panel for joining, editing, removing, reordering and favouriting, plus the
 * add and direct-connect dialogs, the signal graph and the MOTD.
 */
public final class GlazedServersScreen extends GameListScreen {
    /**
     * The exact class name is compared so that subclasses of the stock multiplayer screen are
     * passed through unchanged.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen";
    /**
     * GLFW key codes, compared against `event.key()` in `keyPressed`.
     */
    private static final int KEY_F5 = 294;
    private static final int KEY_DOWN = 264;
    private static final int KEY_UP = 265;
    /**
     * Side length in pixels of the large picture in the details panel; text to its right starts 7
     * px past it.
     */
    private static final int PICTURE = 40;

    /**
     * Counts pinger threads only to give each one a distinct name.
     */
    private static final AtomicInteger PINGERS = new AtomicInteger();
    /**
     * Shared by every instance of the screen, with five core threads. The threads are daemons, so
     * a ping still in flight does not keep the JVM alive.
     */
    private static final ThreadPoolExecutor PINGS =
            new ScheduledThreadPoolExecutor(5, task -> {
                Thread thread = new Thread(task, "Glazed Menu Server Pinger #" + PINGERS.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });

    /**
     * Tracks the open status connections, so `tick()` can advance them and `removeAll()` can drop
     * them on refresh or close.
     */
    private final ServerStatusPinger pinger = new ServerStatusPinger();
    private ServerList servers;
    private List<LanServer> lan = List.of();
    /**
     * Both LAN fields stay null until `added()` starts detection. `removed()` clears the detector
     * so the next `added()` starts a fresh one.
     */
    private LanServerDetection.@Nullable LanServerList lanList;
    private LanServerDetection.@Nullable LanServerDetector lanDetector;
    /**
     * Scratch entry that the add, edit and direct-connect dialogs write into. Their callbacks read
     * it back instead of touching the listed entry directly.
     */
    private @Nullable ServerData editing;

    /**
     * Keyed by object identity, not by `equals`. Once `refresh()` reloads the list, the new
     * entries never hit the old cache, so the old textures are closed first.
     */
    private final Map<ServerData, FaviconTexture> pictures = new IdentityHashMap<>();
    private final Map<ServerData, byte[]> pictureBytes = new IdentityHashMap<>();

    /**
     * All six stay null until `initButtons()` runs. Up and down stay null when the details panel
     * is narrower than 170 px.
     */
    private @Nullable FlatButton joinButton, editButton, deleteButton, favoriteButton, upButton, downButton;

    private GlazedServersScreen(@Nullable Screen parent) {
        super(Component.translatable("multiplayer.title"), parent, ConfigIcons.SERVER);
        this.servers = new ServerList(Minecraft.getInstance());
        // Loads the saved list immediately, so `buildRows()` has entries before the first tick.
        this.servers.load();
    }

    /** Swap {@code screen} for the Glazed browser when it is stock and the option is on. */
    public static @Nullable Screen replace(@Nullable Screen screen) {
        // Only a stock multiplayer screen is swapped out, and only while the setting is on;
        // anything else is returned unchanged.
        if (screen instanceof JoinMultiplayerScreen && screen.getClass().getName().equals(VANILLA)
                && GlazedSettings.replaceServers()) {
            // When the browser is already showing, it is reloaded and reused rather than stacked
            // as a second instance. This keeps its selection, search and LAN detector.
            Screen current = Minecraft.getInstance().gui.screen();
            if (current instanceof GlazedServersScreen existing) {
                existing.refresh();
                return existing;
            }
            // The new browser takes the stock screen's parent, read through the mixin accessor, so
            // Back returns where the stock screen would have.
            return new GlazedServersScreen(((JoinMultiplayerScreenAccessor) screen).glazedmenu$lastScreen());
        }
        return screen;
    }

    // region Model

    private List<ServerData> all() {
        // Builds a fresh snapshot on each call. Callers can iterate it while entries are pinged or
        // swapped without walking the list itself.
        List<ServerData> all = new ArrayList<>();
        for (int i = 0; i < servers.size(); i++) all.add(servers.get(i));
        return all;
    }

    private int indexOf(ServerData server) {
        // Matches by identity: a copy with the same name and address does not count, and -1 means
        // the entry is not in the current list.
        for (int i = 0; i < servers.size(); i++) if (servers.get(i) == server) return i;
        return -1;
    }

    private @Nullable ServerData chosenServer() {
        // Also returns null when `chosen` is an entry from an earlier load or one that was
        // deleted, because `indexOf` no longer finds it.
        return chosen instanceof ServerData server && indexOf(server) >= 0 ? server : null;
    }

    private @Nullable LanServer chosenLan() {
        return chosen instanceof LanServer server ? server : null;
    }

    // endregion
    // region Actions

    private void refresh() {
        // The address is captured before reloading because the reload creates new entry objects.
        // The selection is then found again by address; a LAN selection keeps its value because
        // `address` is null.
        String address = chosen instanceof ServerData server ? server.ip : null;
        // Pending pings and cached textures belong to the old entry objects, so both are dropped
        // before the list is replaced.
        pinger.removeAll();
        closePictures();
        servers = new ServerList(minecraft);
        servers.load();
        chosen = address == null ? chosen
                : all().stream().filter(s -> s.ip.equals(address)).findFirst().orElse(null);
        rebuildRows(true);
    }

    private void ping(ServerData server) {
        // The current client and list are copied into locals. The background task then keeps
        // saving to the list it was started for, even if `refresh()` replaces `this.servers` in
        // the meantime.
        Minecraft minecraft = this.minecraft;
        ServerList servers = this.servers;
        // The state becomes PINGING before the task is submitted, so the next `tick()` does not
        // submit the same server again.
        server.setState(ServerData.State.PINGING);
        server.motd = CommonComponents.EMPTY;
        server.status = CommonComponents.EMPTY;
        PINGS.submit(() -> {
            try {
                // The first callback saves the list on the client thread via `minecraft.execute`.
                // The second marks the server SUCCESSFUL only when its protocol equals the running
                // game's; otherwise it is INCOMPATIBLE.
                pinger.pingServer(server,
                        () -> minecraft.execute(servers::save),
                        () -> server.setState(server.protocol == SharedConstants.getCurrentVersion().protocolVersion()
                                ? ServerData.State.SUCCESSFUL : ServerData.State.INCOMPATIBLE),
                        EventLoopGroupHolder.remote(minecraft.options.useNativeTransport()));
            } catch (UnknownHostException e) {
                // A host name that cannot be resolved gets its own message. Any other failure
                // falls through to the generic cannot-connect text below.
                server.setState(ServerData.State.UNREACHABLE);
                server.motd = Component.translatable("multiplayer.status.cannot_resolve");
            } catch (Exception e) {
                server.setState(ServerData.State.UNREACHABLE);
                server.motd = Component.translatable("multiplayer.status.cannot_connect");
            }
        });
    }

    @Override
    public void tick() {
        super.tick();
        for (ServerData server : all()) {
            // Entries reset to INITIAL — new, edited, or re-entered through `added()` — are pinged
            // here on the next tick.
            if (server.state() == ServerData.State.INITIAL) {
                ping(server);
            } else if (server.state() == ServerData.State.PINGING && server.motd != null
                    && server.motd.getContents() instanceof TranslatableContents contents
                    && contents.getKey().equals("multiplayer.status.cannot_connect")) {
                server.setState(ServerData.State.UNREACHABLE);
            }
        }
        if (lanList != null) {
            // A null result means nothing changed since the last poll, so rows are rebuilt only
            // when the LAN list actually changes. The copy keeps `lan` unchanged by later detector
            // updates.
            List<LanServer> found = lanList.takeDirtyServers();
            if (found != null) {
                lan = List.copyOf(found);
                rebuildRows(true);
            }
        }
        // Advances the open status connections after this tick's new pings have been started.
        pinger.tick();
    }

    @Override
    public void added() {
        super.added();
        for (ServerData server : all())
            if (server.state() == ServerData.State.PINGING) server.setState(ServerData.State.INITIAL);
        if (lanDetector == null) {
            lanList = new LanServerDetection.LanServerList();
            try {
                // If the detector cannot start, the failure is only logged. `lanDetector` stays
                // null, so the next `added()` tries again with a new list.
                lanDetector = new LanServerDetection.LanServerDetector(lanList);
                lanDetector.start();
            } catch (Exception e) {
                GlazedMenu.LOGGER.warn("Unable to start LAN server detection: {}", e.getMessage());
            }
        }
    }

    @Override
    public void removed() {
        super.removed();
        if (lanDetector != null) {
            // Interrupting stops the detector thread, and clearing the field lets `added()` create
            // a new one when the screen returns.
            lanDetector.interrupt();
            lanDetector = null;
        }
        pinger.removeAll();
        closePictures();
    }

    // endregion
    // region Rows

    private boolean matches(ServerData server, String query) {
        // The query arrives already trimmed and lower-cased. An empty query matches every entry;
        // otherwise the name, address or MOTD text must contain it. A null MOTD is skipped rather
        // than matched.
        return query.isEmpty()
                || server.name.toLowerCase(Locale.ROOT).contains(query)
                || server.ip.toLowerCase(Locale.ROOT).contains(query)
                || server.motd != null && server.motd.getString().toLowerCase(Locale.ROOT).contains(query);
    }

    @Override
    protected List<Row> buildRows() {
        List<Row> rows = new ArrayList<>();
        String query = this.query.trim().toLowerCase(Locale.ROOT);

        List<ServerData> found = all().stream().filter(s -> matches(s, query)).toList();
        // Favourites are stored by address. For example, with three matches of which one is a
        // favourite, the rows are: Favorites heading, that entry, Servers heading, then the other
        // two.
        List<ServerData> favorites = found.stream().filter(s -> GameMarks.isFavoriteServer(s.ip)).toList();
        if (!favorites.isEmpty()) {
            rows.add(new Heading(Component.translatableWithFallback("glazedmenu.list.favorites", "Favorites")));
            for (ServerData server : favorites) rows.add(new ServerRow(server));
            // The Servers heading is added only when some matches are not favourites, so a list
            // made entirely of favourites has a single heading.
            if (favorites.size() < found.size()) {
                rows.add(new Heading(Component.translatableWithFallback("glazedmenu.servers.section.all", "Servers")));
            }
        }
        for (ServerData server : found) {
            if (favorites.contains(server)) continue;
            rows.add(new ServerRow(server));
        }
        if (found.isEmpty()) {
            // An empty saved list gets the "no servers yet" notice. Entries that exist but miss
            // the query get the "no match" notice instead.
            rows.add(servers.size() == 0
                    ? new Notice(ConfigIcons.SERVER,
                            Component.translatableWithFallback("glazedmenu.servers.empty", "No servers yet"))
                    : new Notice(ConfigIcons.SEARCH,
                            Component.translatableWithFallback("glazedmenu.servers.none", "No servers match")));
        }

        // The LAN heading is always present. When no game is found, or none passes the query, the
        // scanning notice fills the section.
        rows.add(new Heading(Component.translatableWithFallback("glazedmenu.servers.section.lan", "On Your Network")));
        List<LanServer> games = lan.stream()
                .filter(game -> query.isEmpty() || game.getMotd().toLowerCase(Locale.ROOT).contains(query)).toList();
        for (LanServer game : games) rows.add(new LanRow(game));
        if (games.isEmpty()) {
            rows.add(new Notice(ConfigIcons.LAN, Component.translatable("lanServer.scanning")));
        }
        return rows;
    }

    private Identifier picture(ServerData server) {
        // Each entry gets its texture on first use, created from its address, and keeps it until
        // `closePictures()` runs.
        FaviconTexture picture = pictures.computeIfAbsent(server,
                s -> FaviconTexture.forServer(minecraft.getTextureManager(), s.ip));
        byte[] bytes = server.getIconBytes();
        // Uploads only when the icon bytes differ from the last successful upload. `Arrays.equals`
        // treats two nulls as equal, so an entry with no icon is not cleared on every frame.
        if (!Arrays.equals(bytes, pictureBytes.get(server))) {
            boolean uploaded = true;
            if (bytes == null) {
                picture.clear();
            } else {
                try {
                    picture.upload(NativeImage.read(bytes));
                } catch (Throwable t) {
                    GlazedMenu.LOGGER.error("Invalid icon for server {} ({})", server.name, server.ip, t);
                    uploaded = false;
                }
            }
            // After a failed decode, the entry's icon bytes are cleared and the list saved, so the
            // broken image is not decoded again on each frame. The last good bytes stay recorded.
            if (uploaded) pictureBytes.put(server, bytes);
            else {
                server.setIconBytes(null);
                servers.save();
            }
        }
        return picture.textureLocation();
    }

    private void closePictures() {
        // Textures already closed elsewhere are skipped so none is closed twice. Both maps are
        // then emptied together, keeping them in step.
        for (FaviconTexture picture : pictures.values()) if (!picture.isClosed()) picture.close();
        pictures.clear();
        pictureBytes.clear();
    }

    // endregion
    // region Signal

    private static int signal(ServerData server) {
        // -1 means no answer yet, 0 means no connection, and 1 to 5 grade the ping for servers
        // that answered. For example, 320 ms fails the 150 and 300 limits and passes the 600 one,
        // giving 3 bars.
        return switch (server.state()) {
            case INITIAL, PINGING -> -1;
            case UNREACHABLE -> 0;
            default -> server.ping < 150 ? 5
                    : server.ping < 300 ? 4
                    : server.ping < 600 ? 3
                    : server.ping < 1000 ? 2 : 1;
        };
    }

    static Component stateName(ServerData server) {
        // The switch covers all four states with no default, so a new state value would stop it
        // compiling instead of falling through silently.
        return switch (server.state()) {
            case INITIAL, PINGING -> Component.translatable("multiplayer.status.pinging");
            case UNREACHABLE -> Component.translatableWithFallback("glazedmenu.servers.state.unreachable", "No connection");
            case INCOMPATIBLE -> Component.translatableWithFallback("glazedmenu.servers.state.incompatible", "Incompatible");
            case SUCCESSFUL -> Component.translatable("multiplayer.status.online");
        };
    }

    static int stateColor(ServerData server) {
        return switch (server.state()) {
            case INITIAL, PINGING -> ConfigStyle.colors().textDim();
            case UNREACHABLE, INCOMPATIBLE -> ConfigStyle.colors().error();
            case SUCCESSFUL -> ConfigStyle.colors().success();
        };
    }

    static void extractSignal(GuiGraphicsExtractor graphics, ServerData server, int x, int y, int index) {
        int signal = signal(server);
        int lit = signal;
        // Four or five bars draw in the success colour, three in warning, and anything lower,
        // including 0, in error.
        int color = signal >= 4 ? ConfigStyle.colors().success()
                : signal == 3 ? ConfigStyle.colors().warning() : ConfigStyle.colors().error();
        if (signal < 0) {
            // While no answer exists, the bars pulse. The step advances every 100 ms through 0..7,
            // and `index * 2` shifts each row's phase so rows do not pulse in unison.
            int step = (int) ((Util.getMillis() / 100 + index * 2L) & 7L);
            // Folding steps above 4 back gives 0,1,2,3,4,3,2,1. After the increment that becomes 1
            // to 5 lit bars and back. For example, step 6 gives 8 - 6 = 2, then 3 lit bars.
            lit = step > 4 ? 8 - step : step;
            lit++;
            color = ConfigStyle.colors().textDim();
        }
        // Five bars, each 2 px wide on a 3 px pitch, growing from 2 to 10 px high, all
        // bottom-aligned at `y + 10`. Unlit bars use a faint muted colour, so an unreachable
        // server shows five grey bars.
        for (int i = 0; i < 5; i++) {
            int height = 2 + i * 2;
            graphics.fill(x + i * 3, y + 10 - height, x + i * 3 + 2, y + 10,
                    i < lit ? color : ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 96));
        }
    }

    @Override
    protected Component searchName() {
        return Component.translatableWithFallback("glazedmenu.servers.search", "Search servers");
    }

    @Override
    protected Component searchHint() {
        return Component.translatableWithFallback("glazedmenu.servers.search.hint", "Search servers… (Ctrl+F)");
    }

    // endregion
    // region Buttons

    @Override
    protected void initButtons() {
        FlatButton refresh = addRenderableWidget(FlatButton.icon(ConfigIcons.RESET,
                        Component.translatable("selectServer.refresh").append(" (F5)"), b -> refresh())
                .style(FlatButton.Style.NORMAL));
        // `headerRight` is moved to the left of the refresh button, so header content laid out
        // after it does not overlap.
        refresh.setPosition(headerRight - 20, topBarWidgetY(20));
        headerRight = refresh.getX() - 8;

        int left = detailsLeft() + 8;
        int width = detailsWidth() - 16;
        // The details buttons share one row, 8 px above the body's bottom edge and 20 px high.
        // `extractDetails` keeps its content above this row.
        int y = bodyBottom() - 8 - 20;
        favoriteButton = addRenderableWidget(FlatButton.icon(ConfigIcons.STAR_OUTLINE,
                CommonComponents.EMPTY, b -> {
                    ServerData server = chosenServer();
                    if (server == null) return;
                    // Favourites are keyed by address, and the rows are rebuilt at once so the
                    // entry moves into or out of the Favorites group.
                    GameMarks.toggleFavoriteServer(server.ip);
                    rebuildRows(true);
                }));
        favoriteButton.setPosition(left + width - 20, bodyTop() + 6);
        deleteButton = addRenderableWidget(FlatButton.icon(ConfigIcons.TRASH,
                        Component.translatable("selectServer.delete"), b -> delete())
                .style(FlatButton.Style.DANGER));
        deleteButton.setPosition(left + width - 20, y);
        editButton = addRenderableWidget(FlatButton.icon(ConfigIcons.EDIT,
                        Component.translatable("selectServer.edit"), b -> edit())
                .style(FlatButton.Style.NORMAL));
        editButton.setPosition(deleteButton.getX() - 4 - 20, y);
        int joinRight = editButton.getX() - 4;
        // Below 170 px of usable width the move buttons are not created. They are nulled here, so
        // `onChosen()` and the Shift+arrow keys cannot act on buttons from an earlier, wider
        // layout.
        if (width >= 170) {
            downButton = addRenderableWidget(FlatButton.icon(ConfigIcons.DOWN,
                            Component.translatableWithFallback("glazedmenu.servers.move.down", "Move down (Shift+Down)"),
                            b -> move(1))
                    .style(FlatButton.Style.NORMAL));
            downButton.setPosition(joinRight - 20, y);
            upButton = addRenderableWidget(FlatButton.icon(ConfigIcons.UP,
                            Component.translatableWithFallback("glazedmenu.servers.move.up", "Move up (Shift+Up)"),
                            b -> move(-1))
                    .style(FlatButton.Style.NORMAL));
            upButton.setPosition(downButton.getX() - 4 - 20, y);
            joinRight = upButton.getX() - 4;
        } else {
            upButton = null;
            downButton = null;
        }
        // The join button takes whatever space is left between the left edge and the leftmost icon
        // button on the right.
        joinButton = addRenderableWidget(FlatButton.of(Component.translatable("selectServer.select"),
                        joinRight - left, b -> joinChosen())
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.PLAY));
        joinButton.setPosition(left, y);

        int barY = barWidgetY(bottomBarY());
        Component add = Component.translatable("selectServer.add");
        int addWidth = font.width(add) + 28;
        FlatButton addButton = addRenderableWidget(FlatButton.of(add, addWidth, b -> {
                    // A blank entry is handed to the dialog, which fills it in; `addCallback` then
                    // reads the result from `editing`.
                    editing = new ServerData("", "", ServerData.Type.OTHER);
                    minecraft.gui.setScreen(new ManageServerScreen(this,
                            Component.translatable("manageServer.add.title"), this::addCallback, editing));
                }).withIcon(ConfigIcons.PLUS));
        addButton.setPosition(frameLeft() + 4, barY);
        Component direct = Component.translatable("selectServer.direct");
        int directWidth = font.width(direct) + 28;
        FlatButton directButton = addRenderableWidget(FlatButton.of(direct, directWidth, b -> {
                    editing = new ServerData(I18n.get("selectServer.defaultName"), "", ServerData.Type.OTHER);
                    minecraft.gui.setScreen(new DirectJoinServerScreen(this, this::directCallback, editing));
                }).withIcon(ConfigIcons.CONNECT));
        directButton.setPosition(addButton.getX() + addWidth + 4, barY);
        FlatButton back = addRenderableWidget(FlatButton.of(CommonComponents.GUI_BACK, 72, b -> onClose()));
        back.setPosition(frameLeft() + frameWidth() - 4 - 72, barY);
        // Direct connect is hidden when it would not fit with a 4 px gap before Back on narrow
        // frames. Add is always shown.
        directButton.visible = directButton.getX() + directWidth + 4 <= back.getX();
    }

    @Override
    protected void onChosen() {
        // Called before `initButtons()` has built the buttons, there is nothing to update, so it
        // returns early.
        if (joinButton == null || editButton == null || deleteButton == null || favoriteButton == null) return;
        ServerData server = chosenServer();
        // Join applies to both saved and LAN entries; edit, delete, favourite and move only make
        // sense for saved ones.
        joinButton.visible = server != null || chosenLan() != null;
        favoriteButton.visible = deleteButton.visible = editButton.visible = server != null;
        if (upButton != null && downButton != null) {
            upButton.visible = downButton.visible = server != null;
            if (server != null) {
                int index = indexOf(server);
                // At the top of the list, up is disabled, and at the bottom, down is. A single
                // saved entry disables both.
                upButton.active = index > 0;
                downButton.active = index < servers.size() - 1;
            }
        }
        if (server == null) return;
        boolean favorite = GameMarks.isFavoriteServer(server.ip);
        favoriteButton.withIcon(favorite ? ConfigIcons.STAR : ConfigIcons.STAR_OUTLINE);
        favoriteButton.iconColor(favorite ? 0xFFF2C94C : 0);
        favoriteButton.tooltip(favorite
                ? Component.translatableWithFallback("glazedmenu.list.favorite.remove", "Remove from favorites")
                : Component.translatableWithFallback("glazedmenu.list.favorite.add", "Add to favorites"));
    }

    // endregion
    // region Input

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Shift+Up and Shift+Down are taken before the base class handles the key, so they reorder
        // the chosen entry instead of moving the selection.
        if (event.hasShiftDown() && (event.key() == KEY_UP || event.key() == KEY_DOWN) && chosenServer() != null) {
            move(event.key() == KEY_DOWN ? 1 : -1);
            return true;
        }
        if (super.keyPressed(event)) return true;
        // F5 is checked only after the base class declines the key.
        if (event.key() == KEY_F5) {
            refresh();
            return true;
        }
        return false;
    }

    private void join(ServerData server) {
        // The display name is registered under the address-based key before connecting; the same
        // key is used for the play times shown in the details.
        LoadingLook.expect(LoadingLook.serverKey(server.ip), server.name);
        ConnectScreen.startConnecting(this, minecraft, ServerAddress.parseString(server.ip), server, false, null);
    }

    private void joinChosen() {
        ServerData server = chosenServer();
        LanServer game = chosenLan();
        if (server != null) {
            join(server);
        } else if (game != null) {
            // A LAN game is joined through a temporary entry typed LAN. It is never added to the
            // saved list.
            join(new ServerData(game.getMotd(), game.getAddress(), ServerData.Type.LAN));
        }
    }

    /** Swap the chosen server with its neighbour {@code by} places away, if there is one. */
    private void move(int by) {
        ServerData server = chosenServer();
        if (server == null) return;
        int index = indexOf(server);
        // For example, `by = 1` at index 2 swaps with index 3. Moving past either end does
        // nothing, matching the disabled move buttons.
        int target = index + by;
        if (target < 0 || target >= servers.size()) return;
        servers.swap(index, target);
        rebuildRows(true);
    }

    // endregion
    // region Dialogs

    private void edit() {
        ServerData server = chosenServer();
        if (server == null) return;
        // The dialog edits a copy, so cancelling leaves the listed entry untouched; `editCallback`
        // copies the result back only on confirm.
        editing = new ServerData(server.name, server.ip, ServerData.Type.OTHER);
        editing.copyFrom(server);
        minecraft.gui.setScreen(new ManageServerScreen(this,
                Component.translatable("manageServer.edit.title"), this::editCallback, editing));
    }

    private void delete() {
        ServerData server = chosenServer();
        if (server == null || server.name == null) return;
        minecraft.gui.setScreen(new ConfirmPopup(this, theme,
                Component.translatable("selectServer.deleteQuestion"),
                Component.translatable("selectServer.deleteWarning", server.name),
                Component.translatable("selectServer.deleteButton"), true, confirmed -> {
            if (confirmed) {
                servers.remove(server);
                servers.save();
                chosen = null;
            }
            minecraft.gui.setScreen(this);
        }));
    }

    private void editCallback(boolean result) {
        // The target is the entry chosen when the dialog closes, and the edited values are read
        // from `editing`.
        ServerData server = chosenServer();
        if (result && server != null && editing != null) {
            // Keep the favourite pointing at the edited host
            boolean favorite = GameMarks.isFavoriteServer(server.ip);
            // The favourite mark follows the address. When the address changed, the old mark is
            // removed and the new address marked, unless it is already a favourite, since toggling
            // an existing mark would remove it.
            if (favorite && !server.ip.equals(editing.ip)) {
                GameMarks.toggleFavoriteServer(server.ip);
                if (!GameMarks.isFavoriteServer(editing.ip)) GameMarks.toggleFavoriteServer(editing.ip);
            }
            // The name and address are assigned explicitly as well as through `copyFrom`, then the
            // list is saved.
            server.name = editing.name;
            server.ip = editing.ip;
            server.copyFrom(editing);
            servers.save();
            // Resetting to INITIAL makes the next tick ping the entry again at its possibly
            // changed address.
            server.setState(ServerData.State.INITIAL);
        }
        minecraft.gui.setScreen(this);
    }

    private void addCallback(boolean result) {
        if (result && editing != null) {
            // When an entry with this address was stored hidden, it is made visible again and
            // takes the new name and icon, instead of a duplicate being added.
            ServerData hidden = servers.unhide(editing.ip);
            if (hidden != null) {
                hidden.copyNameIconFrom(editing);
                chosen = hidden;
            } else {
                // The new entry is stored visible and becomes the selection; `buildRows` then
                // places it when the screen returns.
                servers.add(editing, false);
                chosen = editing;
            }
            servers.save();
        }
        minecraft.gui.setScreen(this);
    }

    private void directCallback(boolean result) {
        if (result && editing != null) {
            // An address that is already saved joins that entry. Otherwise the entry is stored
            // hidden and saved before joining, so a later add can make it visible again through
            // `unhide`.
            ServerData known = servers.get(editing.ip);
            if (known == null) {
                servers.add(editing, true);
                servers.save();
                join(editing);
            } else {
                join(known);
            }
        } else {
            // Only cancelling returns here; a confirmed connect goes straight on to the connection
            // screen.
            minecraft.gui.setScreen(this);
        }
    }

    // endregion
    // region Details

    @Override
    protected Component subtitle() {
        // Both SUCCESSFUL and INCOMPATIBLE count as online, because either means the server
        // answered.
        long online = all().stream()
                .filter(s -> s.state() == ServerData.State.SUCCESSFUL
                        || s.state() == ServerData.State.INCOMPATIBLE).count();
        // Singular and plural use separate keys. For example, 4 servers with 2 answered and 1 LAN
        // game read "4 servers · 2 online · 1 on your network".
        Component servers = this.servers.size() == 1
                ? Component.translatableWithFallback("glazedmenu.servers.status.one", "1 server · %s online", online)
                : Component.translatableWithFallback("glazedmenu.servers.status", "%s servers · %s online",
                        this.servers.size(), online);
        return lan.isEmpty() ? servers : servers.copy().append(Component
                .translatableWithFallback("glazedmenu.servers.status.lan", " · %s on your network", lan.size()));
    }

    private Component address(String address) {
        // Follows the game's hide-address option, so addresses are masked here just as on the
        // stock screen.
        return minecraft.options.hideServerAddress
                ? Component.translatable("selectServer.hiddenAddress") : Component.literal(address);
    }

    @Override
    protected void extractDetails(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                                  int mouseX, int mouseY) {
        ServerData server = chosenServer();
        LanServer game = chosenLan();
        // Keeps 26 px free at the bottom for the 20 px button row and its margin; every block
        // below stops before this line.
        int bottom = y + height - 26;
        int textX = x + PICTURE + 7;
        if (game != null) {
            extractPicture(graphics, null, ConfigIcons.LAN, GlazedBrand.identity(0xFF5BC467),
                    x, y, PICTURE);
            ConfigStyle.text(graphics, font, Component.translatable("lanServer.title").withStyle(ChatFormatting.BOLD),
                    textX, y + 4, width - PICTURE - 7, ConfigStyle.colors().text());
            ConfigStyle.text(graphics, font, address(game.getAddress()), textX, y + 16, width - PICTURE - 7,
                    ConfigStyle.colors().textMuted());
            int lineY = y + PICTURE + 8;
            for (FormattedCharSequence line : font.split(Component.literal(game.getMotd()), width)) {
                // MOTD lines are drawn only while a full 10 px line still fits above the buttons;
                // the rest are dropped.
                if (lineY + 10 > bottom) break;
                graphics.text(font, line, x, lineY, ConfigStyle.colors().textDim(), false);
                lineY += 10;
            }
            return;
        }
        if (server == null) {
            // With nothing chosen, or with a saved entry that is no longer in the list, only a
            // centred hint is shown.
            ConfigStyle.centeredText(graphics, font,
                    Component.translatableWithFallback("glazedmenu.servers.pick", "Pick a server"),
                    x + width / 2, y + height / 2 - 4, width, ConfigStyle.colors().textMuted());
            return;
        }

        extractPicture(graphics, picture(server), ConfigIcons.SERVER,
                GlazedBrand.identity(0xFFB07CF0), x, y, PICTURE);
        // The name gets 20 px less width than the address so it stays clear of the favourite
        // button in the panel's top-right corner.
        ConfigStyle.text(graphics, font, Component.literal(server.name).withStyle(ChatFormatting.BOLD),
                textX, y + 4, width - PICTURE - 7 - 20, ConfigStyle.colors().text());
        ConfigStyle.text(graphics, font, address(server.ip), textX, y + 16, width - PICTURE - 7,
                ConfigStyle.colors().textMuted());
        // Phase index 0 is used, since only one signal is drawn in the panel.
        extractSignal(graphics, server, textX, y + 27, 0);
        if (server.state() == ServerData.State.SUCCESSFUL || server.state() == ServerData.State.INCOMPATIBLE) {
            ConfigStyle.text(graphics, font,
                    Component.translatable("multiplayer.status.ping", server.ping),
                    textX + 19, y + 29, width - PICTURE - 26, ConfigStyle.colors().textMuted());
        }

        int lineY = y + PICTURE + 8;
        // `badge` returns the width it drew, so the version badge starts 4 px after the state
        // badge. The version badge is skipped when it would overflow the panel.
        int tagX = x + ConfigStyle.badge(graphics, font, stateName(server), x, lineY, stateColor(server)) + 4;
        boolean answered = server.state() == ServerData.State.SUCCESSFUL
                || server.state() == ServerData.State.INCOMPATIBLE;
        if (answered && tagX + font.width(server.version) + 8 <= x + width) {
            ConfigStyle.badge(graphics, font, server.version, tagX, lineY,
                    server.state() == ServerData.State.INCOMPATIBLE ? ConfigStyle.colors().error()
                            : ConfigStyle.colors().textDim());
        }
        lineY += 17;

        List<FormattedCharSequence> message = server.motd == null ? List.of()
                : font.split(server.motd, width - 10);
        // The MOTD box is drawn only when a two-line box of 26 px fits. It shows at most two
        // lines, whatever the MOTD's length.
        if (!message.isEmpty() && lineY + 26 <= bottom) {
            int lines = Math.min(2, message.size());
            ConfigStyle.rect(graphics, x, lineY, width, 6 + lines * 10,
                    ConfigStyle.withAlpha(ConfigStyle.colors().field(), 160));
            ConfigStyle.outline(graphics, x, lineY, width, 6 + lines * 10, ConfigStyle.colors().panelBorder());
            for (int i = 0; i < lines; i++) {
                graphics.text(font, message.get(i), x + 5, lineY + 4 + i * 10, ConfigStyle.colors().textDim(), false);
            }
            lineY += 6 + lines * 10 + 6;
        }

        // Each detail line needs 11 px. Lines are added in order until the space runs out, so
        // later ones are dropped first on short panels.
        if (answered && lineY + 11 <= bottom) {
            lineY = detailLine(graphics,
                    Component.translatableWithFallback("glazedmenu.servers.detail.players", "Players"),
                    server.status, x, lineY, width, ConfigStyle.colors().text());
        }
        if (lineY + 11 <= bottom) {
            lineY = detailLine(graphics, Component.translatable("manageServer.resourcePack"),
                    server.getResourcePackStatus().getName(), x, lineY, width, ConfigStyle.colors().text());
        }
        String timesKey = LoadingLook.serverKey(server.ip);
        // Session and total time appear only for servers with recorded play time, looked up with
        // the same key that `join` registers.
        if (PlayTimes.total(timesKey) > 0) {
            if (lineY + 11 <= bottom) {
                lineY = detailLine(graphics,
                        Component.translatableWithFallback("glazedmenu.detail.last_session", "Last session"),
                        PlayTimes.format(PlayTimes.lastSession(timesKey)), x, lineY, width,
                        ConfigStyle.colors().text());
            }
            if (lineY + 11 <= bottom) {
                lineY = detailLine(graphics,
                        Component.translatableWithFallback("glazedmenu.detail.total_time", "Time played"),
                        PlayTimes.format(PlayTimes.total(timesKey)), x, lineY, width, ConfigStyle.colors().text());
            }
        }

        lineY += 3;
        // The player list sent by the server fills any remaining height, one 10 px line per
        // player, until the button row is reached.
        for (Component player : server.playerList) {
            if (lineY + 10 > bottom) break;
            ConfigStyle.text(graphics, font, player, x, lineY, width, ConfigStyle.colors().textDim());
            lineY += 10;
        }
    }

    // endregion
    // region Rows

    private final class ServerRow extends EntryRow {
        /**
         * The row holds the entry object itself, so its picture, signal phase and key follow that
         * exact instance.
         */
        private final ServerData server;

        ServerRow(ServerData server) {
            this.server = server;
        }

        @Override
        protected Object key() {
            // The entry object is the selection key, which `chosenServer()` matches by identity
            // against the list.
            return server;
        }

        @Override
        protected void open() {
            // Opening a saved row joins it directly, with no confirmation.
            join(server);
        }

        @Override
        protected void extractEntry(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                                    boolean chosen, boolean hovered, int mouseX, int mouseY) {
            GlazedServersScreen screen = GlazedServersScreen.this;
            screen.extractPicture(graphics, screen.picture(server), ConfigIcons.SERVER,
                    GlazedBrand.identity(0xFFB07CF0), x + 3, y + (height - 24) / 2, 24);

            // Signal bars, with the ping and players on hover
            int right = x + width - 6 - 15;
            // The signal is 15 px wide and 6 px from the right edge. Its phase is the entry's list
            // position, so adjacent rows pulse out of step.
            int signalY = y + (height - 10) / 2;
            extractSignal(graphics, server, right, signalY, screen.indexOf(server));
            // The hover zone runs from 2 px before the bars to 2 px after them.
            if (hovered && mouseX >= right - 2 && mouseX < right + 17) {
                List<Component> tip = new ArrayList<>();
                // The first tooltip line is the ping only for SUCCESSFUL. Other states show their
                // state name, and the player list is appended only for servers that answered.
                tip.add(server.state() == ServerData.State.SUCCESSFUL
                        ? Component.translatable("multiplayer.status.ping", server.ping)
                        : stateName(server));
                if (server.state() == ServerData.State.SUCCESSFUL
                        || server.state() == ServerData.State.INCOMPATIBLE) {
                    tip.addAll(server.playerList);
                }
                graphics.setTooltipForNextFrame(screen.font,
                        tip.stream().map(Component::getVisualOrderText).toList(), mouseX, mouseY);
            }

            // Status label beside the signal
            Component status = server.state() == ServerData.State.INCOMPATIBLE
                    ? server.version.copy().withStyle(ChatFormatting.RED)
                    : server.status == null ? Component.empty() : server.status;
            // The status label is capped at a third of the row width. The text to its left then
            // keeps most of the space, however long the status is.
            int statusWidth = Math.min(screen.font.width(status), width / 3);
            right -= 5 + statusWidth;
            ConfigStyle.text(graphics, screen.font, status, right, y + (height - 8) / 2, statusWidth,
                    ConfigStyle.colors().textDim());

            // Favourite mark, ahead of the status
            if (GameMarks.isFavoriteServer(server.ip)) {
                // The star takes 14 px and shifts `right` left, so the name and MOTD stop before
                // it.
                right -= 14;
                ConfigIcons.STAR.draw(graphics, right, y + (height - 10) / 2, 0xFFF2C94C);
            }

            int textX = x + 3 + 24 + 6;
            // The text gets whatever is left between the picture and the status or star, with a 5
            // px gap.
            int textWidth = right - 5 - textX;
            ConfigStyle.text(graphics, screen.font, Component.literal(server.name).withStyle(ChatFormatting.BOLD),
                    textX, y + 5, textWidth, ConfigStyle.colors().text());
            List<FormattedCharSequence> message = server.motd == null ? List.of()
                    : screen.font.split(server.motd, Math.max(20, textWidth));
            if (!message.isEmpty()) {
                // Only the first MOTD line fits in a row. It is tinted in the error colour when
                // the server is unreachable, since it then holds the failure message.
                graphics.text(screen.font, message.getFirst(), textX, y + 16,
                        server.state() == ServerData.State.UNREACHABLE
                                ? ConfigStyle.colors().error() : ConfigStyle.colors().textDim(), false);
            } else if (server.state() == ServerData.State.PINGING || server.state() == ServerData.State.INITIAL) {
                ConfigStyle.text(graphics, screen.font, Component.translatable("multiplayer.status.pinging"),
                        textX, y + 16, textWidth, ConfigStyle.colors().textMuted());
            }
        }
    }

    private final class LanRow extends EntryRow {
        private final LanServer game;

        LanRow(LanServer game) {
            this.game = game;
        }

        @Override
        protected Object key() {
            // The LAN game object is the selection key, which `chosenLan()` returns directly.
            return game;
        }

        @Override
        protected void open() {
            // As in `joinChosen`, the game is joined through a temporary LAN-typed entry that is
            // never saved.
            join(new ServerData(game.getMotd(), game.getAddress(), ServerData.Type.LAN));
        }

        @Override
        protected void extractEntry(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
                                    boolean chosen, boolean hovered, int mouseX, int mouseY) {
            GlazedServersScreen screen = GlazedServersScreen.this;
            screen.extractPicture(graphics, null, ConfigIcons.LAN, GlazedBrand.identity(0xFF5BC467),
                    x + 3, y + (height - 24) / 2, 24);
            int textX = x + 3 + 24 + 6;
            // LAN rows have no signal or status, so the text runs to 6 px from the right edge.
            int textWidth = x + width - 6 - textX;
            ConfigStyle.text(graphics, screen.font, Component.literal(game.getMotd()).withStyle(ChatFormatting.BOLD),
                    textX, y + 5, textWidth, ConfigStyle.colors().text());
            ConfigStyle.text(graphics, screen.font,
                    Component.translatable("lanServer.title").append(" · ").append(screen.address(game.getAddress())),
                    textX, y + 16, textWidth, ConfigStyle.colors().textDim());
        }
    }

    // endregion
}
