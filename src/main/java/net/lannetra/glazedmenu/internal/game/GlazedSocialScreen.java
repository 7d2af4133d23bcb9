/*
 * Replaces the game's social interactions screen with a styled popup that drives the real game
 * screen behind it rather than copying its logic. replace() swaps a vanilla
 * SocialInteractionsScreen for a face bound to that same instance, reusing the last face when the
 * instance matches. initPopup lets the game rebuild its widgets, keeps the game's search box equal
 * to ours, and re-presses the game's tab button so the game refills its player list. Rendering and
 * clicks read that list's PlayerEntry rows and press each row's own buttons at their centres.
 * Ticks re-select the tab whenever the online player count changes, and every close goes through
 * the game screen's onClose.
 */
package net.lannetra.glazedmenu.internal.game;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.mixin.ChatComponentAccessor;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledPopup;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.gui.screens.social.SocialInteractionsPlayerList;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.jetbrains.annotations.Nullable;

/**
 * Glazed face of {@code SocialInteractionsScreen}. Every action is the game's
 * own logic: rows are the game's {@code PlayerEntry}s and the vanilla tab /
 * search buttons are pressed, so hide and report state stay in the game's hands.
 */
public final class GlazedSocialScreen extends StyledPopup {

	/**
	 * Compared by exact class name, so subclasses of SocialInteractionsScreen are not replaced.
	 */
	private static final String VANILLA = "net.minecraft.client.gui.screens.social.SocialInteractionsScreen";
	private static final int WIDTH = 300;
	/**
	 * Row pitch in pixels; each row box is drawn 2 px shorter, leaving a gap between rows.
	 */
	private static final int ROW = 26;
	/**
	 * Size of the player face and also the pitch of the right-anchored icon slots in buttonX.
	 */
	private static final int FACE = 18;
	private static final int TAB_HEIGHT = 16;

	/**
	 * Indexed by tab: 0 all, 1 hidden, 2 blocked; the same keys label our tabs and locate the
	 * game's tab buttons in gameButton.
	 */
	private static final String[] TAB_KEYS = {
			"gui.socialInteractions.tab_all",
			"gui.socialInteractions.tab_hidden",
			"gui.socialInteractions.tab_blocked"};
	/**
	 * Parallel to TAB_KEYS, but index 0 is used for any non-empty search, and the all tab with an
	 * empty search shows no message.
	 */
	private static final String[] EMPTY_KEYS = {
			"gui.socialInteractions.search_empty",
			"gui.socialInteractions.empty_hidden",
			"gui.socialInteractions.empty_blocked"};

	/**
	 * The last face created; replace reuses it only while it still wraps the same game screen
	 * instance, and the weak reference lets a dropped face be collected.
	 */
	private static WeakReference<GlazedSocialScreen> current = new WeakReference<>(null);

	/**
	 * Never shown itself; it supplies the widgets, the player list and the close behaviour.
	 */
	private final SocialInteractionsScreen game;
	private int tab;
	/**
	 * Kept across rebuilds so initPopup can restore it into both search boxes.
	 */
	private String search = "";
	/**
	 * Index of the first visible row; clamped against the list size in mouseScrolled and every
	 * frame in extractPopup.
	 */
	private int scroll;
	/** Online count at the last refresh; the tick refreshes when it changes. */
	private int known = -1;

	/**
	 * Pixel bounds of the row area, set in initPopup and shared by rows(), hit testing and
	 * drawing.
	 */
	private int listTop;
	private int listBottom;
	@Nullable
	private StyledEditBox searchBox;
	/**
	 * One tab's horizontal extent; the vertical extent is always the tab strip at contentTop.
	 */
	private record TabBox(int index, int x, int width) {
	}

	private final List<TabBox> tabs = new ArrayList<>();

