/*
 * Replaces the game's friends overlay with a themed popup that keeps the overlay alive but unseen,
 * reads its state from its widget tree, and forwards clicks by pressing the overlay's own widgets.
 * replace swaps in a shell and reuses it while the overlay object stays the same. On each layout
 * the overlay is laid out first, then our tabs, name box, send and Done buttons are built; every
 * tick the overlay ticks and follow copies its name box and send button state onto ours. Drawing
 * and clicking both rebuild the row list from the overlay on each call, so the row and button
 * geometry in extractPopup, extractRow and mouseClicked must stay in step.
 */
package net.lannetra.glazedmenu.internal.game;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.mixin.AbstractWidgetAccessor;
import net.lannetra.glazedmenu.internal.mixin.FriendsOverlayScreenAccessor;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledPopup;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.LoadingDotsWidget;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.PlayerFaceWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.PrivacyConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.friends.FriendsOverlayScreen;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.gui.screens.social.RemoteFriendListUpdateHandler;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.CommonLinks;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * Styled popup hosting vanilla's {@link FriendsOverlayScreen}: the overlay keeps its own widgets and
 * state, and this screen draws them in its own style, forwarding input by pressing the overlay's widgets.
 * Widgets are found with a depth-limited recursive search of the overlay's children.
 */
public final class GlazedFriendsScreen extends StyledPopup {
    /**
     * Compared by exact class name, so a subclass of the overlay passes the instanceof test but is
     * left in place.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.friends.FriendsOverlayScreen";
    /**
     * Panel width handed to setPanel.
     */
    private static final int WIDTH = 320;
    /**
     * Height of one friend row; the drawn well is ROW - 2 tall, leaving a 2 px gap before the next
     * item.
     */
    private static final int ROW = 30;
    private static final int HEADING = 14;
    /**
     * Tab strip height; the strip starts 12 px below the content top, under the profile line.
     */
    private static final int TAB_HEIGHT = 16;

    /**
     * Held weakly so the cache alone does not keep a dropped shell in memory; replace compares its
     * overlay by identity before reusing it.
     */
    private static WeakReference<GlazedFriendsScreen> current = new WeakReference<>(null);

    /**
     * The hidden overlay whose widgets are read, drawn piece by piece and pressed.
     */
    private final FriendsOverlayScreen game;
    /**
     * Kept in a field so the same Runnable object is added and removed; a second
     * this::onListUpdated may be a different object and removal could miss it.
     */
    private final Runnable listUpdated = this::onListUpdated;
    /**
     * Hit areas for the two tabs, rebuilt in initPopup.
     */
    private final List<TabBox> tabs = new ArrayList<>();
    /**
     * 0 is the friends tab, 1 the requests tab; kept across re-layouts because initPopup reselects
     * it.
     */
    private int tab;
    /**
     * Text typed in our name box; survives re-layout and is pushed into the overlay's box whenever
     * the two differ.
     */
    private String typed = "";
    /**
     * Pixel offset of the list, clamped to [0, content height - visible height] on every draw and
     * scroll.
     */
    private int scroll;
    /**
     * Tick counter used to space presence refreshes.
     */
    private int ticks;
    /**
     * Top and bottom of the scrolling list area; shared by drawing, scrolling and click hit tests.
     */
    private int listTop;
    private int listBottom;
    /**
     * Written while drawing and read by mouseClicked, so clicks use the last frame's name
     * geometry; before the first draw both are 0 and the copy area is empty.
     */
    private int profileX;
    private int profileWidth;
    @Nullable
    private StyledEditBox nameBox;
    @Nullable
    private FlatButton send;

