/*
 * Replaces the game's own disconnect screen with a themed popup that still takes its reason text
 * and buttons from that screen. replace() swaps in this popup only for the exact vanilla class and
 * only when the setting allows it, and it hands back the same popup while the game keeps showing
 * the same vanilla screen. initPopup() lays out the vanilla screen off-screen, reads its message
 * and buttons, and rebuilds them as flat buttons that click the originals; it also adds copy and
 * reconnect actions. On its first tick the popup starts one background ping of the last server
 * into a fresh ServerData, which extractServer() draws each frame with its icon, state badge and
 * signal. removed() closes the pinger's connections and frees the icon texture.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledPopup;
import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.network.EventLoopGroupHolder;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * The themed disconnect screen. It lays out the vanilla {@code DisconnectedScreen} and shows its reason, its buttons
 * and the last server in its own panel.
 */
public final class GlazedDisconnectedScreen extends StyledPopup {
    /**
     * Matched by exact class name, so a subclass of DisconnectedScreen is passed through rather
     * than replaced.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.DisconnectedScreen";

    /**
     * Panel width in pixels, narrowed on small windows in initPopup.
     */
    private static final int WIDTH = 320;
    private static final int STRIP_HEIGHT = 34;
    /**
     * Height of one wrapped reason line in pixels.
     */
    private static final int LINE = 9;
    private static final int MAX_LINES = 7;