	private GlazedSocialScreen(@Nullable Screen parent, SocialInteractionsScreen game) {
		super(parent, game.getTitle(), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
		this.game = game;
	}

	/**
	 * Returns the screen unchanged unless it is the vanilla class and the setting is on; the new
	 * face takes the open screen as parent only when that screen is styled.
	 */
	@Nullable
	public static Screen replace(@Nullable Screen screen) {
		if (screen instanceof SocialInteractionsScreen game && screen.getClass().getName().equals(VANILLA)
			&& GlazedSettings.replaceSocial()) {
			GlazedSocialScreen face = current.get();
			if (face != null && face.game == game) return face;
			Screen open = Minecraft.getInstance().gui.screen();
			face = new GlazedSocialScreen(open instanceof StyledScreen ? open : null, game);
			current = new WeakReference<>(face);
			return face;
		}
		return screen;
	}

	@Nullable
	private static String key(AbstractWidget widget) {
		// Null for untranslated messages, so such widgets never match a key.
		return widget.getMessage().getContents() instanceof TranslatableContents translatable
			? translatable.getKey() : null;
	}

	/** A child of the game screen found by its translatable button key. */
	@Nullable
	private AbstractWidget gameButton(String translationKey) {
		for (GuiEventListener child : game.children()) {
			// Edit boxes are skipped so only buttons match; the first match in child order wins.
			if (child instanceof AbstractWidget widget && !(child instanceof EditBox) && translationKey.equals(key(widget))) {
				return widget;
			}
		}
		return null;
	}

	/** Fires a widget as a left click at its centre would. */
	private static void press(AbstractWidget widget) {
		// Button 0 with no modifiers is a plain left click, and false marks it as not a double
		// click.
		widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
			widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
	}

	/** The entries of the game's own player list widget. */
	private List<PlayerEntry> players() {
		for (GuiEventListener child : game.children()) {
			// Only the first player list child is used; with none, callers see an empty list and
			// draw no rows.
			if (child instanceof SocialInteractionsPlayerList list) return list.children();
		}
		return List.of();
	}

	/** Re-selects the current tab in the game screen. */
	private void refresh() {
		// Pressing the game's tab button makes the game refill its list; known is updated even if
		// no button was found, so tick waits for the next count change.
		AbstractWidget button = gameButton(TAB_KEYS[tab]);
		if (button != null) press(button);
		known = onlineCount();
	}

	private int onlineCount() {
		ClientPacketListener connection = minecraft.getConnection();
		// Zero while there is no connection.
		return connection == null ? 0 : connection.getOnlinePlayers().size();
	}

	private void close() {
		// Done, Escape and the keybind all end here, so closing follows the game's own rules.
		game.onClose();
	}

	@Override
	protected void initPopup() {
		// Let the game build its own widgets, then keep what we use.
		game.init(width, height);
		// Carry the current search into the game's rebuilt search box.
		for (GuiEventListener child : game.children()) {
			// Only differing values are written, leaving an already matching box untouched.
			if (child instanceof EditBox box && !box.getValue().equals(search)) box.setValue(search);
		}
		// Panel height is capped at 236 and keeps a 20 px margin on short windows.
		setPanel(WIDTH, Math.min(height - 20, 236));
		int left = contentLeft();
		int top = contentTop();
		int width = contentWidth();

		tabs.clear();
		int x = left;
		// Tabs run left to right, each its label width plus 14 px of padding (text sits at box.x +
		// 7) and a 3 px gap, so x ends just past the last gap.
		for (int i = 0; i < TAB_KEYS.length; i++) {
			int tabWidth = font.width(Component.translatable(TAB_KEYS[i])) + 14;
			tabs.add(new TabBox(i, x, tabWidth));
			x += tabWidth + 3;
		}
		// Our own search box, mirrored into the game's so its filtering applies.
		int searchWidth = Math.max(60, left + width - x - 4);
		// Search fills the width right of the tabs less 4 px, at least 60; e.g. tabs ending 150 px
		// into a 288 px row leave 134 px, right-aligned at setPosition below.
		searchBox = addRenderableWidget(new StyledEditBox(font, searchWidth, TAB_HEIGHT,
			Component.translatable("gui.socialInteractions.search_hint")));
		searchBox.setMaxLength(16);
		searchBox.setValue(search);
		searchBox.setPlaceholder(Component.translatable("gui.socialInteractions.search_hint"));
		// A new filter resets scroll to the top, because the filtered list can be shorter than the
		// old offset.
		searchBox.setResponder(text -> {
			search = text;
			scroll = 0;
			// Keep the game's box in lockstep with ours.
			for (GuiEventListener child : game.children()) {
				if (child instanceof EditBox box && !box.getValue().equals(text)) box.setValue(text);
			}
		});
		searchBox.setPosition(left + width - searchWidth, top);
		setInitialFocus(searchBox);

		// Rows start 6 px under the tab strip and stop 2 px above the footer.
		listTop = top + TAB_HEIGHT + 6;
		listBottom = footerTop() - 2;

		FlatButton done = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, b -> close()));
		done.setPosition(left + width - 84, footerButtonY());
		// Runs after each rebuild so the game's list reflects the current tab, and records the
		// online count for tick.
		refresh();
	}

	@Override
	public void tick() {
		super.tick();
		// Joins and leaves change the count, which re-presses the tab so the game rebuilds its
		// rows.
		if (onlineCount() != known) refresh();
	}

	@Override
	public void onClose() { close(); }

	// gameplay keeps running while open
	@Override
	public boolean isPauseScreen() { return false; }

	@Override
	public boolean keyPressed(KeyEvent event) {
		// While the search box has focus the social key is typed as text instead of closing.
		if (!(searchBox != null && searchBox.isFocused())
			&& minecraft.options.keySocialInteractions.matches(event)) {
			close(); // the binding toggles the panel
			return true;
		}
		return super.keyPressed(event);
	}

	/**
	 * Whole rows only; e.g. a 180 px area gives 6 rows with 24 px left unused.
	 */
	private int rows() { return (listBottom - listTop) / ROW; }

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// most is the largest first-row index; 10 players in 6 rows give 4, and a positive wheel
		// delta moves one row toward the top.
		int most = Math.max(0, players().size() - rows());
		if (scrollY != 0 && most > 0) {
			scroll = Math.clamp(scroll - (int) Math.signum(scrollY), 0, most);
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	/** Right-anchored icon slots. */
	private int buttonX(int slotFromRight) {
		// Slot 0 is rightmost and each slot sits 18 px further left with 16 px buttons, so a 2 px
		// gap; e.g. content left 10 and width 288 give slots at 276, 258 and 240.
		return contentLeft() + contentWidth() - 4 - FACE * (slotFromRight + 1);
	}

	private boolean canWrite(PlayerEntry player) {
		// Only players still online who are not the local player can be messaged.
		return !player.isRemoved() && minecraft.player != null
			&& !player.getPlayerId().equals(minecraft.player.getUUID());
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		double x = event.x();
		double y = event.y();
		if (event.button() == 0) {
			int top = contentTop();
			// Tab strip hit test uses the same bounds the tabs are drawn with.
			if (y >= top && y < top + TAB_HEIGHT) {
				for (TabBox box : tabs) {
					if (x >= box.x && x < box.x + box.width) {
						tab = box.index;
						scroll = 0;
						refresh();
						return true;
					}
				}
			}
			if (y >= listTop && y < listBottom && x >= contentLeft() && x < contentLeft() + contentWidth()) {
				List<PlayerEntry> players = players();
				// e.g. a click 60 px below listTop with scroll 2 gives index 4 and rowY = listTop
				// + 52; only the 16 px band from rowY + 4, where the icons are drawn, counts.
				int index = scroll + (int) (y - listTop) / ROW;
				int rowY = listTop + (index - scroll) * ROW;
				if (index >= 0 && index < players.size() && y >= rowY + 4 && y < rowY + 20) {
					PlayerEntry player = players.get(index);
					// The code treats the row's first child as the hide button and its second as
					// the report button.
					List<? extends GuiEventListener> own = player.children();
					// The game's own row buttons, pressed for real.
					if (x >= buttonX(0) && x < buttonX(0) + 16 && own.size() > 1
							&& own.get(1) instanceof AbstractWidget report && report.active) {
						// Pressed only while the game's report button is active, matching the
						// greyed flag drawn for inactive rows.
						press(report);
						return true;
					}
					if (x >= buttonX(1) && x < buttonX(1) + 16 && !own.isEmpty()
							&& own.getFirst() instanceof AbstractWidget hide) {
						press(hide);
						return true;
					}
					// Ours: a private-message draft.
					if (x >= buttonX(2) && x < buttonX(2) + 16 && canWrite(player)) {
						// Replaces this screen with chat prefilled with /msg, the name and a
						// trailing space so the message can be typed straight away.
						minecraft.gui.setScreen(new ChatScreen("/msg " + player.getPlayerName() + " ", false));
						return true;
					}
				}
				return true; // clicks inside the list never fall through
			}
			// On the blocked tab, the footer left of the Done button (84 px plus margin) acts as a
			// link that presses the game's blocking hint button.
			if (tab == 2 && y >= footerButtonY() && y < footerButtonY() + 20
					&& x >= contentLeft() && x < contentLeft() + contentWidth() - 90) {
				AbstractWidget hint = gameButton("gui.socialInteractions.blocking_hint");
				if (hint != null) press(hint);
				return true;
			}
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	protected ConfigIcons.Icon titleIcon() {
		return ConfigIcons.PERSON;
	}

	@Nullable
	@Override
	protected Component titleNote() {
		ServerData server = minecraft.getCurrentServer();
		// Uses the integrated server's MOTD when local, else the saved server name, else an empty
		// string.
		String name = minecraft.isLocalServer() && minecraft.getSingleplayerServer() != null
			? minecraft.getSingleplayerServer().getMotd()
			: server != null ? server.name : "";
		int count = onlineCount();
		// The plural key applies only above one player, so 0 or 1 uses the single form.
		return Component.translatable(count > 1
			? "gui.socialInteractions.server_label.multiple"
			: "gui.socialInteractions.server_label.single", name, count);
	}

	/** The first chat message found from the sender uuid, content only. */
	@Nullable
	private String lastSaid(UUID id) {
		// Walks the chat's stored messages in the accessor's order and returns the first one whose
		// sender matches.
		for (GuiMessage message : ((ChatComponentAccessor) minecraft.gui.hud.getChat()).glazedmenu$allMessages()) {
			if (id.equals(ChatLink.senderOf(message))) return message.content().getString();
		}
		return null;
	}

	@Override
	protected void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		int left = contentLeft();
		int width = contentWidth();
		int top = contentTop();

		// Tabs on the accent wash.
		for (TabBox box : tabs) {
			boolean chosen = tab == box.index;
			boolean hovered = mouseX >= box.x && mouseX < box.x + box.width
				&& mouseY >= top && mouseY < top + TAB_HEIGHT;
			if (chosen) {
				ConfigStyle.rect(graphics, box.x, top, box.width, TAB_HEIGHT,
					ConfigStyle.mix(ConfigStyle.accent(), 0xFF140C3A, 0.5f));
				GlazedBrand.fill(graphics, box.x + 1, top + 1, box.width - 2, TAB_HEIGHT - 2, 0xFF, 0.24f);
			} else {
				ConfigStyle.rect(graphics, box.x, top, box.width, TAB_HEIGHT,
					hovered ? ConfigStyle.colors().buttonHover() : ConfigStyle.colors().button());
			}
			ConfigStyle.outline(graphics, box.x, top, box.width, TAB_HEIGHT,
				chosen ? ConfigStyle.mix(ConfigStyle.accent(), 0xFF000000, 0.4f) : ConfigStyle.colors().panelBorder());
			graphics.text(font, Component.translatable(TAB_KEYS[box.index]), box.x + 7, top + 4,
				chosen ? 0xFFFFFFFF : hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim(), false);
		}

		List<PlayerEntry> players = players();
		int shown = rows();
		// Clamped again each frame because refreshes or filtering can shrink the list below the
		// current offset.
		scroll = Math.clamp(scroll, 0, Math.max(0, players.size() - shown));
		if (players.isEmpty()) {
			String empty = !search.isEmpty() ? EMPTY_KEYS[0] : tab == 0 ? null : EMPTY_KEYS[tab];
			if (empty != null) {
				ConfigStyle.centeredText(graphics, font, Component.translatable(empty),
					left + width / 2, (listTop + listBottom) / 2 - 4, width - 8, ConfigStyle.colors().textMuted());
			}
		}

		PlayerSocialManager social = minecraft.getPlayerSocialManager();
		ClientPacketListener connection = minecraft.getConnection();
		// Draws at most rows() entries starting at scroll, stopping early at the end of the list.
		for (int i = 0; i < shown && scroll + i < players.size(); i++) {
			PlayerEntry player = players.get(scroll + i);
			int y = listTop + i * ROW;
			UUID id = player.getPlayerId();
			boolean hidden = social.isHidden(id);
			boolean blocked = social.isBlocked(id);
			boolean gone = player.isRemoved();

			ConfigStyle.rect(graphics, left, y, width, ROW - 2,
				ConfigStyle.withAlpha(ConfigStyle.colors().field(), gone ? 80 : 144));
			ConfigStyle.outline(graphics, left, y, width, ROW - 2,
				ConfigStyle.withAlpha(ConfigStyle.colors().panelBorder(), 176));

			int faceY = y + 3;
			PlayerFaceExtractor.extractRenderState(graphics, player.getSkinGetter().get(),
				left + 4, faceY, FACE, gone ? 0xFF808080 : 0xFFFFFFFF);
			ConfigStyle.pictureFrame(graphics, left + 4, faceY, FACE, FACE);

			List<? extends GuiEventListener> own = player.children();
			int textX = left + 4 + FACE + 6;
			// Text stops 4 px before the leftmost icon: slot 2 when the message icon is drawn,
			// otherwise slot 1, or the row edge when the row has no buttons.
			int textRight = (own.isEmpty() ? left + width - 4 : buttonX(canWrite(player) ? 2 : 1)) - 4;
			// Priority runs blocked offline, hidden offline, blocked, hidden, offline; only rows
			// with no status look up their last chat line.
			String status = blocked && gone ? "gui.socialInteractions.status_blocked_offline"
				: hidden && gone ? "gui.socialInteractions.status_hidden_offline"
				: blocked ? "gui.socialInteractions.status_blocked"
				: hidden ? "gui.socialInteractions.status_hidden"
				: gone ? "gui.socialInteractions.status_offline" : null;
			String said = status == null ? lastSaid(id) : null;
			Component name = Component.literal(player.getPlayerName()).withStyle(ChatFormatting.BOLD);
			// Latency is shown only for online players with a positive value, after two spaces and
			// with reset style so it is not bold.
			PlayerInfo info = connection != null && !gone ? connection.getPlayerInfo(id) : null;
			if (info != null && info.getLatency() > 0) {
				name = Component.empty().append(name)
					.append(Component.literal("  " + info.getLatency() + " ms").withStyle(ChatFormatting.RESET));
			}
			// With a second line the name moves up to y + 4 and the second line sits at y + 14;
			// otherwise the name is centred at y + 8.
			boolean two = status != null || said != null;
			ConfigStyle.text(graphics, font, name, textX, y + (two ? 4 : 8), textRight - textX,
				gone ? ConfigStyle.colors().textDim() : ConfigStyle.colors().text());
			if (status != null) {
				// Hidden or blocked players get the warning tint.
				ConfigStyle.text(graphics, font, Component.translatable(status), textX, y + 14, textRight - textX,
					hidden || blocked ? 0xFFE0B040 : ConfigStyle.colors().textMuted());
			} else if (said != null) {
				// Otherwise what they last said.
				ConfigStyle.text(graphics, font, Component.literal(said), textX, y + 14, textRight - textX,
					ConfigStyle.colors().textMuted());
			}

			// Rows without their own buttons get no icons.
			if (own.isEmpty()) continue;
			// The row's controls; the report flag greys out while the game's report button is inactive.
			boolean reportable = own.size() > 1 && own.get(1) instanceof AbstractWidget report && report.active;
			rowButton(graphics, buttonX(0), y + 4, ConfigIcons.FLAG,
				reportable ? ConfigStyle.colors().error() : ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 0x80),
				reportable, mouseX, mouseY, Component.translatable(reportable
					? "gui.socialInteractions.tooltip.report"
					: "gui.socialInteractions.tooltip.report.disabled"));
			// The hide toggle is always active; its icon and tooltip follow the current hidden
			// state.
			rowButton(graphics, buttonX(1), y + 4, hidden ? ConfigIcons.EYE_OFF : ConfigIcons.EYE,
				hidden ? 0xFFE0B040 : ConfigStyle.colors().textDim(), true, mouseX, mouseY,
				Component.translatable(hidden ? "gui.socialInteractions.tooltip.show"
					: "gui.socialInteractions.tooltip.hide"));
			if (canWrite(player)) {
				rowButton(graphics, buttonX(2), y + 4, ConfigIcons.CHAT,
					ConfigStyle.colors().textDim(), true, mouseX, mouseY,
					Component.translatableWithFallback("glazedmenu.social.message", "Send a message"));
			}
		}

		// A quiet list thumb while paged.
		if (players.size() > shown) {
			// Track is the list height less 4; e.g. track 152 with 6 of 12 shown gives thumb 76,
			// and scroll 3 of 6 puts it 38 px down the track.
			int track = listBottom - listTop - 4;
			int thumb = Math.max(10, track * shown / players.size());
			int thumbY = listTop + 2 + (track - thumb) * scroll / Math.max(1, players.size() - shown);
			graphics.fill(left + width + 3, thumbY, left + width + 5, thumbY + thumb,
				ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 0xB0));
		}

		if (tab == 2) {
			// Same hover zone as the click area in mouseClicked, so the link lights up exactly
			// where it responds.
			boolean hovered = mouseY >= footerButtonY() && mouseY < footerButtonY() + 20
				&& mouseX >= left && mouseX < left + width - 90;
			ConfigStyle.text(graphics, font,
				Component.translatable("gui.socialInteractions.blocking_hint").withStyle(ChatFormatting.UNDERLINE),
				left + 1, footerButtonY() + 6, width - 92, hovered ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
		}
	}

	/** A 16 px row action: hover pill, glyph and tooltip. */
	private void rowButton(GuiGraphicsExtractor graphics, int x, int y, ConfigIcons.Icon icon, int color,
			boolean active, int mouseX, int mouseY, Component tooltip) {
		// Hover fill and brightening need the button to be active, but the tooltip shows either
		// way, so a disabled report still explains itself.
		boolean hovered = mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
		if (hovered && active) {
			ConfigStyle.rect(graphics, x, y, 16, 16, ConfigStyle.withAlpha(ConfigStyle.colors().text(), 0x24));
		}
		icon.draw(graphics, x + 3, y + 3, 10, hovered && active ? ConfigStyle.mix(color, 0xFFFFFFFF, 0.3f) : color);
		if (hovered) graphics.setTooltipForNextFrame(font, tooltip, mouseX, mouseY);
	}
}
