/*
 * Replaces the vanilla direct-join screen with a styled popup, while the vanilla screen stays
 * alive as a hidden model. The typed address is copied into the vanilla edit box, and the popup's
 * Join button copies the active flag of the vanilla join button. The vanilla join and cancel
 * buttons are found by translation key and pressed with a synthetic click. Each edit restarts a
 * tick countdown; when it runs out, tick() checks the address and hands a status ping to one
 * background thread. extractPopup draws the resulting ServerData every frame and uploads its icon
 * whenever the bytes change. removed() drops pending pings and frees the texture.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.blaze3d.platform.NativeImage;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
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
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledPopup;
import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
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
 * Direct Connect, on a styled popup that opens in place of the vanilla screen.
 * The vanilla screen stays hidden behind it: the typed address is pushed into its field and joining or
 * cancelling presses its own buttons.
 * <p>
 * While an address is typed, a preview pings the server in the background and shows its picture, state and MOTD.
 */
public final class GlazedDirectConnectScreen extends StyledPopup {
    /**
     * Exact class name checked in replace(), so a subclass, whose name differs, fails the check.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.DirectJoinServerScreen";
    /**
     * STRIP_HEIGHT also centres the 24-pixel picture in the preview strip: (34 - 24) / 2 = 5
     * pixels below the strip's top.
     */
    private static final int WIDTH = 300, STRIP_HEIGHT = 34;
    /** GLFW key codes of Enter and numpad Enter. */
    private static final int KEY_ENTER = 257, KEY_NUMPAD_ENTER = 335;
    /** Ticks (50ms each) to wait until the typing settled before asking. */
    private static final int ASK_DELAY = 16;
    /**
     * One daemon thread shared by every popup, so pings run one after another and the thread does
     * not keep the JVM alive on exit.
     */
    private static final ExecutorService ASKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Glazed Menu Direct Connection Preview");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Last popup handed out by replace(); held weakly so a closed popup can be collected, after
     * which get() returns null and a fresh popup is built.
     */
    private static WeakReference<GlazedDirectConnectScreen> current = new WeakReference<>(null);

    /**
     * Hidden vanilla screen that this popup drives; initPopup calls its init so its field and
     * buttons exist and have positions.
     */
    private final DirectJoinServerScreen game;
    /**
     * Ticked in tick(), and emptied with removeAll() before each new ask and in removed().
     */
    private final ServerStatusPinger pinger = new ServerStatusPinger();

    /**
     * Address as typed in our box; it is copied to the vanilla field, pinged, and stored as
     * lastMpIp.
     */
    private String address = "";
    /**
     * Makes sure the vanilla field's starting value is read only on the first initPopup; later
     * calls keep what the user typed.
     */
    private boolean read;
    /**
     * Null while the address is blank or invalid at ask time. The ping thread writes into its
     * fields, so extractPopup reads it fresh every frame.
     */
    @Nullable private ServerData preview;
    /** Ticks since the last edit; the preview asks once {@link #ASK_DELAY} is reached. Below 0 once asked. */
    private int sinceTyped;
    /** The picture wears the preview server's own image, exactly as a server list entry does. */
    @Nullable private FaviconTexture picture;
    /**
     * Bytes last uploaded into picture. Comparing them each frame re-uploads the texture only when
     * the icon changes; two nulls count as equal.
     */
    private byte[] pictureBytes;
    /**
     * Null until the first initPopup; pushToGame copies the vanilla join button's active flag onto
     * it, and keyPressed checks it before treating Enter as Join.
     */
    @Nullable private FlatButton joinButton;

    private GlazedDirectConnectScreen(@Nullable Screen parent, DirectJoinServerScreen game) {
        super(parent, game.getTitle(), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.game = game;
    }

    /**
     * The Direct Connect field opens its own screen; this swaps it for ours, once per instance.
     * The class is compared by name so subclasses of the vanilla screen are left alone.
     */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        // Any other screen, a subclass, or the setting turned off returns the input unchanged, so
        // every screen can be passed through here.
        if (!(screen instanceof DirectJoinServerScreen game)
                || !screen.getClass().getName().equals(VANILLA) || !GlazedSettings.replaceDirectConnect()) {
            return screen;
        }
        GlazedDirectConnectScreen face = current.get();
        // Reusing the popup for the same vanilla instance keeps its typed address, preview and
        // pinger instead of starting over.
        if (face != null && face.game == game) {
            return face;
        }
        face = new GlazedDirectConnectScreen(Minecraft.getInstance().gui.screen(), game);
        current = new WeakReference<>(face);
        return face;
    }