    /** Pings the last server off the render thread. */
    private static final ExecutorService ASKER = Executors.newSingleThreadExecutor(task -> {
        // A single daemon thread runs the pings one at a time and does not keep the JVM alive on
        // exit.
        Thread thread = new Thread(task, "Glazed Menu Disconnected Server");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Held weakly so a popup that has been left can be collected; replace() checks its game field
     * to hand back the same popup, with its ping and scroll state, for the same vanilla screen.
     */
    private static WeakReference<GlazedDisconnectedScreen> current = new WeakReference<>(null);

    /**
     * Initialised but never shown itself; its widgets supply the reason text and the buttons that
     * get pressed.
     */
    private final DisconnectedScreen game;
    private final ServerStatusPinger pinger = new ServerStatusPinger();
    /** The server we were on, or {@code null} when there was none. */
    private final @Nullable ServerData server;
    /** A fresh copy of it we ask about again, once per visit to the screen. */
    private final @Nullable ServerData now;
    /**
     * Shown in the title note once it reaches a full minute.
     */
    private final long playedMillis;

    /**
     * Set on the first tick so each popup pings at most once.
     */
    private boolean asked;
    private Component reason = CommonComponents.EMPTY;
    private List<FormattedCharSequence> lines = List.of();
    /**
     * Index of the first reason line on view, kept between 0 and lines.size() - shownLines().
     */
    private int scroll;
    /**
     * Number of vanilla buttons other than the last, each taking its own 23-pixel row.
     */
    private int extraRows;

    private @Nullable FaviconTexture picture;
    /**
     * Icon bytes last uploaded, so the texture is rebuilt only when the bytes change.
     */
    private byte @Nullable [] pictureBytes;

    /**
     * Counts down once per tick from 40; while above zero the title note reads "Copied".
     */
    private int copiedTicks;

    private GlazedDisconnectedScreen(DisconnectedScreen game) {
        super(null, game.getTitle(), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.game = game;
        this.server = LoadingLook.lastServer();
        this.playedMillis = LoadingLook.playedMillis();
        // A separate object, so the ping writes state, motd and status onto this copy instead of
        // the ServerData given by lastServer().
        this.now = (server == null) ? null : new ServerData(server.name, server.ip, ServerData.Type.OTHER);
    }

    /**
     * The hook point: the screen the game is about to show, when it is the disconnect screen and we mean to do the
     * talking. Anything else (every other screen, another mod's dressing of this one) passes through untouched.
     */
    public static @Nullable Screen replace(@Nullable Screen screen) {
        if (!(screen instanceof DisconnectedScreen game)) return screen;
        // The setting is checked on each call, so turning it off lets the vanilla screen show from
        // then on.
        if (!screen.getClass().getName().equals(VANILLA) || !GlazedSettings.replaceDisconnected()) return screen;

        var current = GlazedDisconnectedScreen.current.get();
        // The same vanilla screen offered again gets the existing popup back, not a new one that
        // would ping again.
        if (current != null && current.game == game) return current;

        current = new GlazedDisconnectedScreen(game);
        GlazedDisconnectedScreen.current = new WeakReference<>(current);
        return current;
    }

    /** The buttons the vanilla screen laid out, in order; the last one is the way back. */
    private List<Button> gameButtons() {
        var buttons = new ArrayList<Button>();
        // Children come back in the vanilla screen's own order, which is why the last button found
        // is taken as the way back.
        for (var child : game.children()) {
            if (child instanceof Button button) buttons.add(button);
        }
        return buttons;
    }

    /** Presses a widget as the player would, with a left click at its centre. */
    private static void press(AbstractWidget widget) {
        // A click at the centre passes the widget's own hit test, so the vanilla button runs its
        // action as it would for the player.
        widget.mouseClicked(new MouseButtonEvent(
                widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0,
                new MouseButtonInfo(0, 0)), false);
    }

    private boolean canReconnect() {
        // Reconnect is offered only when there was a server, multiplayer is allowed and its
        // address parses.
        return server != null
                && minecraft.allowsMultiplayer()
                && ServerAddress.isValidAddress(server.ip);
    }

    private void reconnect() {
        if (server == null) return;

        // Connect again, with the server list behind it.
        ConnectScreen.startConnecting(
                new JoinMultiplayerScreen(new TitleScreen()),
                minecraft, ServerAddress.parseString(server.ip), server, false, null);
    }

    private void copy() {
        // The title and the reason go on separate lines; 40 ticks is two seconds at 20 ticks per
        // second.
        minecraft.keyboardHandler.setClipboard(title.getString() + "\n" + reason.getString());
        copiedTicks = 40;
    }

    @Override
    public void tick() {
        super.tick();
        // The pinger is ticked every frame tick so its open connections make progress.
        pinger.tick();
        if (copiedTicks > 0) copiedTicks--;

        var server = this.now;
        if (server == null || asked) return;

        asked = true;

        var minecraft = this.minecraft;
        // The state is set and the old text cleared before the task runs, so the strip reads as
        // pinging at once.
        server.setState(ServerData.State.PINGING);
        server.motd = CommonComponents.EMPTY;
        server.status = CommonComponents.EMPTY;
        ASKER.submit(() -> {
            try {
                // The second callback runs on a reply: a protocol equal to the client's marks the
                // server SUCCESSFUL, any other INCOMPATIBLE. A name that does not resolve and any
                // other exception each leave it UNREACHABLE with a matching message.
                pinger.pingServer(server, () -> {
                }, () -> server.setState(server.protocol == SharedConstants.getCurrentVersion().protocolVersion()
                                ? ServerData.State.SUCCESSFUL : ServerData.State.INCOMPATIBLE),
                        EventLoopGroupHolder.remote(minecraft.options.useNativeTransport()));
            } catch (UnknownHostException e) {
                server.setState(ServerData.State.UNREACHABLE);
                server.motd = Component.translatable("multiplayer.status.cannot_resolve");
            } catch (Exception e) {
                server.setState(ServerData.State.UNREACHABLE);
                server.motd = Component.translatable("multiplayer.status.cannot_connect");
            }
        });
    }

    @Override
    public void removed() {
        super.removed();
        // Drops any ping still in flight with the popup.
        pinger.removeAll();

        // The icon texture is closed, and pictureBytes cleared so a later draw uploads again into
        // a new texture.
        if (picture != null && !picture.isClosed()) picture.close();
        picture = null;
        pictureBytes = null;
    }

    private int shownLines() {
        // A box is at least 2 lines tall even for a one-line reason and at most 7; for a 10-line
        // reason 7 show and scroll runs from 0 to 3.
        return Math.clamp(lines.size(), 2, MAX_LINES);
    }

    private int reasonTop() {
        // Below the server strip and its 6-pixel gap, when there is one, and the 11-pixel "Reason"
        // label.
        return contentTop() + (server != null ? STRIP_HEIGHT + 6 : 0) + 11;
    }

    private int reasonHeight() {
        // One spare LINE of padding: 7 lines give 7 * 9 + 9 = 72 pixels.
        return shownLines() * LINE + LINE;
    }

    @Override
    protected void initPopup() {
        // Runs again on each resize, so the vanilla widgets match the current size before they are
        // read.
        game.init(width, height);

        for (var child : game.children()) {
            // When there are several text widgets, the last one's message is used.
            if (child instanceof MultiLineTextWidget text) reason = text.getMessage();
        }

        // Wrap the reason to the panel's inner width; what does not fit scrolls.
        int inner = Math.min(WIDTH, width - 16) - 24;
        // 14 more pixels come off for padding and the scroll bar: in a 300-wide window inner is
        // min(320, 284) - 24 = 260, so text wraps at 246.
        lines = font.split(reason, inner - 14);

        List<Button> buttons = gameButtons();
        // All but the last button become extra rows; the last becomes the back button in the
        // footer.
        List<Button> extras = buttons.isEmpty() ? List.of() : buttons.subList(0, buttons.size() - 1);
        extraRows = extras.size();

        // For example, with a server, a two-line reason and no extra rows: 30 + 40 + 11 + 27 + 6 +
        // 0 + 26 + 12 = 152 pixels tall.
        setPanel(WIDTH, 30 + (server != null ? STRIP_HEIGHT + 6 : 0) + 11 + reasonHeight()
                + 6 + extraRows * 23 + 26 + 12);

        // Rewrapping after a resize can leave fewer lines, so scroll is clamped again to stay in
        // range.
        scroll = Math.clamp(scroll, 0, Math.max(0, lines.size() - shownLines()));

        int left = contentLeft();
        int width = contentWidth();
        // Extra rows start 6 pixels below the reason box.
        int y = reasonTop() + reasonHeight() + 6;

        // The vanilla screen's other buttons go underneath the reason, one per row.
        for (Button extra : extras) {
            var button = addRenderableWidget(FlatButton.of(extra.getMessage(), width, pressed -> press(extra)));
            button.setPosition(left, y);
            y += 23;
        }

        // The footer puts copy at the left, reconnect at the far right and back just left of
        // reconnect.
        y = footerButtonY();
        var copy = addRenderableWidget(FlatButton.icon(ConfigIcons.COPY,
                Component.translatableWithFallback("glazedmenu.disconnected.copy", "Copy the reason"),
                pressed -> copy()));
        copy.setPosition(left, y);

        int right = left + width;
        if (canReconnect()) {
            var label = Component.translatableWithFallback("glazedmenu.disconnected.reconnect", "Reconnect");
            int reconnectWidth = Math.max(84, font.width(label) + 30);

            var reconnect = addRenderableWidget(FlatButton.of(label, reconnectWidth, pressed -> reconnect())
                    .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.RESTART));
            reconnect.setPosition(right - reconnectWidth, y);
            // right moves left past reconnect plus a 4-pixel gap so the back button sits beside
            // it.
            right -= reconnectWidth + 4;
            setInitialFocus(reconnect);
        }

        if (!buttons.isEmpty()) {
            Button back = buttons.getLast();
            // At least 84 pixels or the label plus 16, but capped to leave 24 pixels after left
            // for the copy button.
            int backWidth = Math.min(right - (left + 24), Math.max(84, font.width(back.getMessage()) + 16));
            var button = addRenderableWidget(FlatButton.of(back.getMessage(), backWidth, pressed -> press(back)));
            button.setPosition(right - backWidth, y);
        }
    }

    /** Esc does nothing here; only the buttons leave this screen. */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    /**
     * Left empty, so a close request that reaches this popup does nothing.
     */
    @Override
    public void onClose() {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The furthest first line that still fills the box; zero when the whole reason fits.
        int most = Math.max(0, lines.size() - shownLines());
        if (most > 0 && scrollY != 0) {
            // Each wheel event moves one line whatever its size; scrolling up (positive) lowers
            // scroll toward the start.
            scroll = Math.clamp(scroll - (int) Math.signum(scrollY), 0, most);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public Component getNarrationMessage() {
        return CommonComponents.joinForNarration(title, reason);
    }

    @Override
    protected ConfigIcons.Icon titleIcon() {
        return ConfigIcons.WARNING;
    }

    @Override
    protected @Nullable Component titleNote() {
        if (copiedTicks > 0) {
            return Component.translatableWithFallback("glazedmenu.disconnected.copied", "Copied");
        }
        // Under one minute there is no note.
        if (playedMillis < 60_000L) return null;

        long minutes = playedMillis / 60_000L;
        // 125 minutes reads "2 h 5 min"; 45 minutes reads "45 min".
        String time = (minutes >= 60) ? minutes / 60 + " h " + minutes % 60 + " min" : minutes + " min";
        return Component.translatableWithFallback("glazedmenu.disconnected.played", "Played %s", time);
    }

    @Override
    protected void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = contentLeft();
        int width = contentWidth();
        int y = contentTop();

        var server = this.now;
        if (server != null) {
            // Drawn from the pinged copy, so state and status update as the ping answers.
            extractServer(graphics, server, left, y, width);
            y += STRIP_HEIGHT + 6;
        }

        ConfigStyle.text(graphics, font,
                Component.translatableWithFallback("glazedmenu.disconnected.reason", "Reason").withStyle(ChatFormatting.BOLD),
                left + 1, y, width, ConfigStyle.colors().textDim());
        y += 11;

        int height = reasonHeight();
        ConfigStyle.rect(graphics, left, y, width, height, ConfigStyle.withAlpha(ConfigStyle.colors().field(), 144));
        ConfigStyle.outline(graphics, left, y, width, height, ConfigStyle.withAlpha(ConfigStyle.colors().error(), 144));

        int shown = shownLines();
        // Short reasons are pushed down to sit centred: one line in a two-line box moves by 1 * 9
        // / 2 = 4 pixels.
        int textY = y + 5 + Math.max(0, shown - lines.size()) * LINE / 2;
        for (int i = 0; i < shown && scroll + i < lines.size(); i++) {
            graphics.text(font, lines.get(scroll + i), left + 6, textY + i * LINE, ConfigStyle.colors().text(), false);
        }

        int most = lines.size() - shown;
        if (most > 0) {
            int track = height - 6;
            // The thumb's share of the track equals the share of lines on view, at least 8 pixels:
            // 10 lines with 7 shown in a 72-pixel box give track 66, thumb 46, and at scroll 3
            // thumbY is y + 3 + 20.
            int thumb = Math.max(8, track * shown / lines.size());
            int thumbY = y + 3 + (track - thumb) * scroll / most;
            graphics.fill(left + width - 5, thumbY, left + width - 3, thumbY + thumb,
                    ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 176));
        }

    }

    private void extractServer(GuiGraphicsExtractor graphics, ServerData server, int left, int y, int width) {
        ConfigStyle.rect(graphics, left, y, width, STRIP_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().field(), 144));
        ConfigStyle.outline(graphics, left, y, width, STRIP_HEIGHT, ConfigStyle.colors().panelBorder());

        int size = STRIP_HEIGHT - 10;
        int pictureX = left + 5;
        int pictureY = y + (STRIP_HEIGHT - size) / 2;

        // Created on the first draw and kept until removed() closes it.
        if (picture == null) picture = FaviconTexture.forServer(minecraft.getTextureManager(), "glazedmenu-disconnected");
        var bytes = server.getIconBytes();
        // Until the ping brings an icon, the stored server's icon is shown.
        if (bytes == null && this.server != null) bytes = this.server.getIconBytes();

        // Arrays.equals treats two nulls as equal, so a server with no icon is not cleared on
        // every frame.
        if (!Arrays.equals(bytes, pictureBytes)) {
            pictureBytes = bytes;
            if (bytes == null) {
                picture.clear();
            } else {
                try {
                    picture.upload(NativeImage.read(bytes));
                } catch (Throwable ignored) {
                    picture.clear();
                }
            }
        }
        graphics.blit(RenderPipelines.GUI_TEXTURED, picture.textureLocation(), pictureX, pictureY,
                0, 0, size, size, size, size);
        ConfigStyle.pictureFrame(graphics, pictureX, pictureY, size, size);

        // A server still marked as pinging but already carrying the cannot-connect message is
        // shown as unreachable.
        if (server.state() == ServerData.State.PINGING
                && server.motd.getContents() instanceof TranslatableContents contents
                && contents.getKey().equals("multiplayer.status.cannot_connect")) {
            server.setState(ServerData.State.UNREACHABLE);
        }

        Component status = GlazedServersScreen.stateName(server);
        int right = left + width - 6;

        int tagWidth = font.width(status) + 8;
        ConfigStyle.badge(graphics, font, status, right - tagWidth, y + 11, GlazedServersScreen.stateColor(server));
        // The signal bars sit just left of the state badge.
        GlazedServersScreen.extractSignal(graphics, server, right - tagWidth - 21, y + 12, 0);

        int textRight = right - tagWidth - 27;
        int textX = pictureX + size + 7;
        // The name gets its own bold row only when it is set and differs from the address;
        // otherwise the address alone sits centred.
        boolean named = !server.name.isBlank() && !server.name.equals(server.ip);
        boolean answered = server.state() == ServerData.State.SUCCESSFUL
                || server.state() == ServerData.State.INCOMPATIBLE;

        // The status text is appended only once the server has answered, compatible or not.
        Component under = (answered && !server.status.getString().isBlank())
                ? Component.literal(server.ip + "  ·  ").append(server.status)
                : Component.literal(server.ip);

        if (named) {
            ConfigStyle.text(graphics, font, Component.literal(server.name).withStyle(ChatFormatting.BOLD),
                    textX, y + 7, textRight - textX, ConfigStyle.colors().text());
            ConfigStyle.text(graphics, font, under, textX, y + 18, textRight - textX, ConfigStyle.colors().textMuted());
        } else {
            ConfigStyle.text(graphics, font, under, textX, y + 13, textRight - textX, ConfigStyle.colors().text());
        }
    }
}
