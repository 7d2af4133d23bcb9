// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.friends;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.PlayerFaceWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.gui.screens.social.RemoteFriendListUpdateHandler;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jetbrains.annotations.Nullable;

import standin.friends.FriendsService;

/**
 * The friends overlay, drawn over the screen it was opened from: your profile name (click to copy), a Friends
 * tab with a nickname box and Send Request, and a Requests tab with the requests received and sent. Every row
 * carries its player's face, name and presence, and the buttons that act on it.
 */
public class FriendsOverlayScreen extends Screen {
    /**
     * Rebuilds every widget when the friend-list listener fires while this screen is shown, or
     * when the set of friends on the current server changes. The selected tab and the typed
     * nickname are kept across rebuilds. Faces always use the default wide or slim skin, chosen
     * from the parity of the name's offline UUID hash.
     */
    private static final int ROW_HEIGHT = 28;
    private static final int KEY_ENTER = 257;

    private final @Nullable Screen backgroundScreen;
    private final FriendsTab friendsTab = new FriendsTab();
    private final RequestsTab requestsTab = new RequestsTab();
    private final Runnable listUpdated = this::onListUpdated;
    private @Nullable TabNavigationBar tabNavigationBar;
    private @Nullable EditBox nicknameBox;
    private @Nullable Button sendButton;
    private String nickname = "";
    private int currentTab;
    /** The friends seen playing at the last presence update. */
    private Set<String> online = Set.of();

    public FriendsOverlayScreen(@Nullable Screen backgroundScreen) {
        super(Component.translatable("gui.friends.title"));
        this.backgroundScreen = backgroundScreen;
    }

    private PlayerSocialManager social() {
        return minecraft.getPlayerSocialManager();
    }

    private FriendsService service() {
        return social().friendsService();
    }

    private boolean known() {
        return social().getFriendListState() == RemoteFriendListUpdateHandler.State.SUCCESS;
    }