    @Nullable
    private static String key(AbstractWidget widget) {
        return widget.getMessage().getContents() instanceof TranslatableContents contents ? contents.getKey() : null;
    }

    @Nullable
    private EditBox gameBox() {
        for (GuiEventListener child : game.children()) {
            if (child instanceof EditBox box) {
                return box;
            }
        }
        return null;
    }

    @Nullable
    private AbstractWidget gameButton(String name) {
        for (GuiEventListener child : game.children()) {
            if (child instanceof AbstractWidget widget && name.equals(key(widget))) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Clicks the centre with button 0 and no modifiers, so the widget runs its own handler; for a
     * widget at x 100 and width 150, the click lands at x 175.0.
     */
    private static void press(AbstractWidget widget) {
        widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
                widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
    }

    /** The typed address travels into the hidden game field, and its own join follows along. */
    private void pushToGame() {
        EditBox box = gameBox();
        // Writes only when the text differs; the join state is read afterwards so it reflects the
        // new text.
        if (box != null && !box.getValue().equals(address)) {
            box.setValue(address);
        }
        AbstractWidget join = gameButton("selectServer.select");
        if (joinButton != null) {
            joinButton.active = join != null && join.active;
        }
    }

    private void join() {
        // Pushes first so that the vanilla field and its join state match the latest text; nothing
        // happens when the vanilla join is missing or inactive.
        pushToGame();
        AbstractWidget join = gameButton("selectServer.select");
        if (join != null && join.active) {
            // Remember the address and tell the loading look which server is coming, before the press opens the
            // connection.
            minecraft.options.lastMpIp = address;
            // Saving writes lastMpIp to the options file before the connection starts.
            minecraft.options.save();
            LoadingLook.expect(LoadingLook.serverKey(address), null);
            press(join);
        }
    }

    private void cancel() {
        // Like vanilla on Cancel: the address typed around is what opens next time too.
        minecraft.options.lastMpIp = address;
        minecraft.options.save();
        AbstractWidget cancel = gameButton("gui.cancel");
        if (cancel != null) {
            press(cancel);
        } else {
            // Without a vanilla Cancel button, the vanilla screen is closed directly.
            game.onClose();
        }
    }

    @Override
    public void tick() {
        super.tick();
        pinger.tick();
        // After an edit sinceTyped is 0 and each tick adds one; on the 16th tick (0.8 s) it
        // reaches ASK_DELAY, and -1 then stops the count until the next edit.
        if (sinceTyped >= 0 && ++sinceTyped >= ASK_DELAY) {
            sinceTyped = -1;
            // Drops the earlier ask's connections before a new one starts.
            pinger.removeAll();
            // A blank or invalid address leaves no preview; extractPopup then shows the prompt or
            // the invalid message.
            if (address.isBlank() || !ServerAddress.isValidAddress(address)) {
                preview = null;
                return;
            }
            // A fresh ServerData on each ask means results from an older ask land on an object
            // that is no longer shown.
            ServerData server = new ServerData(address, address, ServerData.Type.OTHER);
            preview = server;
            // Copied into a local for use in the lambda on the background thread.
            Minecraft minecraft = this.minecraft;
            server.setState(ServerData.State.PINGING);
            server.motd = CommonComponents.EMPTY;
            server.status = CommonComponents.EMPTY;
            // pingServer resolves the address, and a DNS lookup can block, so it runs on the ASKER
            // thread instead of the render thread.
            ASKER.submit(() -> {
                try {
                    // The first callback does nothing; on a response, a protocol equal to the
                    // client's means SUCCESSFUL and any other means INCOMPATIBLE.
                    pinger.pingServer(server, () -> {}, () -> server.setState(
                            server.protocol == SharedConstants.getCurrentVersion().protocolVersion()
                                    ? ServerData.State.SUCCESSFUL : ServerData.State.INCOMPATIBLE),
                            EventLoopGroupHolder.remote(minecraft.options.useNativeTransport()));
                } catch (UnknownHostException e) {
                    // Both failures mark the server unreachable, with a different vanilla reason
                    // for a lookup failure than for a connection failure.
                    server.setState(ServerData.State.UNREACHABLE);
                    server.motd = Component.translatable("multiplayer.status.cannot_resolve");
                } catch (Exception e) {
                    server.setState(ServerData.State.UNREACHABLE);
                    server.motd = Component.translatable("multiplayer.status.cannot_connect");
                }
            });
        }
    }

    @Override
    public void removed() {
        super.removed();
        // Cancels pending pings; picture is nulled so a reopened popup creates a new texture in
        // extractPopup.
        pinger.removeAll();
        if (picture != null && !picture.isClosed()) {
            picture.close();
        }
        picture = null;
        pictureBytes = null;
    }

    @Override
    protected void initPopup() {
        // The hidden field and its buttons place themselves exactly like a working game menu would.
        game.init(width, height);
        if (!read) {
            EditBox box = gameBox();
            if (box != null) {
                address = box.getValue();
            }
            read = true;
        }
        setPanel(WIDTH, 143);
        int left = contentLeft(), top = contentTop();

        // Full content width and 18 pixels tall at top + 11, below the label drawn at top in
        // extractPopup.
        StyledEditBox addressBox = addRenderableWidget(new StyledEditBox(font, contentWidth(), 18,
                Component.translatable("manageServer.enterIp")));
        addressBox.setMaxLength(128);
        addressBox.setValue(address);
        // Each edit updates the address, mirrors it into the vanilla screen and restarts the
        // preview countdown.
        addressBox.setResponder(text -> {
            address = text;
            pushToGame();
            sinceTyped = 0;
        });
        addressBox.setPosition(left, top + 11);
        setInitialFocus(addressBox);

        int y = footerButtonY();
        // Two buttons with a 4-pixel gap share the width, capped at 120; with a content width of
        // 280, (280 - 4) / 2 = 138 becomes 120.
        int buttonWidth = Math.min(120, (contentWidth() - 4) / 2);
        joinButton = addRenderableWidget(FlatButton.of(Component.translatable("selectServer.select"), buttonWidth,
                        button -> join())
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.PLAY));
        joinButton.setPosition(contentLeft() + contentWidth() - buttonWidth, y);
        FlatButton cancel = addRenderableWidget(FlatButton.of(CommonComponents.GUI_CANCEL, buttonWidth,
                button -> cancel()));
        cancel.setPosition(joinButton.getX() - 4 - buttonWidth, y);
        // Sets the new Join button's active flag from the vanilla button straight away.
        pushToGame();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter acts as Join unless a button holds the focus, whose own Enter belongs to it.
        if ((event.key() == KEY_ENTER || event.key() == KEY_NUMPAD_ENTER) && joinButton != null && joinButton.active
                && !(getFocused() instanceof FlatButton)) {
            join();
            return true;
        }
        // Enter with Join inactive falls through to the default handling.
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Closing goes through cancel(), so the address is saved and the vanilla screen does its
        // own closing.
        cancel();
    }

    @Override
    protected ConfigIcons.Icon titleIcon() {
        return ConfigIcons.CONNECT;
    }

    @Override
    protected void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = contentLeft(), top = contentTop(), width = contentWidth();
        ConfigStyle.text(graphics, font, Component.translatable("manageServer.enterIp")
                        .withStyle(ChatFormatting.BOLD),
                left + 1, top, width, ConfigStyle.colors().textDim());

        // 11 + 18 + 6 = 35: the strip starts 6 pixels below the 18-pixel address box.
        int y = top + 11 + 18 + 6;
        ConfigStyle.rect(graphics, left, y, width, STRIP_HEIGHT,
                ConfigStyle.withAlpha(ConfigStyle.colors().field(), 144));
        ConfigStyle.outline(graphics, left, y, width, STRIP_HEIGHT, ConfigStyle.colors().panelBorder());

        // Read once so that the whole frame draws the same object.
        ServerData server = preview;
        final int size = 24;
        int pictureX = left + 5, pictureY = y + (STRIP_HEIGHT - size) / 2;
        if (server != null) {
            // The server list's picture, with its own frame around.
            if (picture == null) {
                // Created lazily on the first frame with a preview and reused for later previews.
                picture = FaviconTexture.forServer(minecraft.getTextureManager(), "glazedmenu-direct");
            }
            byte[] bytes = server.getIconBytes();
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
            graphics.blit(RenderPipelines.GUI_TEXTURED, picture.textureLocation(),
                    pictureX, pictureY, 0, 0, size, size, size, size);
            ConfigStyle.pictureFrame(graphics, pictureX, pictureY, size, size);
            // A preview still pinging whose reason already says it cannot connect is shown as unreachable.
            if (server.state() == ServerData.State.PINGING && server.motd.getContents()
                    instanceof TranslatableContents contents
                    && contents.getKey().equals("multiplayer.status.cannot_connect")) {
                server.setState(ServerData.State.UNREACHABLE);
            }
        } else {
            // With no preview, a generic server icon stands in for the picture.
            ConfigStyle.iconFrame(graphics, pictureX, pictureY, size, size,
                    ConfigStyle.withAlpha(GlazedBrand.identity(0xFFB07CF0), 208));
            ConfigIcons.SERVER.draw(graphics, pictureX + 6, pictureY + 6, 12,
                    ConfigStyle.readableOn(GlazedBrand.identity(0xFFB07CF0)));
        }

        // Counts as invalid only when something has been typed.
        boolean invalid = !address.isBlank() && !ServerAddress.isValidAddress(address);
        // Preview state first; then invalid; then the blank prompt; otherwise "pinging", for a
        // valid address still waiting out the delay.
        Component status = server != null
                ? GlazedServersScreen.stateName(server)
                : invalid ? Component.translatableWithFallback("glazedmenu.server.invalid", "Not a valid address")
                : address.isBlank()
                ? Component.translatableWithFallback("glazedmenu.server.enter", "Type the server's address")
                : Component.translatable("multiplayer.status.pinging");
        int statusColor = server != null ? GlazedServersScreen.stateColor(server)
                : invalid ? ConfigStyle.colors().error() : ConfigStyle.colors().textDim();
        int right = left + width - 6;
        // The prompt and the invalid message use the whole strip width, with no badge.
        if (server == null && (invalid || address.isBlank())) {
            ConfigStyle.text(graphics, font, status, pictureX + size + 7, y + 13, right - (pictureX + size + 7),
                    statusColor);
            return;
        }
        // The badge is the text width plus 8 pixels, right-aligned 6 pixels inside the strip; text
        // 40 pixels wide gives a tag starting 48 pixels left of right.
        int tagWidth = font.width(status) + 8;
        ConfigStyle.badge(graphics, font, status, right - tagWidth, y + 11, statusColor);
        // Text stops 6 pixels before the badge, and the signal indicator takes 21 more.
        int textRight = right - tagWidth - 6;
        if (server != null) { // the strength sticks to the edge next to the state, like on the server cards
            GlazedServersScreen.extractSignal(graphics, server, textRight - 15, y + 12, 0);
            textRight -= 21;
        }
        int textX = pictureX + size + 7;
        boolean answered = server != null && (server.state() == ServerData.State.SUCCESSFUL
                || server.state() == ServerData.State.INCOMPATIBLE);
        // Only answered servers carry a MOTD and status: the first MOTD line sits at y + 7 and the
        // status at y + 18, with the wrap width at least 20.
        if (answered) {
            List<FormattedCharSequence> message = font.split(server.motd, Math.max(20, textRight - textX));
            if (!message.isEmpty()) {
                graphics.text(font, message.getFirst(), textX, y + 7, ConfigStyle.colors().textDim(), false);
            }
            ConfigStyle.text(graphics, font, server.status, textX, y + 18, textRight - textX,
                    ConfigStyle.colors().textMuted());
        } else {
            // The typed address is the identity until the server answers.
            ConfigStyle.text(graphics, font, Component.literal(address), textX, y + 13, textRight - textX,
                    ConfigStyle.colors().textMuted());
        }
    }
}
