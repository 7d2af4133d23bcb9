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
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledPopup;
import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.FaviconTexture;
import net.minecraft.client.gui.screens.ManageServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.EventLoopGroupHolder;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * The server form, restyled.
 *
 * The game's own form stays alive underneath and does the actual work: this page
 * mirrors its two fields, steps its resource-pack button and presses its Done and
 * Cancel buttons. A preview of the typed address is pinged with a
 * {@link ServerStatusPinger} once typing pauses.
 */
public final class GlazedEditServerScreen extends StyledPopup {
	/**
	 * Compared by name so that only this exact class counts as the game's form.
	 */
	private static final String VANILLA = "net.minecraft.client.gui.screens.ManageServerScreen";

	private static final int WIDTH = 400;
	/** The gap between columns. */
	private static final int COLUMN_GAP = 8;
	/** The vertical step from one field's caption to the next. */
	private static final int FIELD = 35;
	private static final int PACKS_TOP = 81;
	private static final int PACKS_HEIGHT = 32;
	private static final int COLUMN_HEIGHT = PACKS_TOP + PACKS_HEIGHT;
	/** The height of the preview when it sits below the fields. */
	private static final int STRIP_HEIGHT = 34;

	/** How many ticks to wait after the last key press before asking. */
	private static final int ASK_DELAY = 16;
	/** Runs the preview pings off the render thread. */
	private static final ExecutorService ASKER =
			Executors.newSingleThreadExecutor(task -> {
				Thread thread = new Thread(task, "Glazed Menu Server Preview");
				// A daemon thread, so a pending ping never keeps the JVM from exiting.
				thread.setDaemon(true);
				return thread;
			});

	/**
	 * The face last built, so coming back to the same game form reuses it instead of
	 * building a new one. It lets go when the face is no longer referenced.
	 */
	private static WeakReference<GlazedEditServerScreen> current = new WeakReference<>(null);

	private final ManageServerScreen game;
	/** The pinger for this page's preview. */
	private final ServerStatusPinger pinger = new ServerStatusPinger();

	/** What the face's boxes say, mirrored into the game's form. */
	private String name = "";
	private String address = "";
	private boolean read;

	/** The server being previewed, asked once typing pauses for a short while. */
	@Nullable
	private ServerData preview;
	/**
	 * This starts at 0, so the address read from the game's form is also previewed after the first
	 * delay.
	 */
	private int sinceTyped;

	private @Nullable FaviconTexture picture;
	private byte @Nullable [] pictureBytes;

	/** This page's Done button, enabled only while the game's own is. */
	private @Nullable FlatButton doneButton;

	/** Set once the game's own form has been opened from here. */
	private boolean gameShown;

