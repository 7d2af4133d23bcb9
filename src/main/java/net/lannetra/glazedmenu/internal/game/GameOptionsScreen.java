/*
 * Builds a searchable, tabbed replacement for the game's options screen from the config named
 * "options" that ConfigSources lists for "minecraft", with every edit held in a ConfigEditSession
 * until Done or Save. The constructor fixes the tab list: Quick, one tab per top-level group that
 * has a visible value, and More. rebuildCards turns the chosen tab, or the search query, into Card
 * records, then hands them to Cards. Cards wraps them in a single Board entry that packs them into
 * columns and positions their editor widgets every frame. The shown field, which rebuildCards
 * sets, drives the reset button, updateButtons and the status line, so the page must be rebuilt
 * after any change to the tab, the query or the values.
 */
package net.lannetra.glazedmenu.internal.game;

import java.util.ArrayList;
import java.util.List;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigGroup;
import net.lannetra.glazedmenu.api.config.ConfigNode;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.api.config.type.BooleanType;
import net.lannetra.glazedmenu.api.config.type.NumberType;
import net.lannetra.glazedmenu.api.editor.ConfigEditors;
import net.lannetra.glazedmenu.api.editor.ValueEditor;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.ConfigEditSession;
import net.lannetra.glazedmenu.internal.gui.ConfigEntryList;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.source.ConfigSources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.ConfirmPopup;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.LanguageInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

/**
 * A themed, searchable, categorized Options screen that drives vanilla's own options.
 *
 * <p>Each category of the game's options gets a tab; "Quick" holds the common settings and
 * whatever is off its default, and "More" links to the screens that go with the options.
 * Edits are made on a {@link ConfigEditSession} and saved on Done or Save.
 */
public final class GameOptionsScreen extends StyledScreen {

	/** The vanilla screen this one stands in for: the detour string-matches it. */
	private static final String VANILLA = "net.minecraft.client.gui.screens.options.OptionsScreen";

	/**
	 * GLFW key codes for F and S; keyPressed compares them with KeyEvent.key() while Ctrl is held.
	 */
	private static final int KEY_F = 70, KEY_S = 83;

	/**
	 * Pixel sizes for the layout. CARD_TITLE is counted once in every card as padding, half above
	 * the lines and half below, and once more for a title row. A titled card with three values is
	 * therefore 14 + 14 + 3 * 24 = 100 tall.
	 */
	private static final int RIBBON_HEIGHT = 34, TAB_MIN_WIDTH = 46, LINE_HEIGHT = 24, CARD_GAP = 6, CARD_PADDING = 7, CARD_TITLE = 14, LINK_HEIGHT = 30;

	/** Which category's page to open next time. */
	private static String lastTab = "quick";

	/** The options on the Quick tab, matched by the end of their path. */
	private static final List<String> QUICK = List.of("fov", "renderDistance", "guiScale", "volume_master",
			"framerateLimit", "graphicsPreset");

	/**
	 * Where Done, Discard and a plain close go. replace fills it with the screen that is current
	 * when the vanilla screen is about to open, not with the vanilla screen itself.
	 */
	private final @Nullable Screen parent;
	private final Config config;
	/**
	 * The session holds the pending edits. Every default, modified, visible and editable check on
	 * this screen goes through it.
	 */
	private final ConfigEditSession session;
	/**
	 * Filled once, by the constructor. Index 0 is always Quick and the last index is always More.
	 */
	private final List<Tab> tabs = new ArrayList<>();

	/**
	 * Index into tabs. It stays 0, the Quick tab, when lastTab names a tab that no longer exists.
	 */
	private int selectedTab;
	/**
	 * The raw search text. Because it lives in a field, it survives the widget rebuild that a
	 * resize causes, and init puts it back into the new search box.
	 */
	private String query = "";
	/**
	 * How many pixels the tab strip is shifted left. It is clamped to the range 0 to
	 * maxRibbonScroll both when drawn and when scrolled.
	 */
	private double ribbonScroll;

	/**
	 * These widgets are null until init creates them. Every method that touches them checks for
	 * null first.
	 */
	private @Nullable Cards cards;
	private @Nullable StyledEditBox search;
	private @Nullable FlatButton doneButton, saveButton, resetButton;
	/** The options on the current page: what the reset button and the status line look at. */
	private List<ConfigValue<?>> shown = List.of();
	/** The width of an editor control: 9/20 of a card's width. */
	private int editorWidth = 96;