    private GlazedFriendsScreen(@Nullable Screen parent, FriendsOverlayScreen game) {
        super(parent, game.getTitle(), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.game = game;
    }

    /** Swaps the overlay for the shell, reusing the same shell while the overlay stays the same. */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        // Only the exact vanilla overlay is replaced, and only while the setting is on; anything
        // else, including null, is returned unchanged.
        if (screen instanceof FriendsOverlayScreen game
                && screen.getClass().getName().equals(VANILLA)
                && GlazedSettings.replaceFriends()) {
            GlazedFriendsScreen glazed = current.get();
            // Same overlay object as last time, so the existing shell (with its tab, typed text
            // and scroll) is reused.
            if (glazed != null && glazed.game == game) return glazed;
            // The shell's parent is the overlay's own background screen, read through the
            // accessor.
            glazed = new GlazedFriendsScreen(((FriendsOverlayScreenAccessor) game).glazedmenu$backgroundScreen(), game);
            current = new WeakReference<>(glazed);
            return glazed;
        }
        return screen;
    }

    @Nullable
    private static String key(AbstractWidget widget) {
        // Buttons are told apart by their label's translation key; a literal label gives null and
        // matches none of the keys below.
        return widget.getMessage().getContents() instanceof TranslatableContents contents
                ? contents.getKey() : null;
    }