	private GlazedEditServerScreen(@Nullable Screen parent, ManageServerScreen game) {
		super(parent, game.getTitle(), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
		this.game = game;
	}

	/**
	 * Puts the face over the game's own server form; subclasses from other mods are
	 * left alone. A face already built over this form is reused.
	 */
	public static @Nullable Screen replace(@Nullable Screen screen) {
		// Only the exact game class is replaced. A subclass has a different name and is returned
		// unchanged.
		if (screen instanceof ManageServerScreen game
				&& screen.getClass().getName().equals(VANILLA)
				&& GlazedSettings.replaceEditServer()) {
			GlazedEditServerScreen face = current.get();
			// Reuse the face only for the same game form. Once the game's own form was opened from
			// here, that form is returned as it is, so the face doesn't cover it again.
			if (face != null && face.game == game) return face.gameShown ? screen : face;
			face = new GlazedEditServerScreen(Minecraft.getInstance().gui.screen(), game);
			current = new WeakReference<>(face);
			return face;
		}
		return screen;
	}

	/** A widget's translation key, or null if its label isn't translatable. */
	private static @Nullable String key(AbstractWidget widget) {
		return widget.getMessage().getContents() instanceof TranslatableContents contents
				? contents.getKey() : null;
	}

	/** The game's own form's fields, in their own order: name, then address. */
	private List<EditBox> gameBoxes() {
		List<EditBox> boxes = new ArrayList<>();
		for (GuiEventListener child : game.children()) {
			if (child instanceof EditBox box) boxes.add(box);
		}
		return boxes;
	}

	/** A widget of the game's form, found by its translation key. */
	private @Nullable AbstractWidget gameButton(String name) {
		for (GuiEventListener child : game.children()) {
			if (child instanceof AbstractWidget widget && name.equals(key(widget))) return widget;
		}
		return null;
	}

	/** Presses a widget as if clicked at its centre. */
	private static void press(AbstractWidget widget) {
		widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
				widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
	}

	/** The game's resource-pack cycle button. */
	@SuppressWarnings("unchecked")
	private @Nullable CycleButton<ServerData.ServerPackStatus> packsButton() {
		for (GuiEventListener child : game.children()) {
			// The pack button is found by the type of its value, not by a translation key.
			if (child instanceof CycleButton<?> cycle && cycle.getValue() instanceof ServerData.ServerPackStatus) {
				return (CycleButton<ServerData.ServerPackStatus>) cycle;
			}
		}
		return null;
	}

	private ServerData.ServerPackStatus packs() {
		CycleButton<ServerData.ServerPackStatus> button = packsButton();
		// Without the game's pack button this falls back to PROMPT, so that card shows as chosen.
		return button != null ? button.getValue() : ServerData.ServerPackStatus.PROMPT;
	}

	/** Cycles the game's own button until it shows the chosen status. */
	private void setPacks(ServerData.ServerPackStatus status) {
		CycleButton<ServerData.ServerPackStatus> button = packsButton();
		// The loop makes at most one press per status value, so it can't spin forever if the
		// button never shows the chosen one.
		for (int i = 0; button != null && button.getValue() != status
				&& i < ServerData.ServerPackStatus.values().length; i++) {
			press(button);
		}
	}

	/**
	 * Copies the face's boxes into the game's own, and lets this page's Done button
	 * follow whether the game's one is active.
	 */
	private void pushToGame() {
		List<EditBox> boxes = gameBoxes();
		// Without both fields of the game's form there is nothing to mirror into, and the Done
		// button keeps its state.
		if (boxes.size() < 2) return;

		// Only set when it differs, so an equal value doesn't set the game's box again.
		if (!boxes.get(0).getValue().equals(name)) boxes.get(0).setValue(name);
		if (!boxes.get(1).getValue().equals(address)) boxes.get(1).setValue(address);

		AbstractWidget done = gameButton("gui.done");
		// If the game's Done button can't be found, this page's stays enabled.
		if (doneButton != null) doneButton.active = done == null || done.active;
	}

	@Override
	public void tick() {
		super.tick();
		pinger.tick();

		// sinceTyped is -1 while no ask is pending. Each tick adds one, and the ask fires when it
		// reaches ASK_DELAY. A key press resets it to 0, so 16 quiet ticks must pass.
		if (sinceTyped < 0 || ++sinceTyped < ASK_DELAY) return;

		// Set back to idle so one pause leads to one ask. Earlier pings are dropped before a new
		// one starts.
		sinceTyped = -1;
		pinger.removeAll();
		if (address.isBlank() || !ServerAddress.isValidAddress(address)) {
			preview = null;
			return;
		}

		// Each ask uses a fresh entry. A late answer to an older ask writes into an entry that is
		// no longer the preview.
		ServerData server = new ServerData(name, address, ServerData.Type.OTHER);
		preview = server;

		// Captured here so the task reads the options through this local, not through the screen's
		// field on the other thread.
		Minecraft minecraft = this.minecraft;
		server.setState(ServerData.State.PINGING);
		server.motd = CommonComponents.EMPTY;
		server.status = CommonComponents.EMPTY;
		// The ping runs on ASKER, not the render thread. It can throw UnknownHostException, so the
		// host is resolved inside the call.
		ASKER.submit(() -> {
			try {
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

	/**
	 * A failed connection can leave the entry at PINGING with a "cannot connect"
	 * message; that entry is treated as unreachable.
	 */
	private ServerData.State state(ServerData server) {
		// This changes the entry as well as reading it. After the first check, a failed connection
		// stays UNREACHABLE.
		if (server.state() == ServerData.State.PINGING && server.motd.getContents() instanceof TranslatableContents contents
				&& contents.getKey().equals("multiplayer.status.cannot_connect")) {
			server.setState(ServerData.State.UNREACHABLE);
		}
		return server.state();
	}

	private Identifier picture(ServerData server) {
		// Created lazily, one texture per face. removed() closes it and clears it, so the next
		// draw builds a new one.
		if (picture == null) picture = FaviconTexture.forServer(minecraft.getTextureManager(), "glazedmenu-preview");

		byte[] bytes = server.getIconBytes();
		// Arrays.equals also matches two nulls. The texture is only re-uploaded when the icon
		// bytes change.
		if (!Arrays.equals(bytes, pictureBytes)) {
			pictureBytes = bytes;
			if (bytes == null) {
				picture.clear();
			} else {
				try {
					picture.upload(NativeImage.read(bytes));
				} catch (Throwable t) {
					picture.clear();
				}
			}
		}
		return picture.textureLocation();
	}

	@Override
	public void removed() {
		super.removed();
		pinger.removeAll();
		// The texture is closed when the page goes away, and the cached bytes are cleared so a
		// reopened page uploads again.
		if (picture != null && !picture.isClosed()) picture.close();
		this.picture = null;
		this.pictureBytes = null;
	}

	private boolean beside;
	/** Where the preview is drawn, worked out on each init. */
	private int previewX, previewY, previewWidth, previewHeight;
	private int leftWidth;

	@Override
	protected void initPopup() {
		// The game's form is initialised first, so its fields and buttons exist before they are
		// read or mirrored below.
		game.init(width, height);

		// Take the game's values only once, so a later init keeps what was typed here.
		if (!read) {
			// Fields are taken by order: the first is the name, the second the address.
			List<EditBox> boxes = gameBoxes();
			if (boxes.size() >= 2) {
				name = boxes.get(0).getValue();
				address = boxes.get(1).getValue();
			}
			read = true;
		}

		// The first setPanel only fixes the width, so contentWidth() can decide the layout. The
		// second sets the height: beside gives 30+113+6+26+12 = 187; stacked adds 34+6 to give
		// 227.
		setPanel(WIDTH, 0);
		// The preview sits beside the fields only when the panel is wide enough.
		this.beside = contentWidth() >= 330;
		int content = COLUMN_HEIGHT + (beside ? 0 : STRIP_HEIGHT + 6);
		setPanel(WIDTH, 30 + content + 6 + 26 + 12);

		int left = contentLeft();
		int top = contentTop();
		// The fields take 54% of the width left after the gap. For example, contentWidth 380 gives
		// (372*54)/100 = 200 for the fields and 380-200-8 = 172 for the preview.
		this.leftWidth = beside ? (contentWidth() - COLUMN_GAP) * 54 / 100 : contentWidth();

		if (beside) {
			previewX = left + leftWidth + COLUMN_GAP;
			previewY = top;
			previewWidth = contentWidth() - leftWidth - COLUMN_GAP;
			previewHeight = COLUMN_HEIGHT;
		} else {
			previewX = left;
			previewY = top + COLUMN_HEIGHT + 6;
			previewWidth = contentWidth();
			previewHeight = STRIP_HEIGHT;
		}

		StyledEditBox nameBox = addRenderableWidget(new StyledEditBox(font, leftWidth, 18,
				Component.translatable("manageServer.enterName")));
		nameBox.setPlaceholder(Component.translatable("selectServer.defaultName"));
		nameBox.setValue(name);
		nameBox.setResponder(text -> {
			name = text;
			pushToGame();
		});
		nameBox.setPosition(left, top + 11);

		StyledEditBox addressBox = addRenderableWidget(new StyledEditBox(font, leftWidth, 18,
				Component.translatable("manageServer.enterIp")));
		addressBox.setMaxLength(128);
		addressBox.setValue(address);
		addressBox.setResponder(text -> {
			address = text;
			pushToGame();
			// Only address edits restart the preview countdown. Name edits change only the drawn
			// name.
			sinceTyped = 0;
		});
		addressBox.setPosition(left, top + FIELD + 11);

		// A form that already has a name starts on the address.
		setInitialFocus(name.isEmpty() ? nameBox : addressBox);

		ServerData.ServerPackStatus[] choices = {
				ServerData.ServerPackStatus.PROMPT,
				ServerData.ServerPackStatus.ENABLED,
				ServerData.ServerPackStatus.DISABLED
		};
		int[] colors = {
				GlazedBrand.identity(0xFF4CC9E0),
				GlazedBrand.identity(0xFF5BC467),
				GlazedBrand.identity(0xFFF07A5A)
		};
		// Three cards with two 4-pixel gaps. The last card takes the remainder, so rounding never
		// leaves a gap. For example, leftWidth 201 gives 64, 64 and 201-2*68 = 65.
		int each = (leftWidth - 8) / 3;
		for (int i = 0; i < choices.length; i++) {
			int cardWidth = i == choices.length - 1 ? leftWidth - (each + 4) * (choices.length - 1) : each;
			PackCard card = addRenderableWidget(new PackCard(cardWidth, PACKS_HEIGHT, choices[i], colors[i]));
			card.setPosition(left + i * (each + 4), top + PACKS_TOP);
		}

		// The game's own form is always one click away.
		FlatButton own = addRenderableWidget(FlatButton.icon(ConfigIcons.LIST,
				Component.translatableWithFallback("glazedmenu.edit.game_screen", "The game's own screen"),
				button -> {
					// Marks the face so replace() hands back the game's form from now on.
					gameShown = true;
					minecraft.gui.setScreen(game);
				}));
		own.setPosition(contentLeft() + contentWidth() - 20, panelY + 6);

		int y = footerButtonY();
		int buttonWidth = Math.min(110, (contentWidth() - 4) / 2);
		doneButton = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, buttonWidth, button -> {
			// Mirror once more before pressing, so the game's form holds what was typed and its
			// Done state is current.
			pushToGame();
			AbstractWidget done = gameButton("gui.done");
			// Pressed only while the game's own Done is active, so its checks still apply.
			if (done != null && done.active) press(done);
		}).style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
		doneButton.setPosition(contentLeft() + contentWidth() - buttonWidth, y);

		FlatButton cancel = addRenderableWidget(FlatButton.of(CommonComponents.GUI_CANCEL, buttonWidth,
				button -> cancel()));
		cancel.setPosition(doneButton.getX() - 4 - buttonWidth, y);

		// Bring the game's form in line with these boxes.
		pushToGame();
	}

	private void cancel() {
		AbstractWidget cancel = gameButton("gui.cancel");
		// Without the game's Cancel button, the game's form is closed directly.
		if (cancel != null) press(cancel);
		else game.onClose();
	}

	@Override
	public void onClose() {
		// Closing this page goes through the same path as Cancel, so the game's form handles it.
		cancel();
	}

	@Override
	protected ConfigIcons.Icon titleIcon() {
		return ConfigIcons.SERVER;
	}

	@Override
	protected void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		int left = contentLeft();
		int top = contentTop();

		ConfigStyle.text(graphics, font, Component.translatable("manageServer.enterName").withStyle(ChatFormatting.BOLD),
				left + 1, top, leftWidth, ConfigStyle.colors().textDim());
		ConfigStyle.text(graphics, font, Component.translatable("manageServer.enterIp").withStyle(ChatFormatting.BOLD),
				left + 1, top + FIELD, leftWidth, ConfigStyle.colors().textDim());
		ConfigStyle.text(graphics, font, Component.translatable("manageServer.resourcePack").withStyle(ChatFormatting.BOLD),
				left + 1, top + FIELD * 2, leftWidth, ConfigStyle.colors().textDim());

		extractPreview(graphics, previewX, previewY, previewWidth, previewHeight);
	}

	/**
	 * Draws the preview of the server being edited, in the style of the server list:
	 * favicon, name, address, status and signal, and when there is room the version,
	 * motd and player count.
	 */
	private void extractPreview(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
		ConfigStyle.rect(graphics, x, y, width, height, ConfigStyle.withAlpha(ConfigStyle.colors().field(), 0x90));
		ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.colors().panelBorder());

		ServerData server = preview;
		int size = beside ? 32 : 24;
		int pictureX = x + 6;
		int pictureY = y + (beside ? 7 : (height - size) / 2);
		if (server != null) {
			graphics.blit(RenderPipelines.GUI_TEXTURED, picture(server), pictureX, pictureY,
					0.0F, 0.0F, size, size, size, size);
			ConfigStyle.pictureFrame(graphics, pictureX, pictureY, size, size);
		} else {
			// Nothing asked yet: a plain server icon stands in for the favicon.
			ConfigStyle.iconFrame(graphics, pictureX, pictureY, size, size,
					ConfigStyle.withAlpha(GlazedBrand.identity(0xFFB07CF0), 0xD0));
			ConfigIcons.SERVER.draw(graphics, pictureX + size / 4, pictureY + size / 4, size / 2,
					ConfigStyle.readableOn(GlazedBrand.identity(0xFFB07CF0)));
		}

		int textX = pictureX + size + 7;
		int right = x + width - 6;
		Component name = this.name.isBlank() ? Component.translatable("selectServer.defaultName")
				: Component.literal(this.name);
		ConfigStyle.text(graphics, font, name.copy().withStyle(ChatFormatting.BOLD), textX, pictureY + 1,
				right - textX, ConfigStyle.colors().text());
		ConfigStyle.text(graphics, font, Component.literal(address), textX, pictureY + 12, right - textX,
				ConfigStyle.colors().textMuted());

		ServerData.State state = server != null ? state(server) : null;
		boolean invalid = !address.isBlank() && !ServerAddress.isValidAddress(address);
		Component status = server != null ? GlazedServersScreen.stateName(server)
				: invalid ? Component.translatableWithFallback("glazedmenu.server.invalid", "Not a valid address")
						: address.isBlank() ? Component.translatableWithFallback("glazedmenu.server.enter", "Type the server's address")
								: Component.translatable("multiplayer.status.pinging");
		int statusColor = server != null ? GlazedServersScreen.stateColor(server)
				: invalid ? ConfigStyle.colors().error() : ConfigStyle.colors().textDim();

		if (!beside) {
			// One line, as in the list: a strip has no room for the motd.
			int tagWidth = font.width(status) + 8;
			// Centred in the strip. For a 34-pixel strip and an 11-pixel badge the offset is
			// (34-11)/2 = 11.
			ConfigStyle.badge(graphics, font, status, right - tagWidth, y + (height - 11) / 2, statusColor);
			if (server != null) GlazedServersScreen.extractSignal(graphics, server, right - tagWidth - 20, y + (height - 10) / 2, 0);
			return;
		}

		if (server != null) GlazedServersScreen.extractSignal(graphics, server, textX, pictureY + 23, 0);

		boolean answered = state == ServerData.State.SUCCESSFUL || state == ServerData.State.INCOMPATIBLE;
		if (answered) {
			ConfigStyle.text(graphics, font, Component.translatable("multiplayer.status.ping", server.ping),
					textX + 19, pictureY + 24, right - textX - 19, ConfigStyle.colors().textMuted());
		}

		// The status line starts 7 pixels below the 32-pixel picture, which itself sits 7 pixels
		// from the top.
		int lineY = y + 7 + size + 7;
		int tagX = x + 6 + ConfigStyle.badge(graphics, font, status, x + 6, lineY, statusColor) + 4;
		// The version badge is drawn only when it fits before the right edge.
		if (answered && tagX + font.width(server.version) + 8 <= right) {
			ConfigStyle.badge(graphics, font, server.version, tagX, lineY,
					state == ServerData.State.INCOMPATIBLE ? ConfigStyle.colors().error() : ConfigStyle.colors().textDim());
		}
		lineY += 16;

		// With no entry there is no motd or player count, only the badge drawn above.
		if (server == null) return;

		int bottom = y + height - 5;
		List<FormattedCharSequence> message = font.split(server.motd, width - 12);
		// At most two motd lines. While answered, 11 pixels are kept free for the player row at
		// the bottom.
		for (int i = 0; i < Math.min(2, message.size()) && lineY + 10 <= bottom - (answered ? 11 : 0); i++) {
			graphics.text(font, message.get(i), x + 6, lineY, ConfigStyle.colors().textDim(), false);
			lineY += 10;
		}

		if (answered && lineY + 10 <= bottom) {
			Component players = Component.translatableWithFallback("glazedmenu.servers.detail.players", "Players");
			ConfigStyle.text(graphics, font, players, x + 6, bottom - 9, width - 12, ConfigStyle.colors().textMuted());
			// The count is clipped so it never runs into the "Players" label and its 6-pixel gap.
			int statusWidth = Math.min(font.width(server.status), width - 12 - font.width(players) - 6);
			ConfigStyle.text(graphics, font, server.status, right - statusWidth, bottom - 9, statusWidth,
					ConfigStyle.colors().text());
		}
	}

	/** A card choosing one of the three resource-pack settings. */
	private final class PackCard extends FlatButton {
		private final ServerData.ServerPackStatus status;
		private final int color;

		PackCard(int width, int height, ServerData.ServerPackStatus status, int color) {
			super(width, height, status.getName(), button -> GlazedEditServerScreen.this.setPacks(status));
			this.status = status;
			this.color = color;
		}

		private Component note() {
			return switch (status) {
				case PROMPT -> Component.translatableWithFallback("glazedmenu.server.packs.prompt", "Ask each time");
				case ENABLED -> Component.translatableWithFallback("glazedmenu.server.packs.enabled", "Always accept");
				case DISABLED -> Component.translatableWithFallback("glazedmenu.server.packs.disabled", "Never accept");
			};
		}

		@Override
		protected void extractButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
			Font font = GlazedEditServerScreen.this.font;
			boolean chosen = packs() == status;
			boolean lit = isHoveredOrFocused();

			int x = getX();
			int y = getY();
			int width = getWidth();
			int height = getHeight();
			ConfigStyle.rect(graphics, x, y, width, height,
					ConfigStyle.mix(ConfigStyle.colors().button(), color, chosen ? 0.28F : lit ? 0.14F : 0.04F));
			ConfigStyle.outline(graphics, x, y, width, height,
					chosen ? ConfigStyle.withAlpha(color, 0xE0)
							: lit ? ConfigStyle.withAlpha(color, 0x90) : ConfigStyle.colors().panelBorder());
			graphics.fill(x + 2, y + 1, x + width - 2, y + 3, ConfigStyle.withAlpha(color, chosen ? 255 : 96));

			ConfigStyle.text(graphics, font, getMessage().copy().withStyle(ChatFormatting.BOLD),
					x + 6, y + 7, width - 10, chosen ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
			ConfigStyle.text(graphics, font, note(), x + 6, y + 18, width - 10, ConfigStyle.colors().textMuted());
		}
	}
}
