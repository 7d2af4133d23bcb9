/*
 * Replaces the vanilla chat screen with a themed layout. A rounded input pill sits at the bottom,
 * message cards are stacked above it, and filter tabs sit above the cards. An action popup hangs
 * from the pill's icon and an options menu from the gear. init sizes the pill, buttons, field and
 * tab boxes, and place() turns the message list into positioned cards with a reveal fraction each,
 * filtered by the static current tab and offset by scroll. extractRenderState draws that layout,
 * and mouseClicked rebuilds it to hit-test the text. Per-message rows are cached by identity, a
 * static HUD path draws the same cards outside the screen, and tick and removed keep the typing
 * status sent to the server current.
 */
package net.lannetra.glazedmenu.internal.game;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.mixin.ChatComponentAccessor;
import net.lannetra.glazedmenu.internal.mixin.ChatScreenAccessor;
import net.lannetra.glazedmenu.internal.mixin.CommandSuggestionsAccessor;
import net.lannetra.glazedmenu.internal.mixin.SuggestionsListAccessor;
import net.lannetra.glazedmenu.internal.net.ChatPayloads;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.GuiFade;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.ComponentRenderUtils;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.ChatOptionsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.ArrayListDeque;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Chat as a floating pill along the bottom of the screen, with the messages
 * drawn as cards above it and a tab bar above those. The command suggestions'
 * own fill is cleared in {@code init()}; a themed plate is painted behind them
 * instead, see {@link #extractSuggestions}.
 */
public final class GlazedChatScreen extends ChatScreen {
    /**
     * Compared by exact class name in replace, so only the plain vanilla screen is swapped and
     * subclasses of ChatScreen, this one included, are left as they are.
     */
    private static final String VANILLA = "net.minecraft.client.gui.screens.ChatScreen";
    /**
     * Height of the input pill in pixels; the icon square and buttons are inset 3 pixels inside
     * it.
     */
    private static final int PILL_HEIGHT = 22;
    /**
     * Used both for the tab bar and as the row height of the action popup, the options menu and
     * the typing strip.
     */
    private static final int TAB_HEIGHT = 14;
    /**
     * Vertical pixels per wrapped line of message text; a card is this times its line count plus
     * 5.
     */
    private static final int LINE = 9;
    /**
     * Side of the face, trophy and pill icons.
     */
    private static final int HEAD = 10;

    private static final int KEY_ESCAPE = 256;
    private static final int KEY_ENTER = 257;
    private static final int KEY_PAGE_UP = 266;
    private static final int KEY_PAGE_DOWN = 267;


    /**
     * Static, so the chosen filter carries over to the next chat screen opened while the game
     * runs.
     */
    private static Tab tab = Tab.ALL;

    private enum Tab {
        ALL("All"), PLAYERS("Players"), SYSTEM("System"), MENTIONS("Mentions");
        private final String fallback;

        Tab(String fallback) {
            this.fallback = fallback;
        }

        /**
         * The key comes from the lowercased constant name, so MENTIONS reads
         * "glazedmenu.chat.tab.mentions" and shows "Mentions" when no translation exists.
         */
        Component label() {
            return Component.translatableWithFallback("glazedmenu.chat.tab." + name().toLowerCase(Locale.ROOT), fallback);
        }
    }


    /**
     * What is worked out once per message: wrapped lines, the widest line's width for sizing the
     * card, the sender if one is known, and the flags used by the tabs and the card styling.
     */
    private record Row(GuiMessage message, List<FormattedCharSequence> lines, int textWidth, @Nullable UUID sender,
                       boolean player, boolean mention, boolean advancement) {
        public @Nullable UUID sender() {
            return sender;
        }
    }

    /**
     * A card's screen rectangle plus its reveal fraction from 0 to 1, which drives both fade and
     * slide.
     */
    private record Placed(Row row, int x, int y, int width, int height, float shown) {
    }

    /**
     * A tab's horizontal extent; every tab shares the vertical position tabsY.
     */
    private record TabBox(Tab tab, int x, int width) {
    }

    private record Action(Component label, ConfigIcons.Icon icon, Runnable run) {
    }


    /**
     * Resolved once per screen; extractRenderState reapplies it each frame because ConfigStyle
     * holds the active theme.
     */
    private final ConfigTheme theme = ThemeResources.resolve("glazedmenu", GlazedBrand.THEME);
    /**
     * Read once at construction, so changing the transitions setting takes effect on the next
     * opening of chat.
     */
    private final boolean animated = GlazedSettings.transitions();
    private final long openedAt = System.nanoTime();
    /**
     * Keyed by object identity, so two messages with equal content keep separate rows; cleared in
     * init because wrapping depends on screen width.
     */
    private final Map<GuiMessage, Row> rows = new IdentityHashMap<>();
    /**
     * Time in nanoseconds when a card began its own fade; once a message is here it keeps that
     * timing until the tab changes.
     */
    private final Map<GuiMessage, Long> arrivals = new IdentityHashMap<>();
    private final List<Action> actions = new ArrayList<>();
    private boolean actionsOpen;
    private final List<TabBox> tabs = new ArrayList<>();
    /**
     * Start time of the staggered reveal of older cards; reset on a tab switch so the new list
     * cascades in again.
     */
    private long rowsAt = openedAt;
    /**
     * The message at the front of the list when the screen first laid out; anything ahead of it
     * arrived afterwards.
     */
    private @Nullable GuiMessage newestAtOpen;
    /**
     * Set on the first frame so later init calls, from a resize or rebuildWidgets, keep
     * newestAtOpen and lastValue.
     */
    private boolean seenFirstFrame;
    /**
     * Number of newest visible rows skipped; it may leave range after a key or wheel press and is
     * clamped in place().
     */
    private int scroll;
    private int pillX, pillY, pillWidth;
    private int chipsY, tabsY;
    private @Nullable FlatButton send;
    private @Nullable FlatButton gear;
    private boolean menuOpen;
    /**
     * Typing state: lastEdit is the tick of the last text change, lastSent the tick of the last
     * typing packet; -1000 makes both read as long ago at first.
     */
    private String lastValue = "";
    private int ticks;
    private int lastEdit = -1000;
    private int lastSent = -1000;
    private boolean saidTyping;

    private GlazedChatScreen(String initial, boolean isDraft, boolean closeOnSubmit) {
        super(initial, isDraft, closeOnSubmit);
    }

    /**
     * Which screen chat should be opened as: a vanilla chat screen is swapped
     * for this one when the setting is on.
     */
    public static @Nullable Screen replace(@Nullable Screen screen) {
        // Only vanilla's own class is replaced, and only while the replace-chat setting is on;
        // anything else is returned unchanged.
        if (screen instanceof ChatScreen && screen.getClass().getName().equals(VANILLA)
                && GlazedSettings.replaceChat()) {
            ChatScreenAccessor game = (ChatScreenAccessor) screen;
            // Carries the vanilla screen's starting text, draft flag and close-on-submit flag over
            // through the accessor.
            return new GlazedChatScreen(game.glazedmenu$initial(), game.glazedmenu$isDraft(), game.glazedmenu$closeOnSubmit());
        }
        return screen;
    }


    private CommandSuggestions suggestions() {
        // Cast through Object because the accessor interface is not statically a supertype of this
        // class.
        return ((ChatScreenAccessor) (Object) this).glazedmenu$commandSuggestions();
    }

    private List<GuiMessage> messages() {
        // The chat component's whole stored list, not only the lines vanilla would show.
        return ((ChatComponentAccessor) minecraft.gui.hud.getChat()).glazedmenu$allMessages();
    }

    private long elapsed() {
        return (System.nanoTime() - openedAt) / 1_000_000L;
    }

    /**
     * Cubic ease-out: t = 0.5 gives 1 - 0.125 = 0.875; inputs outside 0..1 are clamped, so early
     * calls give 0 and late ones 1.
     */
    private static float ease(float t) {
        t = Math.clamp(t, 0, 1);
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }

    private float arrived(long at, long length) {
        // Both arguments are milliseconds since opening; the second tab calls arrived(140, 200),
        // which at 240 ms gives ease(0.5) = 0.875, and with transitions off it is always 1.
        return animated ? ease((elapsed() - at) / (float) length) : 1;
    }


    @Override
    protected void init() {
        super.init();
        ((CommandSuggestionsAccessor) suggestions()).glazedmenu$setFillColor(0);

        // 78 percent of the screen, bounded between 220 and width - 16 in whichever order they
        // fall: width 400 gives 312, and width 200 gives 156, lifted to 184.
        pillWidth = Math.clamp(Math.round(width * 0.78f), Math.min(220, width - 16), Math.max(220, width - 16));
        // Only bites on very narrow screens, where 78 percent still exceeds width - 16: width 60
        // gives 47, cut to 44.
        pillWidth = Math.min(pillWidth, width - 16);
        pillX = (width - pillWidth) / 2;
        // The pill's bottom edge sits 6 pixels above the screen's bottom.
        pillY = height - 6 - PILL_HEIGHT;
        chipsY = pillY - 1;
        // A starting value only; place() moves the tab bar to sit over the topmost card each
        // layout.
        tabsY = chipsY - 4 - TAB_HEIGHT;

        int right = pillX + pillWidth - 4;
        // The send button replays an Enter press, so sending goes through ChatScreen's own key
        // handling and its close-on-submit rule.
        send = addRenderableWidget(new FlatButton(20, 16, CommonComponents.EMPTY, button -> keyPressed(new KeyEvent(KEY_ENTER, 0, 0)))
                .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.SEND)
                .tooltip(Component.translatableWithFallback("glazedmenu.chat.send", "Send")));
        send.setPosition(right - 20, pillY + 3);

        // Toggling the menu also closes the action popup, so at most one of the two is open after
        // a gear click.
        gear = addRenderableWidget(new FlatButton(16, 16, CommonComponents.EMPTY, button -> {
            menuOpen = !menuOpen;
            actionsOpen = false;
        }).style(FlatButton.Style.GHOST).withIcon(ConfigIcons.GEAR)
                .tooltip(Component.translatableWithFallback("glazedmenu.chat.options", "Chat options")));
        gear.setPosition(right - 20 - 3 - 16, pillY + 3);

        // Room for the widest counter text the field can show, plus 6 pixels of gap.
        int counter = font.width("256 / 256") + 6;
        // 25 pixels clears the icon square, which spans pillX + 3 to pillX + 19.
        input.setX(pillX + 25);
        input.setY(pillY + 7);
        // The field ends 2 pixels before the counter, which is drawn right-aligned 5 pixels left
        // of the gear.
        input.setWidth(gear.getX() - counter - (pillX + 25) - 2);
        input.setHint(Component.translatableWithFallback("glazedmenu.chat.hint", "Say something, or type / for a command").withStyle(ChatFormatting.DARK_GRAY));

        // Recomputed after the field has moved so the suggestions match the current text and
        // position.
        suggestions().updateCommandInfo();

        initChips();

        tabs.clear();
        // Each tab is its label plus 12 pixels of padding, with 10 more on Mentions for its count
        // badge, and 3 pixels between tabs: a 15-pixel label gives a 27-wide box and the next tab
        // starts at 36.
        int x = 6;
        for (Tab each : Tab.values()) {
            int width = font.width(each.label()) + 12 + (each == Tab.MENTIONS ? 10 : 0);
            tabs.add(new TabBox(each, x, width));
            x += width + 3;
        }

        // Cached rows are wrapped for the old width, so they are dropped and rebuilt lazily.
        rows.clear();
        // Only before the first frame; a rebuild later must not mark current messages as old or
        // reset the typing baseline.
        if (!seenFirstFrame) {
            List<GuiMessage> messages = messages();
            newestAtOpen = messages.isEmpty() ? null : messages.getFirst();
            lastValue = input.getValue();
        }
    }

    /**
     * The action chips over the pill — show an item, drop your coordinates,
     * recent commands.
     */
    private void initChips() {
        actions.clear();
        // Main-hand item, or EMPTY when there is no player, which hides the showcase chip.
        ItemStack held = minecraft.player == null ? ItemStack.EMPTY : minecraft.player.getMainHandItem();
        if (GlazedSettings.chatShowcase() && !held.isEmpty()) {
            String name = held.getHoverName().getString();
            Component label = Component.translatableWithFallback("glazedmenu.chat.show", "Show %s",
                    name.length() > 22 ? name.substring(0, 21) + "…" : name);
            actions.add(new Action(label, ConfigIcons.EYE, () -> {
                if (ChatLink.supports(ChatPayloads.Showcase.TYPE)) {
                    ChatLink.send(new ChatPayloads.Showcase());
                } else {
                    input.insertText("[" + name + (held.getCount() > 1 ? " x" + held.getCount() : "") + "]");
                }
            }));
        }
        if (minecraft.player != null) {
            actions.add(new Action(Component.translatableWithFallback("glazedmenu.chat.place", "Share my coordinates"),
                    ConfigIcons.GLOBE, () -> {
                // The position is read when the chip is clicked, not when the chips were built.
                var at = minecraft.player.blockPosition();
                input.insertText(at.getX() + ", " + at.getY() + ", " + at.getZ());
            }));
        }
        ArrayListDeque<String> recent = minecraft.gui.hud.getChat().getRecentChat();
        List<String> commands = new ArrayList<>();
        // Walks the recent history from its end back, taking at most three distinct lines that
        // start with "/".
        for (int i = recent.size() - 1; i >= 0 && commands.size() < 3; i--) {
            String line = recent.get(i);
            if (line.startsWith("/") && !commands.contains(line)) commands.add(line);
        }
        for (String command : commands) {
            // Labels over 28 characters keep 27 plus an ellipsis; clicking replaces the field's
            // text with the full command.
            actions.add(new Action(Component.literal(command.length() > 28 ? command.substring(0, 27) + "…" : command),
                    ConfigIcons.UNDO, () -> input.setValue(command)));
        }
    }

    private int actionsWidth() {
        int width = 120;
        // At least 120 wide, otherwise the widest label plus 28 for the icon and padding, and
        // never wider than the screen less 12.
        for (Action action : actions) width = Math.max(width, font.width(action.label) + 28);
        return Math.min(width, this.width - 12);
    }

    private int actionsHeight() {
        // 4 pixels of padding above and below plus one row per action, so three actions make it 50
        // tall.
        return 4 + actions.size() * TAB_HEIGHT + 4;
    }

    private int actionsY() {
        return pillY - 4 - actionsHeight();
    }

    /**
     * The square at the pill's left — the chat icon, and the thing the action
     * chips hang from.
     */
    private boolean overIcon(double x, double y) {
        // Same square as the icon frame drawn in extractRenderState, from 3 to 19 pixels into the
        // pill on both axes.
        return x >= pillX + 3 && x < pillX + PILL_HEIGHT - 3 && y >= pillY + 3 && y < pillY + PILL_HEIGHT - 3;
    }

    private void extractActions(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // A new stratum so the popup is drawn over the cards, pill and suggestions already
        // emitted.
        graphics.nextStratum();
        int x = pillX, y = actionsY(), width = actionsWidth(), height = actionsHeight();
        ConfigStyle.rect(graphics, x + 2, y + 3, width, height, 0x60000000);
        ConfigStyle.rect(graphics, x, y, width, height, ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 246));
        ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.colors().panelBorder());
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            int rowY = y + 4 + i * TAB_HEIGHT;
            // Row bounds here match the index arithmetic in mouseClicked, so the highlighted row
            // is the one a click runs.
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + TAB_HEIGHT;
            if (hovered) graphics.fill(x + 2, rowY, x + width - 2, rowY + TAB_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().text(), 28));
            action.icon.draw(graphics, x + 6, rowY + 3, 8, hovered ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
            ConfigStyle.text(graphics, font, action.label, x + 19, rowY + 3, width - 24,
                    hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
        }
    }


    private Row row(GuiMessage message) {
        // Built on first use and kept until init clears the cache.
        return rows.computeIfAbsent(message, each -> makeRow(minecraft, font, width, each));
    }

    /**
     * Everything we can know about a line before painting it: wrapped lines,
     * who said it, and whether we are named in it.
     */
    private static Row makeRow(Minecraft minecraft, Font font, int screenWidth, GuiMessage message) {
        // Wrap width, leaving room for the screen margins and the card's padding.
        int most = Math.max(80, Math.min(300, screenWidth - 16 - 10 - 16));
        // After the 42 pixels of margins and padding, a 400-wide screen wraps at the 300 cap, and
        // a 100-wide one at the 80 floor.
        List<FormattedCharSequence> lines = ComponentRenderUtils.wrapComponents(message.content(), most, font);
        int textWidth = 0;
        for (FormattedCharSequence line : lines) textWidth = Math.max(textWidth, font.width(line));

        String text = message.content().getString();
        UUID sender = ChatLink.senderOf(message);
        // A first guess from the message source; the name search below may overwrite it.
        boolean player = message.source() == GuiMessageSource.PLAYER;

        // Messages that print a speaker's name without a known sender:
        // recover the sender from the earliest online player's name near the
        // start of the text.
        ClientPacketListener connection = minecraft.getConnection();
        if (sender == null && connection != null && message.source() != GuiMessageSource.SYSTEM_CLIENT) {
            // Only the first 48 characters are searched, since a speaker's name leads the line.
            String start = text.length() > 48 ? text.substring(0, 48) : text;
            // Position of the earliest match so far; a later or equal position is skipped, so the
            // earliest name wins and ties keep the first player listed.
            int best = Integer.MAX_VALUE;
            for (PlayerInfo info : connection.getOnlinePlayers()) {
                String name = info.getProfile().name();
                if (name.isEmpty()) continue;
                int at = start.indexOf(name);
                if (at < 0 || at >= best) continue;
                int end = at + name.length();
                // The name must stand as a whole word, with no letter, digit or underscore on
                // either side: "Steve" does not match inside "Steve_2".
                boolean wholeBefore = at == 0 || (!Character.isLetterOrDigit(start.charAt(at - 1)) && start.charAt(at - 1) != '_');
                boolean wholeAfter = end >= text.length() || (!Character.isLetterOrDigit(text.charAt(end)) && text.charAt(end) != '_');
                if (!wholeBefore || !wholeAfter) continue;
                // Bracketed or parenthesised prefixes, such as tags, are allowed before the name.
                String before = start.substring(0, at).replaceAll("\\[[^\\]]*\\]|\\([^)]*\\)", "");
                // Anything left after stripping tags must hold no letter or digit: "[Admin] Steve:
                // hi" passes, "hey Steve" does not.
                if (before.chars().anyMatch(Character::isLetterOrDigit)) continue;
                best = at;
                sender = info.getProfile().id();
                // Up to four characters after the name decide whether it reads as a speaker:
                // "<Steve> hi" gives "> hi", which contains ">", so the row counts as a player
                // message; a name with no such separator marks it as not one.
                String after = text.substring(end, Math.min(text.length(), end + 4));
                player = after.startsWith(">") || after.startsWith(":") || after.startsWith("]")
                        || after.contains(":") || after.contains("»") || after.contains(">");
            }
        }

        boolean mention = false;
        // Skipped for client-only system lines and for the player's own messages.
        if (minecraft.player != null && message.source() != GuiMessageSource.SYSTEM_CLIENT
                && !minecraft.player.getUUID().equals(sender)) {
            String own = minecraft.player.getGameProfile().name().toLowerCase(Locale.ROOT);
            // A case-insensitive substring test on the player's own name, without the whole-word
            // rule used above.
            mention = !own.isEmpty() && text.toLowerCase(Locale.ROOT).contains(own);
        }

        // Advancement messages are recognised by their translation key prefix.
        boolean advancement = message.content().getContents() instanceof TranslatableContents contents
                && contents.getKey().startsWith("chat.type.advancement");

        return new Row(message, lines, textWidth, sender, player, mention, advancement);
    }

    private boolean inTab(Row row) {
        // SYSTEM is the exact complement of PLAYERS, so together they cover every row; MENTIONS is
        // independent of both.
        return switch (tab) {
            case ALL -> true;
            case PLAYERS -> row.player;
            case SYSTEM -> !row.player;
            case MENTIONS -> row.mention;
        };
    }

    private List<Row> shownRows() {
        // Keeps the order of messages(), whose front is taken as the newest.
        List<Row> shown = new ArrayList<>();
        for (GuiMessage message : messages()) {
            Row row = row(message);
            if (inTab(row)) shown.add(row);
        }
        return shown;
    }

    private boolean typingShown() {
        // True while the typing strip is drawn, so place() can raise the cards above it.
        return GlazedSettings.chatTyping() && !ChatLink.typingNames(minecraft).isEmpty();
    }

    /**
     * Lay the visible messages out above the pill, newest at the bottom.
     * Produces the rectangle and the reveal for each card.
     */
    private List<Placed> place() {
        List<Row> shown = shownRows();
        // Keeps at least one row visible: with 5 rows, a scroll of 12 becomes 4, and a negative
        // one becomes 0.
        scroll = Math.clamp(scroll, 0, Math.max(0, shown.size() - 1));

        List<Placed> placed = new ArrayList<>();
        long now = System.nanoTime();
        // Cards stack upward from 4 pixels above the chips, and a further TAB_HEIGHT + 2 up when
        // the typing strip is showing.
        int y = chipsY - 4 - (typingShown() ? TAB_HEIGHT + 2 : 0);
        List<GuiMessage> all = messages();
        boolean pastOpen = newestAtOpen == null && all.isEmpty();
        // Number of messages ahead of the one newest at opening; when chat was empty then, every
        // message now present counts as new, and -1 means that message has left the list.
        int newAtFront = newestAtOpen == null ? all.size() : all.indexOf(newestAtOpen);

        // Walks from the newest shown row after the scroll offset towards older ones, each placed
        // above the last.
        for (int i = scroll; i < shown.size(); i++) {
            Row row = shown.get(i);
            // Two wrapped lines make a 23-pixel card.
            int height = row.lines.size() * LINE + 5;
            y -= height;
            // Stops before a card's top would rise above 21, which keeps the tab bar placed over
            // it at least 4 pixels from the screen top.
            if (y < 16 + 5) {
                y += height;
                break;
            }
            // 5 pixels of left padding, the badge and face lead, the text, then 6 pixels on the
            // right.
            int width = 5 + lead(row) + row.textWidth + 6;

            // Messages that arrived after opening fade in from their own
            // arrival time; the rest fade in one after another up the list.
            float shownNow;
            int index = all.indexOf(row.message);
            if (!animated) {
                shownNow = 1;
            } else if ((newAtFront >= 0 && index >= 0 && index < newAtFront && !pastOpen) || arrivals.containsKey(row.message)) {
                long first = arrivals.computeIfAbsent(row.message, message -> now);
                shownNow = ease((now - first) / 1_000_000f / 220f);
            } else {
                // Older rows wait 140 ms, then each one further up starts 22 ms after the one
                // below and fades over 200 ms: the third row at 300 ms has 116 ms, 0.58 of the
                // fade, eased to about 0.93.
                float since = (now - rowsAt) / 1_000_000f - 140 - 22 * (i - scroll);
                shownNow = ease(since / 200f);
            }
            placed.add(new Placed(row, 6, y, width, height, shownNow));
            // 2 pixels between cards.
            y -= 2;
        }
        // The tab bar sits just above the topmost card drawn.
        tabsY = (placed.isEmpty() ? y : placed.getLast().y) - 3 - TAB_HEIGHT;
        return placed;
    }

    /** Room taken before the text by the advancement badge and the face. */
    private static int lead(Row row) {
        // The trophy takes 13 pixels, a face 14; an advancement with no sender gets 1 extra, so it
        // also leads by 14, and one with both leads by 27.
        return (row.advancement ? 13 : 0) + (row.sender != null ? HEAD + 4 : (row.advancement ? 1 : 0));
    }


    /**
     * The card behind a line, with who said it drawn into it. Shared by the
     * open chat screen and the HUD so both show a message the same way.
     */
    private static void box(GuiGraphicsExtractor graphics, @Nullable ClientPacketListener connection,
                            Row row, int x, int y, int width, int height) {
        // Card body at alpha 204; advancement cards mix a quarter of a fixed tint into the popup
        // colour.
        int body = ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 204);
        if (row.advancement) {
            body = ConfigStyle.withAlpha(ConfigStyle.mix(ConfigStyle.colors().popup(), 0xFFE0B040, 0.25f), 204);
        }
        ConfigStyle.rect(graphics, x, y, width, height, body);
        // Edge colour order: a mention's accent wins over the advancement tint, which wins over
        // the normal border.
        int edge = row.mention ? ConfigStyle.accent()
                : row.advancement ? ConfigStyle.withAlpha(0xFFE0B040, 176)
                : ConfigStyle.withAlpha(ConfigStyle.colors().panelBorder(), 176);
        ConfigStyle.outline(graphics, x, y, width, height, edge);
        // Mentions also get a one-pixel inner bar down the left edge in the same colour.
        if (row.mention) graphics.fill(x + 1, y + 2, x + 2, y + height - 2, edge);

        // The head sits 2 pixels down and 4 in; when a trophy is drawn, the face moves right past
        // it.
        int headY = y + 2, headX = x + 4;
        if (row.advancement) {
            ConfigIcons.TROPHY.draw(graphics, headX, headY, HEAD, 0xFFE0B040);
            headX += HEAD + 3;
        }
        if (row.sender != null) {
            // Looked up at render time, so the face shows once the player info is known.
            PlayerInfo info = connection == null ? null : connection.getPlayerInfo(row.sender);
            if (info != null) {
                // The tint passes through GuiFade, so the face fades with its card.
                PlayerFaceExtractor.extractRenderState(graphics, info.getSkin(), headX, headY, HEAD, GuiFade.apply(0xFFFFFFFF));
            } else {
                ConfigIcons.PERSON.draw(graphics, headX, headY, HEAD, ConfigStyle.colors().textMuted());
            }
        }
    }


    // The same cards drawn on the game HUD. Rows are cached here and dropped
    // when the GUI width changes or the cache grows large.
    private static final Map<GuiMessage, Row> hudRows = new IdentityHashMap<>();
    private static int hudWidth;

    /**
     * Draws up to ten recent messages as cards above the bottom of the HUD; ticks is compared with
     * each message's addedTime to age it.
     */
    public static void extractHud(GuiGraphicsExtractor graphics, Font font, int ticks) {
        Minecraft minecraft = Minecraft.getInstance();
        // Sets the shared style's theme on every call, since the open chat screen sets the same
        // state.
        ConfigStyle.use(ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        int width = graphics.guiWidth();
        // Cached rows are wrapped for the old width, and the cache is also emptied once it holds
        // over 400 entries.
        if (width != hudWidth || hudRows.size() > 400) {
            hudRows.clear();
            hudWidth = width;
        }
        // Maps the chat opacity option from 0..1 onto 0.1..1.0.
        float opacity = minecraft.options.chatOpacity().get().floatValue() * 0.9f + 0.1f;
        ClientPacketListener connection = minecraft.getConnection();
        var collector = graphics.textRenderer();
        // Cards stack upward from 40 pixels above the bottom of the GUI.
        int y = graphics.guiHeight() - 40;
        int count = 0;
        for (GuiMessage message : ((ChatComponentAccessor) minecraft.gui.hud.getChat()).glazedmenu$allMessages()) {
            // Fully shown for most of 200 ticks, fading over the last twenty.
            double left = Math.clamp((1 - (ticks - message.addedTime()) / 200.0) * 10, 0, 1);
            // The loop stops at the first message that has faded or once ten are drawn, rather
            // than skipping past it.
            if (left <= 0.01 || ++count > 10) break;

            Row row = hudRows.computeIfAbsent(message, each -> makeRow(minecraft, font, width, each));
            int height = row.lines.size() * LINE + 5;
            y -= height;
            // Stops before a card would rise above 4 pixels from the top.
            if (y < 4) break;

            // The fade is squared, so half-faded gives 0.25 before the opacity option is applied.
            float shown = (float) (left * left) * opacity;
            // A new line settles in from the left over its first few ticks.
            float arrived = GlazedSettings.transitions()
                    ? ease((ticks - message.addedTime() + 1) / 4f) : 1;
            // Slides in from up to 10 pixels left of its resting position.
            int x = 6 - Math.round(10 * (1 - arrived));
            shown *= arrived;
            // The fade covers only the card drawing and is reset before the text, which gets its
            // opacity through the collector parameters.
            GuiFade.set(shown);
            box(graphics, connection, row, x, y, 5 + lead(row) + row.textWidth + 6, height);
            GuiFade.reset();
            var parameters = collector.defaultParameters().withOpacity(shown);
            int textY = y + 3;
            for (FormattedCharSequence line : row.lines) {
                collector.accept(TextAlignment.LEFT, x + 5 + lead(row), textY, parameters, line);
                textY += LINE;
            }
            y -= 2;
        }
    }

    /**
     * Emits the cards' text into a collector, faded and slid with its card.
     * Used both for drawing and for finding what a click landed on.
     */
    private void visitText(ActiveTextCollector collector, List<Placed> placed) {
        for (Placed each : placed) {
            // Same cutoff as the card drawing, so text on a card too faint to draw is neither
            // shown nor clickable.
            if (each.shown <= 0.02f) continue;
            // Slides with its card: at reveal 0.5 the text sits 5 pixels left of its resting
            // place.
            int x = each.x + 5 + lead(each.row) - Math.round(10 * (1 - each.shown));
            var parameters = collector.defaultParameters().withOpacity(each.shown);
            int y = each.y + 3;
            for (FormattedCharSequence line : each.row.lines) {
                collector.accept(TextAlignment.LEFT, x, y, parameters, line);
                y += LINE;
            }
        }
    }


    @Override
    public void tick() {
        super.tick();
        // Counts ticks since opening; lastEdit marks the tick of the last change to the field.
        ticks++;
        String value = input.getValue();
        if (!value.equals(lastValue)) {
            lastValue = value;
            lastEdit = ticks;
        }
        // Typing is announced only when both settings allow it, the text is non-blank and not a
        // command, the last edit is under 80 ticks old, and the server accepts the payload.
        boolean typing = GlazedSettings.chatTyping() && !GlazedSettings.chatHideTyping()
                && !value.isBlank() && !value.startsWith("/") && (ticks - lastEdit) < 80
                && ChatLink.supports(ChatPayloads.Typing.TYPE);
        // A packet goes out when the state flips, and again every 50 ticks while it stays true.
        if (typing != saidTyping || (typing && ticks - lastSent >= 50)) {
            if (typing || saidTyping) ChatLink.send(new ChatPayloads.Typing(typing));
            saidTyping = typing;
            lastSent = ticks;
        }
    }

    @Override
    public void removed() {
        super.removed();
        // Clears an announced typing status when the screen goes away, so others do not keep
        // seeing it.
        if (saidTyping) {
            ChatLink.send(new ChatPayloads.Typing(false));
            saidTyping = false;
        }
    }


    /**
     * How far the command suggestions are lifted from vanilla's field at
     * {@code height - 12} up to this screen's field. Applied as a translate
     * around their render (see {@link #extractSuggestions}), with the mouse
     * shifted by the same amount, so their own hit-testing still lines up.
     */
    private int lift() {
        // Vanilla puts its field at height - 12 and this field's frame is at pillY - 3 = height -
        // 31, so the lift is always 19 pixels whatever the screen height.
        return (height - 12) - (pillY - 3);
    }


    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape first closes an open popup and is consumed, so the chat stays open.
        if ((menuOpen || actionsOpen) && event.key() == KEY_ESCAPE) {
            menuOpen = false;
            actionsOpen = false;
            return true;
        }
        if (event.key() == KEY_PAGE_UP || event.key() == KEY_PAGE_DOWN) {
            // Page up moves 6 rows back in history, page down 6 forward; place() clamps the result
            // on the next layout.
            scroll += event.key() == KEY_PAGE_UP ? 6 : -6;
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel steps are clamped to one notch; the suggestion list gets first claim, then the
        // cards move 3 rows, or 1 with shift, and the event is always consumed.
        scrollY = Math.clamp(scrollY, -1, 1);
        if (suggestions().mouseScrolled(scrollY)) return true;
        if (scrollY != 0) scroll += (int) Math.signum(scrollY) * (minecraft.hasShiftDown() ? 1 : 3);
        return true;
    }


    private int menuWidth() { return 176; }

    private int menuHeight() {
        // Three toggle rows, a 3-pixel gap, the options row, and 4 pixels of padding at top and
        // bottom: 67 pixels.
        return 4 + 3 * TAB_HEIGHT + 3 + TAB_HEIGHT + 4;
    }

    /** Where the options menu hangs from — right-aligned with the pill. */
    private int menuX() {
        // Right-aligned with the pill, but never closer than 6 pixels to the screen's right edge.
        return Math.min(width - 6 - menuWidth(), pillX + pillWidth - menuWidth());
    }

    private int menuY() {
        return pillY - 4 - menuHeight();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double x = event.x(), y = event.y();
        if (actionsOpen) {
            // Integer division truncates toward zero, so clicks in the top 3 padding pixels also
            // give 0; the y >= actionsY() + 4 test below keeps those from running the first
            // action.
            int index = ((int) y - actionsY() - 4) / TAB_HEIGHT;
            if (x >= pillX && x < pillX + actionsWidth() && y >= actionsY() && y < actionsY() + actionsHeight()) {
                if (event.button() == 0 && y >= actionsY() + 4 && index >= 0 && index < actions.size()) {
                    actionsOpen = false;
                    // The popup is closed before the action runs, so an action that rebuilds or
                    // edits the field finds it closed.
                    actions.get(index).run.run();
                }
                return true;
            }
            // A click elsewhere closes it; one on the icon is left to toggle it below.
            if (!overIcon(x, y)) actionsOpen = false;
        }
        // The icon toggles the popup only when there is something in it, and closes the options
        // menu.
        if (event.button() == 0 && overIcon(x, y) && !actions.isEmpty()) {
            actionsOpen = !actionsOpen;
            menuOpen = false;
            return true;
        }
        if (menuOpen) {
            if (x >= menuX() && x < menuX() + menuWidth() && y >= menuY() && y < menuY() + menuHeight()) {
                // Rows 0 to 2 are the toggles, matching the label order in extractMenu; row index
                // 3 covers both the gap and the options row.
                int line = ((int) y - menuY() - 4) / TAB_HEIGHT;
                if (event.button() == 0 && y >= menuY() + 4) {
                    switch (line) {
                        case 0 -> GlazedSettings.setChatHideTyping(!GlazedSettings.chatHideTyping());
                        case 1 -> GlazedSettings.setChatTyping(!GlazedSettings.chatTyping());
                        case 2 -> {
                            GlazedSettings.setChatShowcase(!GlazedSettings.chatShowcase());
                            // rebuildWidgets runs init again, which rebuilds the chips so the
                            // showcase chip appears or disappears; the text is stored in initial
                            // first so the rebuilt field keeps it.
                            initial = input.getValue();
                            rebuildWidgets();
                        }
                        default -> {
                            // Only clicks at or below the options row's top open it; a click in
                            // the 3-pixel gap at offsets 46 to 48 does nothing.
                            if ((int) y - menuY() >= 4 + 3 * TAB_HEIGHT + 3) {
                                minecraft.gui.setScreen(new ChatOptionsScreen(this, minecraft.options));
                            }
                        }
                    }
                }
                return true;
            }
            // A click outside the menu closes it, unless it is on the gear, whose own handler
            // toggles it.
            if (gear == null || !gear.isMouseOver(x, y)) menuOpen = false;
        }

        // The suggestions were drawn 19 pixels higher, so the click is shifted down by the lift to
        // reach their coordinates.
        if (suggestions().mouseClicked(new MouseButtonEvent(x, y + lift(), event.buttonInfo()))) return true;

        for (GuiEventListener child : children()) {
            if (child.mouseClicked(event, doubleClick)) {
                // Focus is put back on the field after any widget takes the click; a press on the
                // field itself also starts a drag for selecting text.
                setFocused(input);
                if (event.button() == 0 && child == input) setDragging(true);
                return true;
            }
        }

        if (event.button() == 0) {
            // Uses tabsY as the last place() left it, which is where the tabs were drawn.
            if (y >= tabsY && y < tabsY + TAB_HEIGHT) {
                for (TabBox box : tabs) {
                    if (x >= box.x && x < box.x + box.width) {
                        // Switching tab starts from the newest row, restarts the staggered reveal
                        // and forgets per-message fade timing; clicking the current tab changes
                        // nothing.
                        if (tab != box.tab) {
                            tab = box.tab;
                            scroll = 0;
                            rowsAt = System.nanoTime();
                            arrivals.clear();
                        }
                        return true;
                    }
                }
            }
            // Insertion text is looked for only while shift is held.
            ActiveTextCollector.ClickableStyleFinder finder = new ActiveTextCollector.ClickableStyleFinder(getFont(), (int) x, (int) y).includeInsertions(minecraft.hasShiftDown());
            // Hit-test the same layout that was just painted.
            visitText(finder, place());
            Style clicked = finder.result();
            if (clicked != null) {
                ClickEvent click = clicked.getClickEvent();
                // Shift-clicking text with an insertion adds it to the field instead of running
                // any click event.
                if (minecraft.hasShiftDown() && clicked.getInsertion() != null) {
                    insertText(clicked.getInsertion(), false);
                    return true;
                }
                if (click != null) {
                    defaultHandleGameClickEvent(click, minecraft, this);
                    // Records the field's text in initial, which init uses to fill the field if
                    // the screen is built again.
                    initial = input.getValue();
                    return true;
                }
            }
        }
        // Every click is consumed, so nothing behind the chat receives it.
        return true;
    }


    /**
     * Run a drawing block faded in by how far it has arrived, and slid up
     * from below by the part still to come.
     */
    private void part(GuiGraphicsExtractor graphics, float arrived, float fromY, Runnable draw) {
        // Nothing is drawn before the part has started to arrive.
        if (arrived <= 0) return;
        GuiFade.set(arrived);
        graphics.pose().pushMatrix();
        // It slides in from below.
        graphics.pose().translate(0, fromY * (1 - arrived));
        // The finally block restores the pose and fade even if the drawing throws.
        try {
            draw.run();
        } finally {
            graphics.pose().popMatrix();
            GuiFade.reset();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ConfigStyle.use(theme);
        // From here on, init keeps newestAtOpen and lastValue.
        seenFirstFrame = true;
        boolean command = input.getValue().startsWith("/");
        // Laid out once per frame; this also updates tabsY, which the tabs below and the next
        // click use.
        List<Placed> placed = place();
        ClientPacketListener connection = minecraft.getConnection();

        for (Placed each : placed) {
            if (each.shown <= 0.02f) continue;
            GuiFade.set(each.shown);
            // A new card slides in from the left as it fades in.
            int x = each.x - Math.round(10 * (1 - each.shown));
            box(graphics, connection, each.row, x, each.y, each.width, each.height);
        }
        // Reset once after the loop; the text gets its opacity through the collector parameters
        // instead.
        GuiFade.reset();
        // The text goes through a collector with hover and click effects enabled.
        visitText(graphics.textRenderer(GuiGraphicsExtractor.HoveredTextEffects.TOOLTIP_AND_CURSOR), placed);

        int mentions = 0;
        // Counts mentions over every message, whatever the tab or scroll, which also builds rows
        // for messages that are not shown.
        for (GuiMessage message : messages()) if (row(message).mention) mentions++;
        // The tabs arrive one after another.
        for (int i = 0; i < tabs.size(); i++) {
            TabBox box = tabs.get(i);
            // An effectively final copy so the lambda can capture it.
            int count = mentions;
            // Tab i starts at 110 + 30 * i ms and takes 200 ms, rising from 8 pixels below.
            part(graphics, arrived(110 + 30 * i, 200), 8, () -> {
                boolean chosen = tab == box.tab;
                boolean hovered = mouseX >= box.x && mouseX < box.x + box.width && mouseY >= tabsY && mouseY < tabsY + TAB_HEIGHT;
                if (chosen) {
                    ConfigStyle.rect(graphics, box.x, tabsY, box.width, TAB_HEIGHT, ConfigStyle.mix(ConfigStyle.accent(), 0xFF140C3A, 0.5f));
                    GlazedBrand.fill(graphics, box.x + 1, tabsY + 1, box.width - 2, TAB_HEIGHT - 2, 255, 0.24f);
                } else ConfigStyle.rect(graphics, box.x, tabsY, box.width, TAB_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().popup(), hovered ? 232 : 200));
                ConfigStyle.outline(graphics, box.x, tabsY, box.width, TAB_HEIGHT, chosen ? ConfigStyle.mix(ConfigStyle.accent(), 0xFF000000, 0.4f) : ConfigStyle.colors().panelBorder());
                int color = chosen ? -1 : (hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
                graphics.text(font, box.tab.label(), box.x + 6, tabsY + 3, color, false);
                if (box.tab == Tab.MENTIONS && count > 0) {
                    // The badge shows up to 9, then "9+".
                    String number = count > 9 ? "9+" : Integer.toString(count);
                    graphics.text(font, number, box.x + box.width - 5 - font.width(number), tabsY + 3, chosen ? -1 : ConfigStyle.accent(), false);
                }
            });
        }

        if (GlazedSettings.chatTyping()) {
            List<String> names = ChatLink.typingNames(minecraft);
            if (!names.isEmpty()) {
                // One, two or three dots, cycling every 350 ms.
                String dots = ".".repeat(1 + (int) ((System.currentTimeMillis() / 350) % 3));
                Component text = names.size() == 1 ? Component.translatableWithFallback("glazedmenu.chat.typing.one", "%s is typing", names.getFirst())
                        : names.size() == 2
                        ? Component.translatableWithFallback("glazedmenu.chat.typing.two", "%s and %s are typing", names.get(0), names.get(1))
                        : Component.translatableWithFallback("glazedmenu.chat.typing.many", "Several players are typing");
                Component line = Component.empty().append(text).append(dots);
                // Sits just above the chips, in the TAB_HEIGHT + 2 band that place() keeps free
                // while someone is typing.
                int x = 6, y = chipsY - 2 - TAB_HEIGHT;
                // Measured with three dots so the strip keeps one width while the dots cycle.
                int width = font.width(text) + font.width("...") + 10;
                ConfigStyle.rect(graphics, x, y, width, TAB_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 200));
                graphics.text(font, line, x + 5, y + 3, ConfigStyle.colors().textDim(), false);
            }
        }

        // The pill rises from 14 pixels below over 220 ms from the moment the screen opens.
        part(graphics, arrived(0, 220), 14, () -> {
            ConfigStyle.bar(graphics, pillX, pillY, pillWidth, PILL_HEIGHT);
            // An accent outline marks the field as holding a command.
            if (command) ConfigStyle.outline(graphics, pillX, pillY, pillWidth, PILL_HEIGHT, ConfigStyle.accent());

            boolean lit = actionsOpen || overIcon(mouseX, mouseY);
            // The icon square is brightened a quarter toward white while hovered or while the
            // popup is open.
            ConfigStyle.iconFrame(graphics, pillX + 3, pillY + 3, PILL_HEIGHT - 6, PILL_HEIGHT - 6,
                    ConfigStyle.withAlpha(ConfigStyle.mix(command ? ConfigStyle.accent() : GlazedBrand.identity(0xFF6E7CF0), 0xFFFFFFFF, lit ? 0.25f : 0), 216));
            (command ? ConfigIcons.CODE : ConfigIcons.CHAT).draw(graphics, pillX + 6, pillY + 6, HEAD, 0xFFFFFFFF);

            input.extractRenderState(graphics, mouseX, mouseY, partialTick);
            // The counter is against a 256-character limit and turns to the error colour from 240
            // on.
            String count = input.getValue().length() + " / 256";
            if (gear != null) {
                graphics.text(font, count, gear.getX() - 5 - font.width(count), pillY + 7,
                        input.getValue().length() >= 240 ? ConfigStyle.colors().error() : ConfigStyle.colors().textMuted(), false);
                gear.extractRenderState(graphics, mouseX, mouseY, partialTick);
            }
            if (send != null) send.extractRenderState(graphics, mouseX, mouseY, partialTick);
        });

        extractSuggestions(graphics, mouseX, mouseY);
        if (menuOpen) extractMenu(graphics, mouseX, mouseY);
        if (actionsOpen) extractActions(graphics, mouseX, mouseY);
    }

    /**
     * Draws vanilla's command suggestions lifted up to this screen's field
     * (see {@link #lift}), with a themed plate behind the suggestion list or,
     * when there is none, behind the command usage text.
     */
    private void extractSuggestions(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        CommandSuggestions suggestions = suggestions();
        var access = (CommandSuggestionsAccessor) suggestions;
        int lift = lift();
        // A new stratum so the suggestions sit over the pill, then everything is moved up by the
        // lift.
        graphics.nextStratum();
        graphics.pose().pushMatrix();
        graphics.pose().translate(0, -lift);
        var list = access.glazedmenu$suggestions();
        if (list != null) {
            var shown = (SuggestionsListAccessor) list;
            Rect2i rect = shown.glazedmenu$rect();
            // Our own plate, since the suggestions' fill is cleared in init().
            ConfigStyle.rect(graphics, rect.getX() - 3, rect.getY() - 3, rect.getWidth() + 6, rect.getHeight() + 6, 0x50000000);
            ConfigStyle.rect(graphics, rect.getX() - 2, rect.getY() - 2, rect.getWidth() + 4, rect.getHeight() + 4, ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 244));
            ConfigStyle.outline(graphics, rect.getX() - 2, rect.getY() - 2, rect.getWidth() + 4, rect.getHeight() + 4, ConfigStyle.withAlpha(ConfigStyle.accent(), 192));
            // The selected entry, highlighted in the accent.
            int chosen = shown.glazedmenu$current() - shown.glazedmenu$offset();
            if (chosen >= 0 && chosen * 12 < rect.getHeight()) {
                graphics.fill(rect.getX(), rect.getY() + chosen * 12, rect.getX() + rect.getWidth(), rect.getY() + chosen * 12 + 12, ConfigStyle.withAlpha(ConfigStyle.accent(), 88));
            }
        } else if (!access.glazedmenu$commandUsage().isEmpty()) {
            int lines = access.glazedmenu$commandUsage().size();
            int x = access.glazedmenu$commandUsagePosition() - 3;
            // Uses vanilla's height - 12 baseline, since the translate above already moves it up
            // to this field; each usage line takes 12 pixels.
            int y = height - 12 - 15 - 12 * (lines - 1) - 2;
            int width = access.glazedmenu$commandUsageWidth() + 6;
            ConfigStyle.rect(graphics, x, y, width, lines * 12 + 3, ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 244));
            ConfigStyle.outline(graphics, x, y, width, lines * 12 + 3, ConfigStyle.colors().panelBorder());
        }
        // Vanilla's own drawing, with the mouse shifted to match the lift.
        suggestions.extractRenderState(graphics, mouseX, mouseY + lift);
        // Pops the translate pushed above, so later drawing is not lifted.
        graphics.pose().popMatrix();
    }

    private void extractMenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.nextStratum();
        int x = menuX(), y = menuY(), width = menuWidth(), height = menuHeight();
        ConfigStyle.rect(graphics, x + 2, y + 3, width, height, 0x60000000);
        ConfigStyle.rect(graphics, x, y, width, height, ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 246));
        ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.colors().panelBorder());

        // Same order as cases 0 to 2 in mouseClicked.
        Component[] labels = {
                Component.translatableWithFallback("glazedmenu.chat.menu.hide", "Hide that I'm typing"),
                Component.translatableWithFallback("glazedmenu.chat.menu.typing", "Show who is typing"),
                Component.translatableWithFallback("glazedmenu.chat.menu.showcase", "Show item button")
        };
        boolean[] on = {GlazedSettings.chatHideTyping(), GlazedSettings.chatTyping(), GlazedSettings.chatShowcase()};
        for (int i = 0; i < labels.length; i++) {
            int rowY = y + 4 + i * TAB_HEIGHT;
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + TAB_HEIGHT;
            if (hovered) graphics.fill(x + 2, rowY, x + width - 2, rowY + TAB_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().text(), 28));
            int box = on[i] ? ConfigStyle.accent() : ConfigStyle.colors().field();
            ConfigStyle.rect(graphics, x + 6, rowY + 3, 8, 8, box);
            if (on[i]) ConfigIcons.CHECK.draw(graphics, x + 6, rowY + 3, 8, 0xFFFFFFFF);
            else ConfigStyle.outline(graphics, x + 6, rowY + 3, 8, 8, ConfigStyle.colors().panelBorder());
            ConfigStyle.text(graphics, font, labels[i], x + 19, rowY + 3, width - 24, hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
        }

        // The options row follows the toggles after a 3-pixel gap, with a one-pixel divider drawn
        // 2 pixels above it.
        int rowY = y + 4 + 3 * TAB_HEIGHT + 3;
        graphics.fill(x + 4, rowY - 2, x + width - 4, rowY - 1, ConfigStyle.withAlpha(ConfigStyle.colors().panelBorder(), 160));
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= rowY && mouseY < rowY + TAB_HEIGHT;
        if (hovered) graphics.fill(x + 2, rowY, x + width - 2, rowY + TAB_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().text(), 28));
        ConfigIcons.GEAR.draw(graphics, x + 6, rowY + 3, 8, ConfigStyle.colors().textDim());
        ConfigStyle.text(graphics, font, Component.translatable("options.chat"), x + 19, rowY + 3, width - 24,
                hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
    }
}