    @Override
    protected void init() {
        online = playing();
        String name = minecraft.getGameProfile().name();
        Component ownName = Component.literal(name);
        PlainTextButton profile = addRenderableWidget(new PlainTextButton(width / 2 - 100 + font.width(
                Component.translatable("gui.friends.my_profile_name")) + 4, 8, font.width(ownName), font.lineHeight, ownName,
                button -> minecraft.keyboardHandler.setClipboard(name), font));
        profile.setTooltip(Tooltip.create(Component.translatable("gui.friends.copy_to_clipboard")));

        friendsTab.build();
        requestsTab.build();
        TabManager tabManager = new TabManager(widget -> addRenderableWidget(widget), this::removeWidget);
        tabNavigationBar = TabNavigationBar.builder(tabManager, width).addTabs(friendsTab, requestsTab).build();
        tabNavigationBar.setY(22);
        addRenderableWidget(tabNavigationBar);
        tabManager.setTabArea(new ScreenRectangle(0, 48, width, height - 48 - 30));
        tabNavigationBar.selectTab(currentTab, false);

        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(width / 2 - 100, height - 26, 200, 20).build());
    }

    /** Lays the lists out again from the friends service. */
    public void refreshLists() {
        if (tabNavigationBar != null) currentTab = Math.max(0, tabNavigationBar.currentTabIndex());
        if (nicknameBox != null) nickname = nicknameBox.getValue();
        rebuildWidgets();
    }

    /** Friends' presence: playing when they are on the server this client is connected to. */
    public void applyPresenceUpdate() {
        Set<String> now = playing();
        if (!now.equals(online)) refreshLists();
    }

    private Set<String> playing() {
        Set<String> names = new HashSet<>();
        ClientPacketListener connection = minecraft.getConnection();
        if (connection != null) {
            for (PlayerInfo info : connection.getOnlinePlayers()) names.add(info.getProfile().name().toLowerCase(Locale.ROOT));
        }
        names.retainAll(service().friends().stream().map(friend -> friend.toLowerCase(Locale.ROOT)).toList());
        return names;
    }

    private void sendRequest() {
        if (nicknameBox == null || nicknameBox.getValue().isBlank()) return;
        String wanted = nicknameBox.getValue().trim();
        nicknameBox.setValue("");
        nickname = "";
        service().sendRequest(wanted);
    }

    private void updateSendButton() {
        if (sendButton != null && nicknameBox != null) {
            sendButton.active = known() && !nicknameBox.getValue().isBlank();
        }
    }

    @Override
    public void added() {
        social().addFriendListUpdateListener(listUpdated);
    }

    @Override
    public void removed() {
        social().removeFriendListUpdateListener(listUpdated);
    }

    private void onListUpdated() {
        if (minecraft.gui.screen() == this) refreshLists();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (nicknameBox != null && nicknameBox.isFocused() && event.key() == KEY_ENTER) {
            if (sendButton != null && sendButton.active) sendRequest();
            return true;
        }
        if ((nicknameBox == null || !nicknameBox.isFocused()) && minecraft.options.keyFriends.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(backgroundScreen);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (backgroundScreen == null) {
            super.extractBackground(graphics, mouseX, mouseY, partialTick);
            return;
        }
        backgroundScreen.extractBackground(graphics, -1, -1, partialTick);
        graphics.nextStratum();
        backgroundScreen.extractRenderState(graphics, -1, -1, partialTick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
        graphics.text(font, Component.translatable("gui.friends.my_profile_name"), width / 2 - 100, 8, 0xFFA0A0A0);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    // Rows

    private static PlayerSkin skin(String name) {
        boolean slim = (UUIDUtil.createOfflinePlayerUUID(name).hashCode() & 1) == 1;
        return new PlayerSkin(net.minecraft.resources.Identifier.withDefaultNamespace(
                slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png"), slim);
    }

    private AbstractWidget row(String name, @Nullable Component status, List<Button> buttons) {
        return new FriendRow(name, status, buttons);
    }

    private Button button(String key, Runnable action) {
        Component label = Component.translatable(key);
        return Button.builder(label, button -> action.run()).size(font.width(label) + 12, 20).build();
    }

    /** One player: face, name, presence or request line, and its buttons. */
    private final class FriendRow extends AbstractContainerWidget {
        private final PlayerFaceWidget face;
        private final StringWidget nameText;
        private final @Nullable StringWidget statusText;
        private final List<Button> buttons;
        private final List<AbstractWidget> children = new ArrayList<>();

        FriendRow(String name, @Nullable Component status, List<Button> buttons) {
            super(0, 0, 300, ROW_HEIGHT, Component.literal(name));
            this.face = new PlayerFaceWidget(20, 20, () -> skin(name));
            this.nameText = new StringWidget(Component.literal(name), font);
            this.statusText = status == null ? null : new StringWidget(status, font).setColor(0xFFA0A0A0);
            this.buttons = List.copyOf(buttons);
            children.add(face);
            children.add(nameText);
            if (statusText != null) children.add(statusText);
            children.addAll(this.buttons);
            arrange();
        }

        private void arrange() {
            face.setPosition(getX() + 4, getY() + (getHeight() - 20) / 2);
            nameText.setPosition(getX() + 30, getY() + (statusText == null ? (getHeight() - font.lineHeight) / 2 : 4));
            if (statusText != null) statusText.setPosition(getX() + 30, getY() + 15);
            int right = getX() + getWidth() - 4;
            for (int i = buttons.size() - 1; i >= 0; i--) {
                Button button = buttons.get(i);
                right -= button.getWidth();
                button.setPosition(right, getY() + (getHeight() - 20) / 2);
                right -= 4;
            }
        }

        @Override
        public void setX(int x) {
            super.setX(x);
            arrange();
        }

        @Override
        public void setY(int y) {
            super.setY(y);
            arrange();
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return children;
        }

        @Override
        protected int contentHeight() {
            return getHeight();
        }

        @Override
        protected double scrollRate() {
            return 0.0;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            for (AbstractWidget child : children) child.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    // Tabs

    /** A tab whose widgets are stacked rows under its top line. */
    private abstract class ListTab implements Tab {
        protected final List<AbstractWidget> widgets = new ArrayList<>();

        abstract void build();

        @Override
        public void visitChildren(Consumer<AbstractWidget> visitor) {
            widgets.forEach(visitor);
        }

        @Override
        public void doLayout(ScreenRectangle area) {
            int y = area.top() + 4;
            for (AbstractWidget widget : widgets) {
                if (widget == sendButton) continue;
                if (widget instanceof FriendRow row) {
                    row.setWidth(Math.min(300, area.width() - 8));
                    row.setX(area.left() + (area.width() - row.getWidth()) / 2);
                } else {
                    widget.setX(area.left() + (area.width() - widget.getWidth()) / 2);
                }
                widget.setY(y);
                y += widget.getHeight() + 4;
            }
            if (nicknameBox != null && sendButton != null && widgets.contains(sendButton)) {
                sendButton.setPosition(nicknameBox.getRight() + 4, nicknameBox.getY() - 2);
            }
        }
    }

    private final class FriendsTab extends ListTab {
        @Override
        public Component getTabTitle() {
            return Component.translatable("gui.friends.tab_friends");
        }

        @Override
        void build() {
            widgets.clear();
            nicknameBox = new EditBox(font, 0, 0, 180, 16, Component.translatable("gui.friends.enter_nickname"));
            nicknameBox.setMaxLength(32);
            nicknameBox.setHint(Component.translatable("gui.friends.enter_nickname"));
            nicknameBox.setValue(nickname);
            nicknameBox.setResponder(value -> {
                nickname = value;
                updateSendButton();
            });
            nicknameBox.setEditable(known());
            nicknameBox.active = known();
            sendButton = button("gui.friends.send_request", FriendsOverlayScreen.this::sendRequest);
            widgets.add(nicknameBox);
            widgets.add(sendButton);
            updateSendButton();
            if (!known()) {
                widgets.add(new MultiLineTextWidget(Component.translatable("gui.friends.unavailable"), font).setMaxWidth(280));
                return;
            }
            List<String> friends = service().friends();
            if (friends.isEmpty()) {
                widgets.add(new MultiLineTextWidget(Component.translatable("gui.friends.empty_state"), font).setMaxWidth(280));
            }
            for (String friend : friends) {
                Component presence = Component.translatable(online.contains(friend.toLowerCase(Locale.ROOT))
                        ? "gui.friends.presence.status.online" : "gui.friends.presence.status.offline");
                widgets.add(row(friend, presence, List.of(button("gui.friends.unfriend", () -> service().unfriend(friend)))));
            }
        }
    }

    private final class RequestsTab extends ListTab {
        @Override
        public Component getTabTitle() {
            return Component.translatable("gui.friends.requests_count", known() ? service().incoming().size() : 0);
        }

        @Override
        void build() {
            widgets.clear();
            if (!known()) return;
            for (String from : service().incoming()) {
                widgets.add(row(from, null, List.of(
                        button("gui.friends.accept", () -> service().accept(from)),
                        button("gui.friends.decline", () -> service().decline(from)))));
            }
            for (String to : service().outgoing()) {
                widgets.add(row(to, null, List.of(
                        button("gui.friends.cancel_request", () -> service().cancel(to)))));
            }
            if (widgets.isEmpty()) {
                widgets.add(new MultiLineTextWidget(Component.translatable("gui.friends.no_requests"), font).setMaxWidth(280));
            }
        }
    }
}