	private GameOptionsScreen(@Nullable Screen parent, Config config) {
		super(Component.translatable("options.title"), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
		this.parent = parent;
		this.config = config;
		this.session = new ConfigEditSession(config);

		// Quick has no group. rebuildCards recognizes it by its key, and extractRibbon never gives
		// it an unsaved-edits dot.
		tabs.add(new Tab("quick", Component.translatableWithFallback("glazedmenu.options.tab.quick", "Quick"),
				ConfigIcons.STAR, GlazedBrand.identity(0xFFF2B93B), null));
		// Only direct children of the root that are groups become tabs, and a group whose values
		// are all hidden gets no tab. Search looks only through these tab groups, so a value
		// outside them can never be found by a query.
		for (ConfigNode node : config.root().children()) {
			if (node instanceof ConfigGroup group && !group.isHidden() && group.values().anyMatch(session::isVisible)) {
				tabs.add(new Tab(group.key(), group.displayName(), iconOf(group.key()), colorOf(group.key()), group));
			}
		}
		// More also has no group. It falls through to the final branch of rebuildCards, which
		// shows only the link cards.
		tabs.add(new Tab("more", Component.translatableWithFallback("glazedmenu.options.tab.more", "More"),
				ConfigIcons.LIST, GlazedBrand.identity(0xFF9AA4B8), null));

		// Reopens the tab last chosen. If that key is missing this time, the Quick tab set by the
		// field's default is kept.
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).key.equals(lastTab)) selectedTab = i;
		}
	}

	/**
	 * The detour for an options screen: only the game's own {@code OptionsScreen}
	 * hands over to this one, and only while replacing it is turned on. Every other
	 * screen that happens to extend the same class passes through untouched.
	 */
	public static @Nullable Screen replace(@Nullable Screen screen) {
		// The exact class name is compared, so any subclass, including the anonymous one that
		// links() opens, comes back unchanged. If the setting is off, or no "options" config
		// exists, the vanilla screen is kept as well.
		if (screen == null || !screen.getClass().getName().equals(VANILLA) || !GlazedSettings.replaceOptions()) return screen;
		for (Config config : ConfigSources.forMod("minecraft")) {
			if (config.name().equals("options")) {
				return new GameOptionsScreen(Minecraft.getInstance().gui.screen(), config);
			}
		}
		return screen;
	}

	/**
	 * The key is stored in lastTab, fed to iconOf and colorOf, and checked for "quick" and
	 * "video". A null group marks the Quick and More tabs.
	 */
	private record Tab(String key, Component name, ConfigIcons.Icon icon, int color, @Nullable ConfigGroup group) {
	}

	/**
	 * Maps a category key to its tab icon. Any key not listed gets the generic CONFIGS icon.
	 */
	private static ConfigIcons.Icon iconOf(String category) {
		return switch (category) {
			case "video" -> ConfigIcons.SCOPE_CLIENT;
			case "controls" -> ConfigIcons.KEYBOARD;
			case "mouse" -> ConfigIcons.MOUSE;
			case "chat" -> ConfigIcons.CHAT;
			case "font" -> ConfigIcons.FONT;
			case "sounds" -> ConfigIcons.SOUND;
			case "online" -> ConfigIcons.GLOBE;
			case "accessibility" -> ConfigIcons.EYE;
			case "general" -> ConfigIcons.SLIDERS;
			default -> ConfigIcons.CONFIGS;
		};
	}

	/**
	 * Maps a category key to its tab color. Any key not listed gets the same grey that the More
	 * tab uses.
	 */
	private static int colorOf(String category) {
		return switch (category) {
			case "video" -> GlazedBrand.identity(0xFF4DA3FF);
			case "controls" -> GlazedBrand.identity(0xFFF2A33B);
			case "mouse" -> GlazedBrand.identity(0xFF3CC8B4);
			case "chat" -> GlazedBrand.identity(0xFF5BC467);
			case "font" -> GlazedBrand.identity(0xFFE86BA8);
			case "sounds" -> GlazedBrand.identity(0xFFB07CF0);
			case "online" -> GlazedBrand.identity(0xFF4CC9E0);
			case "accessibility" -> GlazedBrand.identity(0xFFF2C94C);
			case "general" -> GlazedBrand.identity(0xFF8B7CF6);
			default -> GlazedBrand.identity(0xFF9AA4B8);
		};
	}

	/**
	 * The ribbon sits 6 px under the top bar, and bodyTop adds its 34 px height plus another 6, so
	 * there is an equal gap above and below it.
	 */
	private int ribbonY() {
		return topBarY() + topBarHeight() + 6;
	}

	@Override
	protected int bodyTop() {
		return ribbonY() + RIBBON_HEIGHT + 6;
	}

	@Override
	protected void init() {
		// The search box takes a third of the screen width, clamped to between 100 and 200 px. For
		// example, a width of 480 gives 160, and a width of 900 gives 200.
		int width = Math.clamp(this.width / 3, 100, 200);
		search = addRenderableWidget(new StyledEditBox(font, width, 18,
				Component.translatableWithFallback("glazedmenu.options.search", "Search options")));
		// The box is aligned to the right of the frame, leaving a 6 px margin, a
		// FlatButton.HEIGHT-wide slot for the mode toggle and a 10 px gap.
		search.setPosition(frameLeft() + frameWidth() - 6 - FlatButton.HEIGHT - 10 - width, topBarY() + 5);
		search.setPlaceholder(Component.translatableWithFallback("glazedmenu.options.search.hint",
				"Search options\u2026 (Ctrl+F)"));
		search.setValue(query);
		// Every keystroke rebuilds the page and scrolls it to the top, so new results start at
		// their first card.
		search.setResponder(text -> {
			query = text;
			rebuildCards(false);
		});
		addModeToggleAtEnd(6).setY(search.getY() - 1);

		int top = bodyTop();
		int height = bodyBottom() - top;
		// The list is inset 4 px inside the body panel. updateSizeAndPosition is needed to set x,
		// because the constructor takes only y.
		cards = addRenderableWidget(new Cards(minecraft, frameWidth() - 8, height - 8, top + 4));
		cards.updateSizeAndPosition(frameWidth() - 8, height - 8, frameLeft() + 4, top + 4);

		// The buttons are placed right to left on the bottom bar, 4 px apart: Done is 84 wide,
		// Save is 64 and the reset icon is 20.
		int buttonY = barWidgetY(bottomBarY());
		doneButton = addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, b -> done())
				.style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
		doneButton.setPosition(frameLeft() + frameWidth() - 4 - 84, buttonY);
		saveButton = addRenderableWidget(FlatButton.of(Component.translatableWithFallback("glazedmenu.button.save_short",
				"Save"), 64, b -> saveHere()));
		saveButton.setPosition(doneButton.getX() - 4 - 64, buttonY);
		resetButton = addRenderableWidget(FlatButton.icon(ConfigIcons.RESET,
				Component.translatableWithFallback("glazedmenu.button.reset.tooltip",
						"Sets the values shown here to their defaults"),
				b -> {
					// Reset touches only the values on the current page. The rebuild then makes
					// fresh editors that show the restored values, keeping the scroll position.
					session.resetToDefaults(shown);
					rebuildCards(true);
				}).style(FlatButton.Style.NORMAL));
		resetButton.setPosition(saveButton.getX() - 4 - 20, buttonY);

		// The page must be rebuilt here because init has just made a new, empty list.
		// updateButtons sets the button states before the first tick.
		rebuildCards(true);
		updateButtons();
	}

	@Override
	protected void repositionElements() {
		// Rebuilding all the widgets calls init again. The tab and the query come back from their
		// fields, but the new list starts scrolled to the top.
		rebuildWidgets();
	}

	/** What a group shows: its settings, the hidden ones left out. */
	private List<ConfigValue<?>> valuesOf(ConfigGroup group) {
		// Keeps only the group's values that the session reports as visible, as a mutable list.
		return group.values().filter(session::isVisible).collect(java.util.stream.Collectors.toList());
	}

	/** Whether a value is worth showing as "changed": off its default, or edited this session. */
	private boolean isChanged(ConfigValue<?> value) {
		// For example, a value edited back to its default still counts as changed while the
		// session reports it as modified.
		return !session.isDefault(value) || session.isModified(value);
	}

	/**
	 * Chooses the page in this order: a non-blank query wins over any tab, then a group tab, then
	 * Quick, and otherwise More. editorWidth is set first because line() reads it when it makes
	 * each editor.
	 */
	private void rebuildCards(boolean keepScroll) {
		if (cards == null) return;
		int columns = cards.columns();
		// For example, with a row width of 400 there are 2 columns, each (400 - 6) / 2 = 197 wide,
		// so the editor is 197 * 9 / 20 = 88 px. A single 300 px column gives 135, which is
		// clamped down to 130.
		editorWidth = Math.clamp(((cards.getRowWidth() - CARD_GAP * (columns - 1)) / columns) * 9 / 20, 70, 130);
		// This local shadows the field. It is the trimmed, lowercased form that
		// ConfigEntryList.matches is given.
		String query = this.query.trim().toLowerCase(java.util.Locale.ROOT);
		List<Card> cards = new ArrayList<>();
		List<ConfigValue<?>> shown = new ArrayList<>();
		Tab tab = tabs.get(selectedTab);

		// Each tab group with matches gets one card, titled with the tab's name and colored with
		// the tab's color. shown collects every match across the tabs.
		if (!query.isEmpty()) {
			for (Tab category : tabs) {
				if (category.group == null) continue;
				List<ConfigValue<?>> found = valuesOf(category.group).stream()
						.filter(value -> ConfigEntryList.matches(value, query)).toList();
				if (!found.isEmpty()) cards.add(card(category.name, category.color, found));
				shown.addAll(found);
			}
			// The placeholder card has no lines. shown stays empty, and the status line reads
			// that, together with the query, as "No settings match".
			if (cards.isEmpty()) {
				cards.add(new Card(Component.translatableWithFallback("glazedmenu.no_results", "No settings match"),
						GlazedBrand.identity(0xFF9AA4B8), List.of()));
			}
		} else if (tab.group != null) {
			// A category: video's links first, then a card for its loose values and one per
			// subgroup. Without subgroups, a handful of loose values make one card and more
			// are split by kind.
			if (tab.key.equals("video")) {
				// On the video tab, the Sodium and shader links come before its value cards.
				cards.addAll(videoLinks());
			}
			// parts are the direct child groups that are not hidden. loose holds the direct child
			// values that the session reports as visible.
			List<ConfigGroup> parts = tab.group.children().stream()
					.filter(node -> node instanceof ConfigGroup part && !part.isHidden())
					.map(node -> (ConfigGroup) node).toList();
			List<ConfigValue<?>> loose = tab.group.children().stream()
					.filter(node -> node instanceof ConfigValue<?> value && session.isVisible(value))
					.<ConfigValue<?>>map(node -> (ConfigValue<?>) node).toList();
			if (!parts.isEmpty()) {
				// The loose values get their own card, titled with the tab's name, ahead of the
				// subgroup cards.
				if (!loose.isEmpty()) cards.add(card(tab.name, tab.color, loose));
				for (ConfigGroup part : parts) {
					List<ConfigValue<?>> values = valuesOf(part);
					if (!values.isEmpty()) cards.add(card(part.displayName(), tab.color, values));
				}
			} else if (loose.size() <= 6) {
				cards.add(card(tab.name, tab.color, loose));
			} else {
				List<ConfigValue<?>> switches = loose.stream().filter(value -> value.type() instanceof BooleanType).toList();
				List<ConfigValue<?>> numbers = loose.stream().filter(value -> value.type() instanceof NumberType).toList();
				List<ConfigValue<?>> choices = loose.stream()
						.filter(value -> !(value.type() instanceof BooleanType) && !(value.type() instanceof NumberType)).toList();
				if (!switches.isEmpty()) cards.add(card(Component.translatableWithFallback("glazedmenu.options.kind.switches", "Switches"), tab.color, switches));
				if (!numbers.isEmpty()) cards.add(card(Component.translatableWithFallback("glazedmenu.options.kind.sliders", "Sliders"), tab.color, numbers));
				if (!choices.isEmpty()) cards.add(card(Component.translatableWithFallback("glazedmenu.options.kind.choices", "Choices"), tab.color, choices));
			}
			// shown covers every visible value in the group, whichever card it ended up on.
			shown.addAll(valuesOf(tab.group));
		} else if (tab.key.equals("quick")) {
			// The quick settings first, then everything else that is off its default or edited.
			List<ConfigValue<?>> quick = new ArrayList<>();
			// Each QUICK name is matched against the end of a value's path after a dot. The first
			// such value in config.values() order is taken, names with no match are skipped, and
			// the QUICK order is kept.
			for (String name : QUICK) {
				config.values().filter(value -> value.path().endsWith("." + name) && session.isVisible(value))
						.findFirst().ifPresent(quick::add);
			}
			cards.add(card(Component.translatableWithFallback("glazedmenu.options.section.quick", "Quick Settings"), tab.color, quick));

			// Values already on the quick card are left out here, so no value appears twice on the
			// page.
			List<ConfigValue<?>> changed = config.values().filter(value -> session.isVisible(value)
					&& isChanged(value) && !quick.contains(value)).toList();
			Card changedCard = card(Component.translatableWithFallback("glazedmenu.options.section.changed",
					"Changed from Defaults"), ConfigStyle.colors().modified(), changed);
			// When nothing else is changed, a titled card with no lines takes the place of this
			// card.
			cards.add(changed.isEmpty()
					? new Card(Component.translatableWithFallback("glazedmenu.options.section.changed.none",
					"No other changes"), GlazedBrand.identity(0xFF9AA4B8), List.of())
					: changedCard);
			shown.addAll(quick);
			shown.addAll(changed);
		} else {
			// The More page holds only link cards. shown stays empty, so the status line describes
			// the linked screens instead of counting values.
			cards.addAll(links());
		}

		// shown is replaced before the list, so updateButtons and the status line see the same
		// page the list shows.
		this.shown = shown;
		// The scroll amount is read from the old board before setCards replaces it. When
		// keepScroll is false, the page goes back to the top.
		double scroll = this.cards.scrollAmount();
		this.cards.setCards(cards);
		this.cards.setScrollAmount(keepScroll ? scroll : 0);
	}

	/**
	 * Every line gets a newly made editor, so each rebuild replaces all of the page's editor
	 * widgets.
	 */
	private Card card(Component title, int color, List<ConfigValue<?>> values) {
		List<Line> lines = new ArrayList<>();
		for (ConfigValue<?> value : values) lines.add(line(value));
		return new Card(title, color, lines);
	}

	private <T> Line line(ConfigValue<T> value) {
		// The editor is bound to the session's slot for this value, so edits land in the session
		// and not in the config. It is editorWidth wide and 20 tall.
		return new Line(value, ConfigEditors.create(session.slot(value), editorWidth, 20), null);
	}

	/**
	 * The screens the vanilla Options screen opens besides its values (the controls,
	 * the language list, the packs, the skin parts), as cards to open.
	 */
	private List<Card> links() {
		// A local copy that the open lambdas below capture.
		Minecraft minecraft = this.minecraft;
		List<Card> cards = new ArrayList<>();
		cards.add(link(ConfigIcons.KEYBOARD, GlazedBrand.identity(0xFFF07A5A),
				Component.translatable("options.controls"),
				Component.translatableWithFallback("glazedmenu.options.card.keys", "%s key binds",
						minecraft.options.keyMappings.length),
				screen -> new ControlsScreen(screen, minecraft.options)));
		// The card shows the language's name, or the raw selected code when the manager has no
		// LanguageInfo for it.
		LanguageInfo language = minecraft.getLanguageManager()
				.getLanguage(minecraft.getLanguageManager().getSelected());
		cards.add(link(ConfigIcons.GLOBE, GlazedBrand.identity(0xFF4DA3FF),
				Component.translatable("options.language.title"),
				language != null ? Component.literal(language.name()) : Component.literal(minecraft.getLanguageManager().getSelected()),
				screen -> new LanguageSelectScreen(screen, minecraft.options, minecraft.getLanguageManager())));
		// When the packs screen finishes, its callback applies the chosen packs to the options and
		// returns to the screen it was given, which is this screen.
		cards.add(link(ConfigIcons.FOLDER, GlazedBrand.identity(0xFFF2A33B),
				Component.translatable("resourcePack.title"),
				Component.translatableWithFallback("glazedmenu.options.card.packs", "%s in use",
						minecraft.getResourcePackRepository().getSelectedIds().size()),
				screen -> new PackSelectionScreen(minecraft.getResourcePackRepository(), repository -> {
					minecraft.options.updateResourcePacks(repository);
					minecraft.gui.setScreen(screen);
				}, minecraft.getResourcePackDirectory(), Component.translatable("resourcePack.title"))));
		// The Sodium and shader links also appear on the More page, between the packs card and the
		// skin card.
		cards.addAll(videoLinks());
		cards.add(link(ConfigIcons.PERSON, GlazedBrand.identity(0xFF5BC467),
				Component.translatable("options.skinCustomisation.title"),
				Component.translatableWithFallback("glazedmenu.options.card.skin", "The parts of your skin shown"),
				screen -> new SkinCustomizationScreen(screen, minecraft.options)));
		// An anonymous subclass, so the detour in replace() lets it through.
		cards.add(link(ConfigIcons.LIST, GlazedBrand.identity(0xFF9AA4B8),
				Component.translatableWithFallback("glazedmenu.options.card.classic", "Game's Own Screen"),
				Component.translatableWithFallback("glazedmenu.options.card.classic.note",
						"Difficulty, telemetry, credits"),
				screen -> new OptionsScreen(screen, minecraft.options, minecraft.level != null) {}));
		return cards;
	}

	/** Sodium's own video settings screen and the shader packs, when their mods are installed. */
	private List<Card> videoLinks() {
		List<Card> cards = new ArrayList<>();
		// If sodiumScreen returns null, orStay keeps this screen, so clicking the card goes
		// nowhere.
		if (ShaderBridge.hasSodium()) {
			cards.add(link(ConfigIcons.SCOPE_CLIENT, GlazedBrand.identity(0xFF4DA3FF),
					Component.translatableWithFallback("glazedmenu.options.card.sodium", "Sodium Video Settings"),
					Component.translatableWithFallback("glazedmenu.options.card.sodium.note",
							"Sodium's own performance and quality settings"),
					screen -> orStay(ShaderBridge.sodiumScreen(screen), screen)));
		}
		if (ShaderBridge.hasShaders()) {
			// The note says whether shaders are off, names the chosen pack, or says no pack is
			// chosen. Clicking opens GameShadersScreen when replacing shaders is turned on, and
			// otherwise Iris's screen, falling back to this one.
			cards.add(link(ConfigIcons.SUN, GlazedBrand.identity(0xFFF2B93B),
					Component.translatableWithFallback("glazedmenu.shaders.title", "Shader Packs"),
					!ShaderBridge.enabled() ? Component.translatableWithFallback("glazedmenu.shaders.off", "Shaders are off")
							: ShaderBridge.chosenPack().map(Component::literal)
							.orElseGet(() -> Component.translatableWithFallback("glazedmenu.shaders.no_pack", "No pack chosen")),
					screen -> GlazedSettings.replaceShaders() ? new GameShadersScreen(screen) : orStay(ShaderBridge.irisScreen(screen), screen)));
		}
		return cards;
	}

	/**
	 * Returns the opened screen when there is one, and otherwise the current screen.
	 */
	private static Screen orStay(@Nullable Screen opened, Screen current) {
		return opened != null ? opened : current;
	}

	/** A card whose one line is a link to another screen. */
	private static Card link(ConfigIcons.Icon icon, int color, Component title, Component note,
							 java.util.function.UnaryOperator<Screen> open) {
		// A link card has no title and one line that holds only the Link, which is the exact shape
		// Board draws as a banner and treats as clickable. Its height is 14 + 30 = 44.
		return new Card(null, color, List.of(new Line(null, null, new Link(icon, title, note, open))));
	}

	/**
	 * Clicking the current tab with no query does nothing. With a query, even clicking the current
	 * tab clears the search and shows that tab. lastTab is updated so that the next opening starts
	 * on this tab.
	 */
	private void selectTab(int index) {
		if (index == selectedTab && query.isEmpty()) return;
		selectedTab = index;
		lastTab = tabs.get(index).key;
		if (!query.isEmpty() && search != null) {
			search.setValue(""); // its responder rebuilds the cards
		} else {
			rebuildCards(false);
		}
	}

	private int tabWidth(Tab tab) {
		// A tab is its label's width plus 12 px of padding, but never narrower than 46 px.
		return Math.max(TAB_MIN_WIDTH, font.width(tab.name) + 12);
	}

	private int ribbonWidth() {
		// Each tab adds a 2 px gap, and CARD_GAP is added once at the end. For example, 11 tabs of
		// 46 px give 11 * 48 + 6 = 534.
		return tabs.stream().mapToInt(tab -> tabWidth(tab) + 2).sum() + CARD_GAP;
	}

	private double maxRibbonScroll() {
		// With a 534 px strip in a 400 px frame, the strip can scroll 134 px. It cannot scroll at
		// all when every tab fits.
		return Math.max(0, ribbonWidth() - frameWidth());
	}

	/**
	 * The hit area covers the full frame width and the ribbon's full height, so scrolling over the
	 * gaps between tabs also scrolls the strip.
	 */
	private boolean overRibbon(double mouseX, double mouseY) {
		return mouseX >= frameLeft() && mouseX < frameLeft() + frameWidth()
				&& mouseY >= ribbonY() && mouseY < ribbonY() + RIBBON_HEIGHT;
	}

	/** The tab under the mouse, honoring the ribbon's scroll. */
	private int tabAt(double mouseX, double mouseY) {
		// This walks the same layout that extractRibbon draws, starting 4 px in, shifted by the
		// scroll, with each tab followed by a 2 px gap, so the two must change together. A point
		// in a gap returns -1.
		if (!overRibbon(mouseX, mouseY)) return -1;
		int x = frameLeft() + 4 - (int) ribbonScroll;
		for (int i = 0; i < tabs.size(); i++) {
			int width = tabWidth(tabs.get(i));
			if (mouseX >= x && mouseX < x + width) return i;
			x += width + 2;
		}
		return -1;
	}

	private void extractRibbon(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		int y = ribbonY();
		ConfigStyle.bar(graphics, frameLeft(), y + 7, frameWidth(), RIBBON_HEIGHT - 14);
		// The clamp is applied again here because a resize or a narrower frame can lower the
		// maximum since the last scroll.
		ribbonScroll = Math.clamp(ribbonScroll, 0, maxRibbonScroll());
		int hovered = tabAt(mouseX, mouseY);
		// The clip hides tabs that have scrolled past either edge. It extends a little below the
		// strip so the pressed face is not cut off.
		graphics.enableScissor(frameLeft() + 1, y, frameLeft() + frameWidth() - 1, y + RIBBON_HEIGHT + 3);

		int x = frameLeft() + 4 - (int) ribbonScroll;
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			int width = tabWidth(tab);
			// While a search runs, no tab looks selected, because the results span every tab.
			boolean selected = i == selectedTab && query.isBlank();
			boolean hover = i == hovered;
			// Each tab is a raised key: a darker lip below, and a face pressed further down
			// when hovered and further still when chosen, with a dot for unsaved edits.
			int popup = ConfigStyle.colors().popup();
			int drop = 4;
			// The face moves down 3 px when selected and 1 px when hovered, while the lip stays 4
			// px down. A selected face therefore nearly covers its lip, which is also drawn
			// fainter.
			int lift = selected ? 3 : hover ? 1 : 0;
			int bodyHeight = RIBBON_HEIGHT - drop;
			ConfigStyle.rect(graphics, x, y + drop, width, bodyHeight,
					ConfigStyle.withAlpha(ConfigStyle.mix(ConfigStyle.mix(popup, tab.color, 0.45f), 0xFF000000, 0.5f),
							selected ? 0x70 : 0xFF));
			// The translation moves the face, icon, label and dot down by the lift. It is popped
			// before the next tab is drawn.
			graphics.pose().pushMatrix();
			graphics.pose().translate(0, lift);
			ConfigStyle.rect(graphics, x, y, width, bodyHeight,
					ConfigStyle.mix(popup, tab.color, selected ? 0.34f : hover ? 0.18f : 0.07f));
			ConfigStyle.outline(graphics, x, y, width, bodyHeight,
					selected ? tab.color : hover ? ConfigStyle.withAlpha(tab.color, 0xB0)
							: ConfigStyle.mix(ConfigStyle.colors().panelBorder(), tab.color, 0.25f));
			tab.icon.draw(graphics, x + (width - 14) / 2, y + 5, 14,
					selected || hover ? tab.color : ConfigStyle.mix(tab.color, ConfigStyle.colors().textDim(), 0.45f));
			ConfigStyle.centeredText(graphics, font, tab.name, x + width / 2, y + 19, width - 4,
					selected ? ConfigStyle.colors().text()
							: hover ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
			// The dot appears when any value in the tab's group has been edited this session.
			if (tab.group != null && tab.group.values().filter(session::isModified).count() > 0) {
				ConfigStyle.rect(graphics, x + width - 8, y + 5, 4, 4, ConfigStyle.colors().modified());
			}
			graphics.pose().popMatrix();
			x += width + 2;
		}
		graphics.disableScissor();

		// A chevron is drawn at an end only when more tabs lie off that side.
		if (ribbonScroll > 0) {
			ConfigStyle.rect(graphics, frameLeft() + 1, y + 1, 12, RIBBON_HEIGHT - 2, ConfigStyle.colors().bar());
			ConfigIcons.CHEVRON_LEFT.draw(graphics, frameLeft() + 2, y + 12, 10, ConfigStyle.accent());
		}
		if (ribbonScroll < maxRibbonScroll()) {
			int edge = frameLeft() + frameWidth() - 13;
			ConfigStyle.rect(graphics, edge, y + 1, 12, RIBBON_HEIGHT - 2, ConfigStyle.colors().bar());
			ConfigIcons.CHEVRON.draw(graphics, edge + 1, y + 12, 10, ConfigStyle.accent());
		}
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (overRibbon(mouseX, mouseY)) {
			// Each wheel notch moves the strip 24 px. The vertical wheel is used when it is
			// nonzero, and the horizontal one otherwise. Scrolling up shifts the strip toward its
			// start, and the event is not passed on to the list.
			ribbonScroll = Math.clamp(ribbonScroll - (scrollY != 0 ? scrollY : scrollX) * 24, 0, maxRibbonScroll());
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Tab clicks are handled before any widget sees the event. Clicks that miss a tab fall
		// through to the widgets.
		int tab = tabAt(event.x(), event.y());
		if (tab >= 0) {
			minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1));
			selectTab(tab);
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public void tick() {
		super.tick();
		// Edits happen inside the editors and do not call back into this screen, so the buttons
		// are refreshed on every tick.
		updateButtons();
	}

	private void updateButtons() {
		if (doneButton == null || saveButton == null || resetButton == null) return;
		// Only the reset button depends on the session's access being LOCAL.
		boolean editable = session.access() == net.lannetra.glazedmenu.internal.source.Access.LOCAL;
		int modified = session.modifiedCount();
		// Reset is enabled when any value on the current page is off its default.
		resetButton.active = editable && shown.stream().anyMatch(value -> !session.isDefault(value));
		// With errors, Save is shown but stays disabled. It becomes clickable only when there are
		// edits and no errors.
		saveButton.visible = modified > 0 || session.hasErrors();
		saveButton.active = modified > 0 && !session.hasErrors();
		doneButton.active = !session.hasErrors();
		// With errors, the tooltip lists them one per line under a heading. With edits and no
		// errors, it says "Save and close". Otherwise there is no tooltip.
		doneButton.setTooltip(session.hasErrors()
				? Tooltip.create(Component.translatableWithFallback("glazedmenu.button.save.errors",
						"Fix the invalid values first:").append("\n")
				.append(session.errors().stream().map(Component::getString).collect(java.util.stream.Collectors.joining("\n"))))
				: modified > 0 ? Tooltip.create(Component.translatableWithFallback("glazedmenu.button.done.tooltip",
						"Save and close")) : null);
	}

	private void saveHere() {
		// This guard also covers Ctrl+S, which calls here even when there is nothing to save.
		if (session.hasErrors() || session.modifiedCount() == 0) return;
		session.saveAndNotify();
		// The page is rebuilt after the save so that the edited markers, which come from the
		// session, are redrawn, keeping the scroll position.
		rebuildCards(true);
	}

	private void done() {
		if (session.hasErrors()) return;
		// Nothing happens while there are errors. Otherwise the screen is left first, and any
		// edits are saved afterwards.
		leave(parent);
		if (session.modifiedCount() > 0) session.saveAndNotify();
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// Ctrl+F moves focus to the search box. Ctrl+S is consumed even when saveHere has nothing
		// to do.
		if (event.hasControlDownWithQuirk() && event.key() == KEY_F && search != null) {
			setFocused(search);
			return true;
		}
		if (event.hasControlDownWithQuirk() && event.key() == KEY_S) {
			saveHere();
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// The ribbon is drawn over the base panels, and the body panel under the list. The 2 px
		// strip at the top of the body takes the tab's color, or the accent color while searching.
		super.extractPanels(graphics, mouseX, mouseY, partialTick);
		extractRibbon(graphics, mouseX, mouseY);
		ConfigStyle.panel(graphics, frameLeft(), bodyTop(), frameWidth(), bodyBottom() - bodyTop());
		Tab tab = tabs.get(selectedTab);
		graphics.fill(frameLeft() + 1, bodyTop(), frameLeft() + frameWidth() - 1, bodyTop() + 2,
				ConfigStyle.withAlpha(query.isBlank() ? tab.color : ConfigStyle.accent(), 0xD0));

		// The title may use only the space left of the search icon, and never less than 40 px.
		int titleRight = search != null ? search.getX() - 18 : width;
		extractTitle(graphics, title, Math.max(40, titleRight - frameLeft() - 40), (g, x, y, h) -> {
			ConfigIcons.SLIDERS.draw(g, x, y, h, ConfigStyle.accent());
			return true;
		});
		if (search != null) {
			ConfigIcons.SEARCH.draw(graphics, search.getX() - 14, search.getY() + 4,
					search.isFocused() ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
		}

		// The status line uses the first message that applies: errors, unsaved edits, no search
		// results, the More page, a count of changed values, and otherwise all at defaults. For
		// example, a Quick page showing 8 values, 2 of them off their defaults, with no edits,
		// reads "8 settings · 2 changed from their defaults".
		int errors = session.errors().size();
		int modified = session.modifiedCount();
		long changed = shown.stream().filter(value -> !session.isDefault(value)).count();
		Component status = errors > 0 ? Component.translatableWithFallback("glazedmenu.status.errors", "%s invalid", errors)
				: modified > 0 ? Component.translatableWithFallback("glazedmenu.status.modified", "%s unsaved", modified)
				: shown.isEmpty() && !query.isBlank() ? Component.translatableWithFallback("glazedmenu.no_results", "No settings match")
				: shown.isEmpty() ? Component.translatableWithFallback("glazedmenu.options.status.more",
						"The screens that go with the options")
				: changed > 0 ? Component.translatableWithFallback("glazedmenu.options.status.changed",
						"%s settings \u00b7 %s changed from their defaults", shown.size(), changed)
				: Component.translatableWithFallback("glazedmenu.options.status",
						"%s settings \u00b7 all at their defaults", shown.size());
		int textX = frameLeft() + 10;
		// The status text ends 8 px before the reset button.
		int textWidth = (resetButton != null ? resetButton.getX() - 8 : width) - textX;
		ConfigStyle.text(graphics, font, status, textX, bottomBarY() + 10, textWidth,
				errors > 0 ? ConfigStyle.colors().error()
						: modified > 0 ? ConfigStyle.colors().modified() : ConfigStyle.colors().textMuted());
	}

	// Closing.

	@Override
	protected @Nullable Screen parentScreen() {
		return parent;
	}

	@Override
	public void onClose() {
		// With no edits and no errors, the screen closes straight to the parent. Otherwise a
		// ConfirmPopup opens over this screen: Discard goes to the parent, and the other answer
		// comes back here.
		if (session.modifiedCount() == 0 && !session.hasErrors()) {
			leave(parent);
			return;
		}
		minecraft.gui.setScreen(new ConfirmPopup(this, theme,
				Component.translatableWithFallback("glazedmenu.discard.title", "Discard changes?"),
				Component.translatableWithFallback("glazedmenu.discard.message", "%s unsaved changes will be lost.",
						session.modifiedCount()),
				Component.translatableWithFallback("glazedmenu.discard.yes", "Discard"), true,
				discard -> minecraft.gui.setScreen(discard ? parent : this)));
	}

	/** Coming back sees anything that changed underneath while the screen was away. */
	@Override
	public void added() {
		// This also runs when the screen returns from a linked screen. The session re-reads the
		// config first, so that the rebuilt editors show the values as they now are.
		super.added();
		session.onConfigChanged();
		rebuildCards(true);
	}

	/** A block of lines on the page, with an optional title. */
	private record Card(@Nullable Component title, int color, List<Line> lines) {
		int height() {
			// A link line counts as 30 px and a value line as 24. An untitled card with a single
			// link is therefore 14 + 30 = 44 tall.
			int linesHeight = lines.stream().mapToInt(line -> line.link != null ? LINK_HEIGHT : LINE_HEIGHT).sum();
			return CARD_TITLE + (title != null ? CARD_TITLE : 0) + linesHeight;
		}
	}

	/** One row: an option with its editor, or a link to another screen. */
	private record Line(@Nullable ConfigValue<?> value, @Nullable ValueEditor editor, @Nullable Link link) {
	}

	/** A banner that opens another screen. */
	private record Link(ConfigIcons.Icon icon, Component title, Component note,
						java.util.function.UnaryOperator<Screen> open) {
	}

	/** The page's cards, in two columns when there is the width for it. */
	private final class Cards extends ContainerObjectSelectionList<Board> {

		/**
		 * The 40 passed to the superclass is only a default item height. setCards adds the board
		 * with its own height.
		 */
		Cards(Minecraft minecraft, int width, int height, int y) {
			super(minecraft, width, height, y, 40);
		}

		@Override
		public int getRowWidth() {
			// 14 px are kept back from the list width, leaving room for the scrollbar.
			return width - 14;
		}

		int columns() {
			// Two columns once the row is at least 330 px wide. For example, a 360 px frame gives
			// a 352 px list and a 338 px row, which makes 2 columns.
			return getRowWidth() >= 330 ? 2 : 1;
		}

		/**
		 * The whole page is a single entry as tall as the board, so the list scrolls it as one
		 * block.
		 */
		void setCards(List<Card> cards) {
			clearEntries();
			Board board = new Board(cards, columns());
			addEntry(board, board.height);
		}

		@Override
		protected void extractListBackground(GuiGraphicsExtractor graphics) {
		}

		@Override
		protected void extractListSeparators(GuiGraphicsExtractor graphics) {
		}

		@Override
		protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
			// A 3 px accent bar is drawn, and only when the content is taller than the list.
			if (!scrollable()) return;
			ConfigStyle.rect(graphics, scrollBarX(), scrollBarY(), 3, scrollerHeight(),
					ConfigStyle.withAlpha(ConfigStyle.accent(), 0xB0));
		}
	}

	/** The cards laid into columns, each into the shortest column so far. */
	private final class Board extends ContainerObjectSelectionList.Entry<Board> {

		private final List<Card> cards;
		private final int columns;
		/**
		 * column[i] is the column that card i goes into, and top[i] is its offset from the top of
		 * the board.
		 */
		private final int[] column, top;
		private final int height;
		/**
		 * Every editor widget on the page. They are returned as the entry's children, so that
		 * clicks, keys and narration reach them.
		 */
		private final List<AbstractWidget> editors = new ArrayList<>();

		Board(List<Card> cards, int columns) {
			this.cards = List.copyOf(cards);
			this.columns = columns;
			this.column = new int[cards.size()];
			this.top = new int[cards.size()];
			// filled tracks each column's height, and each card goes into the shortest column,
			// with ties going to the leftmost. For example, heights of 100, 44 and 44 in two
			// columns give card 0 column 0 at 3, card 1 column 1 at 3, and card 2 column 1 at 53,
			// because 50 is less than 106.
			int[] filled = new int[columns];
			for (int i = 0; i < cards.size(); i++) {
				int into = 0;
				for (int c = 1; c < columns; c++) if (filled[c] < filled[into]) into = c;
				column[i] = into;
				top[i] = filled[into] + CARD_GAP / 2;
				filled[into] += cards.get(i).height() + CARD_GAP;
				for (Line line : cards.get(i).lines) if (line.editor != null) editors.add(line.editor.widget());
			}
			int tallest = 0;
			for (int value : filled) tallest = Math.max(tallest, value);
			// Even with no cards, the board keeps a height of at least 20.
			this.height = Math.max(tallest, 20);
		}

		private int cardWidth() {
			// For example, a 338 px row with 2 columns gives cards (338 - 6) / 2 = 166 px wide.
			return (getWidth() - CARD_GAP * (columns - 1)) / columns;
		}

		private int cardX(int index) {
			return getX() + column[index] * (cardWidth() + CARD_GAP);
		}

		@Override
		public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
			GameOptionsScreen screen = GameOptionsScreen.this;
			Font font = screen.font;
			int width = cardWidth();
			for (int i = 0; i < cards.size(); i++) {
				Card card = cards.get(i);
				int x = cardX(i), y = getY() + top[i], height = card.height();
				// A card wholly outside the list is not drawn; only its editors are moved along.
				ContainerObjectSelectionList<?> list = screen.cards;
				// A card more than 8 px outside the list is skipped, but its editors are still
				// moved so that their hit areas follow the scroll.
				if (list != null && (y + height + 8 <= list.getY() || y - 8 >= list.getBottom())) {
					placeEditors(card, x, y, width);
					continue;
				}
				boolean over = hovered && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
				// Only a card whose one line is a link is treated as a clickable banner: it
				// brightens on hover, and Board's mouseClicked opens it.
				boolean linkCard = card.lines.size() == 1 && card.lines.getFirst().link != null;
				ConfigStyle.rect(graphics, x, y, width, height,
						ConfigStyle.mix(ConfigStyle.colors().button(), card.color, linkCard && over ? 0.20f : 0.07f));
				ConfigStyle.outline(graphics, x, y, width, height,
						ConfigStyle.withAlpha(card.color, linkCard && over ? 0xE0 : 0x55));
				graphics.fill(x + 1, y + 1, x + width - 1, y + 3, ConfigStyle.withAlpha(card.color, 0xC0));

				// Lines start half of CARD_TITLE below the card's top, plus one more CARD_TITLE
				// when the card has a title.
				int line = y + CARD_TITLE / 2;
				if (card.title != null) {
					ConfigStyle.text(graphics, font, card.title.copy().withStyle(ChatFormatting.BOLD),
							x + CARD_PADDING + 2, line + 2, width - CARD_PADDING * 2 - 4,
							ConfigStyle.mix(card.color, ConfigStyle.colors().text(), 0.45f));
					line += CARD_TITLE;
				}
				for (Line row : card.lines) {
					if (row.link != null) {
						Link target = row.link;
						// The icon frame is a 24 px square, centered in the 30 px link line with
						// (30 - 24) / 2 = 3 px above it.
						int icon = LINE_HEIGHT;
						ConfigStyle.iconFrame(graphics, x + CARD_PADDING, line + (LINK_HEIGHT - icon) / 2,
								icon, icon, ConfigStyle.withAlpha(card.color, over ? 0xFF : 0xD0));
						target.icon.draw(graphics, x + CARD_PADDING + 4, line + (LINK_HEIGHT - icon) / 2 + 4,
								icon - 8, ConfigStyle.readableOn(card.color));
						int textX = x + CARD_PADDING + icon + 8;
						// The text ends before the chevron drawn at the right edge of the card.
						int textWidth = x + width - CARD_PADDING - 8 - 3 - textX;
						ConfigStyle.text(graphics, font, target.title.copy().withStyle(ChatFormatting.BOLD),
								textX, line + 5, textWidth, ConfigStyle.colors().text());
						ConfigStyle.text(graphics, font, target.note, textX, line + 16, textWidth,
								ConfigStyle.colors().textDim());
						ConfigIcons.CHEVRON.draw(graphics, x + width - CARD_PADDING - 8, line + 10,
								over ? card.color : ConfigStyle.colors().textMuted());
						line += LINK_HEIGHT;
						continue;
					}
					ConfigValue<?> value = row.value;
					AbstractWidget widget = row.editor.widget();
					// changed means the value is off its default, and the label is then
					// half-tinted. modified means it was edited this session, which adds the side
					// bar and a full tint.
					boolean changed = !screen.session.isDefault(value);
					boolean modified = screen.session.isModified(value);
					boolean hoveredLine = over && mouseY >= line && mouseY < line + LINE_HEIGHT;
					if (hoveredLine) {
						ConfigStyle.rect(graphics, x + 2, line, width - 4, LINE_HEIGHT, ConfigStyle.colors().rowHover());
					}
					if (modified) {
						ConfigStyle.rect(graphics, x + 2, line + 4, 2, LINE_HEIGHT - 8, ConfigStyle.colors().modified());
					}
					// The editor is right-aligned inside the card padding and centered in the
					// line. A 20 px widget sits 2 px down in a 24 px line.
					widget.setPosition(x + width - CARD_PADDING - widget.getWidth(),
							line + (LINE_HEIGHT - widget.getHeight()) / 2);
					// Editable and active are re-read from the session every frame, so an editor
					// follows edits made to other values.
					row.editor.setActive(screen.session.isEditable(value) && screen.session.isActive(value));
					widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
					// The label is cut to fit the space left of the editor.
					int labelWidth = widget.getX() - x - CARD_PADDING - 8;
					ConfigStyle.text(graphics, font, value.displayName(), x + CARD_PADDING + 2, line + 8, labelWidth,
							modified ? ConfigStyle.colors().modified()
									: changed ? ConfigStyle.mix(ConfigStyle.colors().modified(), ConfigStyle.colors().text(), 0.5f)
									: ConfigStyle.colors().text());
					// The tooltip appears only over the label side of the line, not over the
					// editor. Each part is wrapped at 220 px.
					if (hoveredLine && mouseX < widget.getX()) {
						List<Component> tip = new ArrayList<>();
						tip.add(value.displayName().copy().withStyle(ChatFormatting.BOLD));
						value.type().describe().forEach(part -> tip.add(part.copy().withStyle(ChatFormatting.GRAY)));
						tip.add(defaultOf(value).withStyle(ChatFormatting.GRAY));
						graphics.setTooltipForNextFrame(font, tip.stream()
								.flatMap(part -> font.split(part, 220).stream()).toList(), mouseX, mouseY);
					}
					line += LINE_HEIGHT;
				}
				// The theme's effects on the card.
				net.lannetra.glazedmenu.internal.style.ThemeEffects.widget(graphics,
						net.lannetra.glazedmenu.api.theme.ConfigEffect.WidgetKind.CARD,
						x, y, width, height, over, false, true);
			}
		}

		/** Moves a card's editors along with it while the card itself is not drawn. */
		private void placeEditors(Card card, int x, int y, int width) {
			// This must follow the same layout arithmetic as extractContent. Otherwise editors
			// would jump when their card moves in or out of view.
			int line = y + CARD_TITLE / 2 + (card.title != null ? CARD_TITLE : 0);
			for (Line row : card.lines) {
				if (row.link != null) {
					line += LINK_HEIGHT;
					continue;
				}
				AbstractWidget widget = row.editor.widget();
				widget.setPosition(x + width - CARD_PADDING - widget.getWidth(),
						line + (LINE_HEIGHT - widget.getHeight()) / 2);
				line += LINE_HEIGHT;
			}
		}

		@Override
		public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
			// The editors get the click first. After that, only link cards are hit-tested, each
			// against its whole rectangle.
			if (super.mouseClicked(event, doubleClick)) return true;
			int width = cardWidth();
			for (int i = 0; i < cards.size(); i++) {
				Card card = cards.get(i);
				if (card.lines.size() != 1 || card.lines.getFirst().link == null) continue;
				int x = cardX(i), y = getY() + top[i];
				if (event.x() >= x && event.x() < x + width && event.y() >= y && event.y() < y + card.height()) {
					minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1));
					// The link is given this screen as the parent of the screen it opens, and
					// leave shows the result.
					leave(card.lines.getFirst().link.open.apply(GameOptionsScreen.this));
					return true;
				}
			}
			return false;
		}

		@Override
		public List<? extends GuiEventListener> children() {
			// The same editors list is returned here and by narratables, so input and narration
			// see the same widgets.
			return editors;
		}

		@Override
		public List<? extends NarratableEntry> narratables() {
			return editors;
		}
	}

	/**
	 * The default is formatted by the value's own type, the same way its current value is shown.
	 */
	private static <T> MutableComponent defaultOf(ConfigValue<T> value) {
		return Component.translatableWithFallback("glazedmenu.info.default", "Default: %s",
				value.type().format(value.getDefault()));
	}
}