    /** Presses a widget the way the user would, with a left click at its centre. */
    private static void press(AbstractWidget widget) {
        // The centre point lies inside the widget, so its own hit test accepts the click;
        // doubleClick is false so each press is a single click.
        widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2d,
                widget.getY() + widget.getHeight() / 2d, new MouseButtonInfo(0, 0)), false);
    }

    /** Every widget in the overlay tree, searched up to a fixed depth. */
    private List<AbstractWidget> gameWidgets() {
        // Not cached: every call walks the overlay again, so results reflect children rebuilt by
        // tab changes or list refreshes.
        List<AbstractWidget> found = new ArrayList<>();
        collect(this.game.children(), found, 0);
        return found;
    }

    /**
     * Pre-order walk; a container that is also a widget is added and then searched, so row entries
     * appear before their faces and buttons. Listeners at depth 0 to 6 are added, but containers
     * at depth 6 are not opened.
     */
    private static void collect(List<? extends GuiEventListener> from, List<AbstractWidget> into, int depth) {
        for (GuiEventListener child : from) {
            if (child instanceof AbstractWidget widget) into.add(widget);
            if (depth < 6 && child instanceof ContainerEventHandler container) {
                collect(container.children(), into, depth + 1);
            }
        }
    }

    /**
     * Returns the first widget of the type in walk order, or null when the overlay has none.
     */
    @Nullable
    private <T> T gameWidget(Class<T> type) {
        for (AbstractWidget widget : this.gameWidgets()) {
            if (type.isInstance(widget)) return type.cast(widget);
        }
        return null;
    }

    @Nullable
    private EditBox gameBox() {
        return this.gameWidget(EditBox.class);
    }

    @Nullable
    private Button gameSend() {
        // Several plain Buttons exist, so the send button is picked by its label key rather than
        // by type.
        for (AbstractWidget widget : this.gameWidgets()) {
            if (widget instanceof Button button && "gui.friends.send_request".equals(GlazedFriendsScreen.key(button))) {
                return button;
            }
        }
        return null;
    }

    /** One overlay row: its portrait, name, presence line and whatever buttons it carries. */
    private record Row(PlayerFaceWidget face, Component name, @Nullable Component status, List<Button> buttons) {
        /**
         * A row counts as an incoming request when any of its buttons carries the accept key.
         */
        boolean incoming() {
            return this.buttons.stream().anyMatch(button -> "gui.friends.accept".equals(GlazedFriendsScreen.key(button)));
        }

        /**
         * A row counts as an outgoing request when any of its buttons carries the cancel-request
         * key.
         */
        boolean outgoing() {
            return this.buttons.stream().anyMatch(button -> "gui.friends.cancel_request".equals(GlazedFriendsScreen.key(button)));
        }
    }

    /**
     * Every container in the tree is a candidate row; ones lacking a portrait or a name, such as
     * layouts or the tab bar, are dropped.
     */
    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        for (AbstractWidget widget : this.gameWidgets()) {
            if (!(widget instanceof ContainerEventHandler entry)) continue;
            PlayerFaceWidget face = null;
            Component name = null;
            Component status = null;
            List<Button> buttons = new ArrayList<>();
            for (GuiEventListener child : entry.children()) {
                // The first StringWidget becomes the name and each later one overwrites status, so
                // the last wins; buttons keep child order, which buttonLefts lays out right to
                // left.
                if (child instanceof PlayerFaceWidget found) face = found;
                else if (child instanceof StringWidget text && name == null) name = text.getMessage();
                else if (child instanceof StringWidget text) status = text.getMessage();
                else if (child instanceof Button button) buttons.add(button);
            }
            if (face != null && name != null) rows.add(new Row(face, name, status, buttons));
        }
        return rows;
    }

    /** Header-only items carry a heading; {@link #HEADING} tall, no chrome. */
    private record Item(@Nullable Component heading, @Nullable Row row) {
        /**
         * Headings and rows differ in height; the sum of these heights drives scroll limits and
         * the scrollbar.
         */
        int height() {
            return this.row != null ? ROW : HEADING;
        }
    }

    /**
     * A heading is inserted before the first incoming row and before the first outgoing row only.
     * For rows [in, in, out] the items are [received, in, in, sent, out], 14 + 30 + 30 + 14 + 30 =
     * 118 px tall. A row that is both incoming and outgoing gets only the received heading.
     */
    private List<Item> items() {
        List<Item> items = new ArrayList<>();
        boolean received = false;
        boolean sent = false;
        for (Row row : this.rows()) {
            if (row.incoming() && !received) {
                received = true;
                items.add(new Item(Component.translatable("gui.friends.pending.received"), null));
            } else if (row.outgoing() && !sent) {
                sent = true;
                items.add(new Item(Component.translatable("gui.friends.pending.sent"), null));
            }
            items.add(new Item(null, row));
        }
        return items;
    }

    @Nullable
    private Component message() {
        // The first loading indicator or multi-line text in walk order wins; the result is only
        // drawn when there are no rows.
        for (AbstractWidget widget : this.gameWidgets()) {
            if (widget instanceof LoadingDotsWidget) return widget.getMessage();
            if (widget instanceof MultiLineTextWidget text) {
                Component said = text.getMessage();
                if (said.getContents() instanceof TranslatableContents contents
                        && contents.getKey().equals("gui.friends.empty_state")) {
                    // Only the first paragraph; the footer already shows the account link.
                    return Component.literal(said.getString().split("\n\n")[0]);
                }
                // Any other multi-line text is shown whole, with its styling.
                return said;
            }
        }
        return null;
    }

    private void chooseTab(int index) {
        // Scroll is reset so the new tab opens at its top.
        this.tab = index;
        this.scroll = 0;
        // A copy, since selecting a tab changes the overlay's children.
        for (GuiEventListener child : List.copyOf(this.game.children())) {
            if (child instanceof TabNavigationBar bar) bar.selectTab(index, false);
        }
        // The overlay's box may be new after the tab switch, so the saved text is pushed into it
        // again.
        EditBox box = this.gameBox();
        if (box != null && !box.getValue().equals(this.typed)) box.setValue(this.typed);
        // Run now so visibility and listTop match the new tab without waiting for the next tick.
        this.follow();
    }

    private void onListUpdated() {
        // Refreshes only while this shell is the current screen and the friend list is enabled;
        // other updates are ignored.
        if (this.minecraft.gui.screen() == this && this.minecraft.getPlayerSocialManager().isFriendListEnabled()) {
            this.game.refreshLists();
        }
    }

    private void close() {
        // Done, the friends key and onClose all route here, so the overlay's own close logic
        // decides which screen follows.
        this.game.onClose();
    }

    private void copyName() {
        // Prefers pressing the overlay's own copy button (the first PlainTextButton found); when
        // none exists the username is copied directly.
        PlainTextButton own = this.gameWidget(PlainTextButton.class);
        if (own != null) GlazedFriendsScreen.press(own);
        else this.minecraft.keyboardHandler.setClipboard(this.minecraft.getUser().getName());
    }

    @Override
    protected void initPopup() {
        // Lay out the overlay at our size so its widgets exist and are current.
        this.game.init(this.width, this.height);
        // Panel height is the smaller of 244 and the screen height minus 20; a 200 px tall screen
        // gives 180.
        this.setPanel(WIDTH, Math.min(this.height - 20, 244));
        int left = this.contentLeft();
        int top = this.contentTop();
        int width = this.contentWidth();
        this.tabs.clear();
        // Two tabs with a 3 px gap; for a content width of 300, half is 148 and the second tab
        // starts at left + 151 with width 149.
        int half = (width - 3) / 2;
        this.tabs.add(new TabBox(0, left, half));
        this.tabs.add(new TabBox(1, left + half + 3, width - half - 3));
        // Name box row sits below the 12 px profile line, the tab strip and a 5 px gap; follow
        // uses the same offsets plus 23 for listTop.
        int boxY = top + 12 + TAB_HEIGHT + 5;
        Component ask = Component.translatable("gui.friends.send_request");
        // Send width is the label width plus 28 for icon and padding, capped at half the content
        // width; the name box takes the rest minus a 4 px gap.
        int sendWidth = Math.min(this.font.width(ask) + 28, width / 2);
        this.nameBox = this.addRenderableWidget(new StyledEditBox(
                this.font, width - sendWidth - 4, 18,
                Component.translatable("gui.friends.enter_nickname")));
        // At most 32 characters can be typed.
        this.nameBox.setMaxLength(32);
        this.nameBox.setPlaceholder(Component.translatable("gui.friends.enter_nickname"));
        // Restores text typed before a re-layout.
        this.nameBox.setValue(this.typed);
        // Each edit is saved and pushed into the overlay's box; the equality check skips a
        // redundant setValue when the values already match.
        this.nameBox.setResponder(text -> {
            this.typed = text;
            EditBox box = this.gameBox();
            if (box != null && !box.getValue().equals(text)) box.setValue(text);
        });
        this.nameBox.setPosition(left, boxY);
        // Presses the overlay's send button; when it cannot be found the click does nothing.
        this.send = this.addRenderableWidget(new FlatButton(sendWidth, 18, ask, button -> {
            Button own = this.gameSend();
            if (own != null) GlazedFriendsScreen.press(own);
        }).style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.SEND));
        this.send.setPosition(left + width - sendWidth, boxY);
        // Leaves room below the list for the account link line.
        this.listBottom = this.footerTop() - 13;
        // Done is 84 px wide and right-aligned on the footer row.
        FlatButton done = this.addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, button -> this.close()));
        done.setPosition(left + width - 84, this.footerButtonY());
        // Reselects the saved tab in the freshly laid-out overlay, which also re-pushes typed text
        // and runs follow to set listTop.
        this.chooseTab(this.tab);
    }

    /** Keeps our controls enabled/hidden to mirror the hidden overlay's, every tick. */
    private void follow() {
        // Does nothing until initPopup has created both controls.
        if (this.nameBox == null || this.send == null) return;
        boolean friends = this.tab == 0;
        // The overlay's box and send button are only looked up on the friends tab; on the requests
        // tab ours stay hidden.
        EditBox box = friends ? this.gameBox() : null;
        Button own = friends ? this.gameSend() : null;
        this.nameBox.visible = friends;
        this.send.visible = friends;
        // With a content top of 40, listTop is 96 on the friends tab and 73 on the requests tab,
        // where the name row is hidden.
        this.listTop = this.contentTop() + 12 + TAB_HEIGHT + 5 + (friends ? 23 : 0);
        if (box != null) {
            // When the values differ, the overlay's text wins, so changes made on the overlay side
            // show in our box.
            if (!box.getValue().equals(this.nameBox.getValue())) this.nameBox.setValue(box.getValue());
            // Our box is editable and active exactly when the overlay's box is active.
            this.nameBox.setEditable(box.active);
            this.nameBox.active = box.active;
        }
        if (own != null) {
            this.send.active = own.active;
            // The overlay button's tooltip is read through the accessor and copied onto ours.
            this.send.setTooltip(((AbstractWidgetAccessor) own).glazedmenu$tooltip().get());
        }
    }

    @Override
    public void added() {
        super.added();
        // Registered when shown and removed in removed(), before the superclass call.
        this.minecraft.getPlayerSocialManager().addFriendListUpdateListener(this.listUpdated);
    }

    @Override
    public void removed() {
        this.minecraft.getPlayerSocialManager().removeFriendListUpdateListener(this.listUpdated);
        super.removed();
    }

    @Override
    public void tick() {
        super.tick();
        // Presence is refreshed every 20 ticks.
        this.game.tick();
        // Pre-increment means the first refresh happens on the 20th tick, not the first.
        if (++this.ticks % 20 == 0) this.game.applyPresenceUpdate();
        // Called every tick so our controls track the overlay's box and send button.
        this.follow();
    }

    @Override
    public void onClose() {
        this.close();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        boolean typing = this.nameBox != null && this.nameBox.isFocused();
        // Enter in the focused name box presses the overlay's send button when ours is active, and
        // is consumed even if that button cannot be found.
        if (typing && event.isConfirmation() && this.send != null && this.send.active) {
            Button own = this.gameSend();
            if (own != null) GlazedFriendsScreen.press(own);
            return true;
        }
        // The friends key closes the screen only when not typing, so its character can still be
        // entered in the name box.
        if (!typing && this.minecraft.options.keyFriends.matches(event)) {
            this.close();
            return true;
        }
        return super.keyPressed(event);
    }

    private int contentHeight(List<Item> items) {
        int height = 0;
        // Sums item heights; an empty list gives 0.
        for (Item item : items) height += item.height();
        return height;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Maximum scroll is content height minus visible height; 150 px of rows in a 120 px list
        // gives 30. Each notch moves 15 px, and scrolling up (positive scrollY) lowers the offset.
        int most = Math.max(0, this.contentHeight(this.items()) - (this.listBottom - this.listTop));
        // When everything fits, the event falls through to the superclass.
        if (scrollY != 0 && most > 0) {
            this.scroll = Math.clamp(this.scroll - (int) Math.signum(scrollY) * 15, 0, most);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private static boolean removes(Button button) {
        // The unfriend button is drawn as an 18 px trash icon instead of a labelled button.
        return "gui.friends.unfriend".equals(GlazedFriendsScreen.key(button));
    }

    private int buttonWidth(Button button) {
        // Labelled buttons are their text width plus 12; drawing and clicking both use this, so
        // they must agree.
        return removes(button) ? 18 : this.font.width(button.getMessage().getString()) + 12;
    }

    /**
     * Packs buttons right to left from 5 px inside the right edge with 3 px gaps. With content
     * left 10, width 300 and widths [40, 18]: x starts at 305, lefts[1] = 287, then lefts[0] =
     * 244.
     */
    private int[] buttonLefts(Row row) {
        int[] lefts = new int[row.buttons.size()];
        int x = this.contentLeft() + this.contentWidth() - 5;
        for (int i = lefts.length - 1; i >= 0; i--) {
            x -= this.buttonWidth(row.buttons.get(i));
            lefts[i] = x;
            x -= 3;
        }
        return lefts;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double x = event.x();
        double y = event.y();
        if (event.button() == 0) {
            int top = this.contentTop();
            // Same rectangle as the overName test in extractPopup.
            if (y >= top - 1 && y < top + 10 && x >= this.profileX && x < this.profileX + this.profileWidth) {
                this.copyName();
                return true;
            }
            int tabsY = top + 12;
            if (y >= tabsY && y < tabsY + TAB_HEIGHT) {
                for (TabBox box : this.tabs) {
                    if (x >= box.x && x < box.x + box.width) {
                        this.chooseTab(box.index);
                        return true;
                    }
                }
            }
            if (y >= this.listTop && y < this.listBottom && x >= this.contentLeft()
                    && x < this.contentLeft() + this.contentWidth()) {
                // Walks items with the same offsets as drawing: buttons sit 6 px below a row's top
                // and are 16 px tall.
                int itemY = this.listTop - this.scroll;
                for (Item item : this.items()) {
                    Row row = item.row;
                    if (row != null && y >= itemY + 6 && y < itemY + 6 + 16) {
                        int[] lefts = this.buttonLefts(row);
                        for (int i = 0; i < lefts.length; i++) {
                            Button button = row.buttons.get(i);
                            // Inactive buttons are ignored, so the click is consumed without
                            // pressing.
                            if (x >= lefts[i] && x < lefts[i] + this.buttonWidth(button) && button.active) {
                                GlazedFriendsScreen.press(button);
                                return true;
                            }
                        }
                    }
                    itemY += item.height();
                }
                // Any left click inside the list is consumed here, even off a button, so the
                // superclass never receives it.
                return true;
            }
            // Same area as the footer link's hover test.
            if (y >= this.listBottom + 2 && y < this.listBottom + 13
                    && x >= this.contentLeft() && x < this.contentLeft() + this.contentWidth()) {
                PrivacyConfirmLinkScreen.confirmLinkNow(this, CommonLinks.PRIVACY_AND_ONLINE_SETTINGS);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    protected ConfigIcons.Icon titleIcon() {
        // Person icon shown beside the popup title.
        return ConfigIcons.PERSON;
    }

    /** The friends tab shows our count; the requests tab uses the overlay's own label when available. */
    private Component tabLabel(int index) {
        PlayerSocialManager social = this.minecraft.getPlayerSocialManager();
        // Counts are only trusted once the friend list loaded successfully.
        boolean known = social.getFriendListState() == RemoteFriendListUpdateHandler.State.SUCCESS;
        if (index == 0) {
            Component friends = Component.translatable("gui.friends.tab_friends");
            // Appends the friend count to the friends tab label, for example " (3)".
            return known ? friends.copy().append(" (" + social.getFriends().size() + ")") : friends;
        }
        int seen = 0;
        for (AbstractWidget widget : this.gameWidgets()) {
            // seen++ == 1 matches the second TabButton in walk order, taken to be the requests
            // tab; without one, a count label is built with 0 when unknown.
            if (widget instanceof TabButton && seen++ == 1) return widget.getMessage();
        }
        return Component.translatable("gui.friends.requests_count",
                known ? social.getIncomingRequests().size() : 0);
    }

    @Override
    protected void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int left = this.contentLeft();
        int width = this.contentWidth();
        int top = this.contentTop();

        // Stable identity head: the owner's username, turned into a copier.
        Component label = Component.translatable("gui.friends.my_profile_name");
        String name = this.minecraft.getUser().getName();
        ConfigStyle.text(graphics, this.font, label, left, top, width, ConfigStyle.colors().textMuted());
        // Name starts right after the label; the width covers the name, a 4 px gap and the 9 px
        // copy icon plus 1 px.
        this.profileX = left + this.font.width(label);
        this.profileWidth = this.font.width(name) + 14;
        // Same rectangle mouseClicked uses for copying.
        boolean overName = mouseY >= top - 1 && mouseY < top + 10 && mouseX >= this.profileX
                && mouseX < this.profileX + this.profileWidth;
        graphics.text(this.font, name, this.profileX, top,
                overName ? ConfigStyle.accent() : ConfigStyle.colors().text(), false);
        ConfigIcons.COPY.draw(graphics, this.profileX + this.font.width(name) + 4, top - 1, 9,
                overName ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
        if (overName) graphics.setTooltipForNextFrame(this.font, Component.translatable("gui.friends.copy_to_clipboard"), mouseX, mouseY);

        // Browser-style tab selector.
        int tabsY = top + 12;
        for (TabBox box : this.tabs) {
            boolean chosen = this.tab == box.index;
            boolean hovered = mouseX >= box.x && mouseX < box.x + box.width
                    && mouseY >= tabsY && mouseY < tabsY + TAB_HEIGHT;
            if (chosen) {
                // Solid accent well under a white label.
                ConfigStyle.rect(graphics, box.x, tabsY, box.width, TAB_HEIGHT, ConfigStyle.mix(ConfigStyle.accent(), 0xFF140C3A, 0.5f));
                GlazedBrand.fill(graphics, box.x + 1, tabsY + 1, box.width - 2, TAB_HEIGHT - 2, 255, 0.24f);
            } else ConfigStyle.rect(graphics, box.x, tabsY, box.width, TAB_HEIGHT,
                    hovered ? ConfigStyle.colors().buttonHover() : ConfigStyle.colors().button());
            ConfigStyle.outline(graphics, box.x, tabsY, box.width, TAB_HEIGHT,
                    chosen ? ConfigStyle.mix(ConfigStyle.accent(), 0xFF000000, 0.4f) : ConfigStyle.colors().panelBorder());
            ConfigStyle.centeredText(graphics, this.font, this.tabLabel(box.index), box.x + box.width / 2, tabsY + 4,
                    box.width - 8, chosen ? -1 : hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
        }

        // Items: rows (clipped, scissored) with pending headings and a full-view empty state.
        List<Item> items = this.items();
        int shown = this.listBottom - this.listTop;
        int all = this.contentHeight(items);
        // Clamped every frame because the list can shrink between frames, such as after a request
        // is accepted.
        this.scroll = Math.clamp(this.scroll, 0, Math.max(0, all - shown));
        if (items.isEmpty()) {
            Component said = this.message();
            if (said != null) {
                List<FormattedCharSequence> lines = this.font.split(said, width - 24);
                // Centres the message vertically with at least 4 px top margin; three lines in a
                // 120 px list start at listTop + 45.
                int y = this.listTop + Math.max(4, (shown - lines.size() * 10) / 2);
                for (FormattedCharSequence line : lines) {
                    // Lines that would pass listBottom are skipped, but y still advances 10 px per
                    // line.
                    if (y + 9 <= this.listBottom) {
                        graphics.text(this.font, line, left + (width - this.font.width(line)) / 2, y,
                                ConfigStyle.colors().textMuted(), false);
                    }
                    y += 10;
                }
            }
        }
        // Scissor is 1 px wider on each side so row outlines at the content edges are not clipped.
        graphics.enableScissor(left - 1, this.listTop, left + width + 1, this.listBottom);
        // Outside the list, rows get -1 coordinates so clipped rows show no hover or tooltip.
        boolean inList = mouseY >= this.listTop && mouseY < this.listBottom;
        int y = this.listTop - this.scroll;
        for (Item item : items) {
            // Only items overlapping the visible band are drawn; a row with a null row field is a
            // heading, which items() always fills.
            if (y + item.height() > this.listTop && y < this.listBottom) {
                if (item.row != null) this.extractRow(graphics, item.row, left, y, width,
                        inList ? mouseX : -1, inList ? mouseY : -1, partialTick);
                else ConfigStyle.text(graphics, this.font, item.heading.copy().withStyle(ChatFormatting.BOLD),
                        left + 1, y + 4, width, ConfigStyle.colors().textDim());
            }
            y += item.height();
        }
        graphics.disableScissor();
        // With 120 px shown and 240 px of content: track 116, thumb 58, and at scroll 60 of 120
        // the thumb starts at listTop + 31.
        if (all > shown) {
            int track = shown - 4;
            int thumb = Math.max(10, track * shown / all);
            int thumbY = this.listTop + 2 + (track - thumb) * this.scroll / Math.max(1, all - shown);
            graphics.fill(left + width + 3, thumbY, left + width + 5, thumbY + thumb,
                    ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 176));
        }

        // Footer link to the privacy and online settings page.
        boolean overLink = mouseY >= this.listBottom + 2 && mouseY < this.listBottom + 13
                && mouseX >= left && mouseX < left + width;
        // The link text is nested in the footer sentence; the whole line lights up when hovered.
        Component link = Component.translatable("gui.friends.empty_state.link").withStyle(ChatFormatting.UNDERLINE);
        ConfigStyle.centeredText(graphics, this.font,
                Component.translatable("gui.friends.manage_account_footer", link),
                left + width / 2, this.listBottom + 4, width,
                overLink ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
    }

    private void extractRow(GuiGraphicsExtractor graphics, Row row, int left, int y, int width, int mouseX, int mouseY, float partialTick) {
        // Refined row well.
        ConfigStyle.rect(graphics, left, y, width, ROW - 2, ConfigStyle.withAlpha(ConfigStyle.colors().field(), 144));
        ConfigStyle.outline(graphics, left, y, width, ROW - 2, ConfigStyle.withAlpha(ConfigStyle.colors().panelBorder(), 176));
        // Portrait inside a frame.
        int faceX = left + 3;
        // Portrait is centred vertically in the ROW - 2 tall well.
        int faceY = y + (ROW - 2 - row.face.getHeight()) / 2;
        row.face.setPosition(faceX, faceY);
        // Mouse coordinates of -1 keep the portrait from showing hover state.
        row.face.extractRenderState(graphics, -1, -1, partialTick);
        ConfigStyle.pictureFrame(graphics, faceX, faceY, row.face.getWidth(), row.face.getHeight());

        int[] lefts = this.buttonLefts(row);
        int textX = faceX + row.face.getWidth() + 6;
        // Text ends 4 px left of the first button, or 8 px from the right edge when the row has
        // none.
        int textRight = (lefts.length == 0 ? left + width - 4 : lefts[0]) - 4;
        Component name = row.name.copy().withStyle(ChatFormatting.BOLD);
        if (row.status != null) {
            // Offline presence is muted; any other status uses the success colour.
            boolean offline = row.status.getContents() instanceof TranslatableContents contents
                    && contents.getKey().equals("gui.friends.presence.status.offline");
            ConfigStyle.text(graphics, this.font, name, textX, y + 5, textRight - textX, ConfigStyle.colors().text());
            // Status is redrawn as plain text, dropping its original styling.
            ConfigStyle.text(graphics, this.font, Component.literal(row.status.getString()), textX, y + 16, textRight - textX,
                    offline ? ConfigStyle.colors().textMuted() : ConfigStyle.colors().success());
        } else ConfigStyle.text(graphics, this.font, name, textX, y + 10, textRight - textX, ConfigStyle.colors().text());

        for (int i = 0; i < lefts.length; i++) {
            Button button = row.buttons.get(i);
            int buttonWidth = this.buttonWidth(button);
            int buttonY = y + 6;
            // Same button rectangle mouseClicked tests.
            boolean hovered = mouseX >= lefts[i] && mouseX < lefts[i] + buttonWidth && mouseY >= buttonY && mouseY < buttonY + 16;
            boolean lit = hovered && button.active;
            String key = GlazedFriendsScreen.key(button);
            boolean accepts = "gui.friends.accept".equals(key);
            // Inactive buttons are muted, accept buttons use the success colour and all others the
            // error colour.
            int color = !button.active ? ConfigStyle.colors().textMuted()
                    : accepts ? ConfigStyle.colors().success() : ConfigStyle.colors().error();
            if (removes(button)) {
                // Unfriend shows only a red wash when lit, a trash icon, and its label as a
                // tooltip on hover.
                if (lit) ConfigStyle.rect(graphics, lefts[i], buttonY, buttonWidth, 16, ConfigStyle.withAlpha(ConfigStyle.colors().error(), 64));
                ConfigIcons.TRASH.draw(graphics, lefts[i] + 4, buttonY + 3, 10,
                        lit ? ConfigStyle.colors().error() : button.active ? ConfigStyle.colors().textDim() : ConfigStyle.colors().textMuted());
                if (hovered) graphics.setTooltipForNextFrame(this.font, button.getMessage(), mouseX, mouseY);
            } else {
                ConfigStyle.rect(graphics, lefts[i], buttonY, buttonWidth, 16,
                        ConfigStyle.mix(ConfigStyle.colors().button(), color, lit ? 0.34f : accepts ? 0.18f : 0.06f));
                ConfigStyle.outline(graphics, lefts[i], buttonY, buttonWidth, 16, ConfigStyle.withAlpha(color, lit ? 224 : 112));
                ConfigStyle.centeredText(graphics, this.font, Component.literal(button.getMessage().getString()),
                        lefts[i] + buttonWidth / 2, buttonY + 4, buttonWidth - 4,
                        button.active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted());
            }
        }
    }

    /**
     * Tab hit area in screen pixels; index is passed to the overlay's tab bar when chosen.
     */
    private record TabBox(int index, int x, int width) {
    }
}
