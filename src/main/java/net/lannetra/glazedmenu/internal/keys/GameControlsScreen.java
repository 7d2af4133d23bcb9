/*
 * Shows the game's key bindings as a clickable map of keyboard or mouse caps, with a list below of
 * what the picked key drives and a panel of the game's control options taken from a config edit
 * session. init rereads every binding into a key-to-bindings index and a conflict table, lays out
 * the caps from those, then fills both lower lists; drawing and clicks only read that state.
 * Rebinding is a small state machine: a row's Rebind button sets the binding being captured, and
 * the next key press, map click or modifier release finishes it through the platform. Each change
 * marks the screen dirty, and the next tick rebuilds every widget so the index, map and lists
 * agree again.
 */
package net.lannetra.glazedmenu.internal.keys;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigGroup;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.lannetra.glazedmenu.internal.gui.ConfigEditSession;
import net.lannetra.glazedmenu.internal.gui.ConfigEntryList;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.source.ConfigSources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The game's own control settings, redesigned. The keyboard and mouse are drawn as the keys they
 * answer to: clicking a key shows everything bound to it, what conflicts with it, and lets that
 * binding be changed in place.
 *
 * <p>The right side is Glazedmenu's own copy of the <em>game's</em> option values, for the groups
 * that fit the selected device, so the common control settings can be changed without leaving.
 */
public final class GameControlsScreen extends StyledScreen {

	/**
	 * The main keyboard as rows of {@code {GLFW key, width in key-widths}}. The values are the GLFW
	 * codes themselves, so every key resolves to a real {@link InputConstants.Key}.
	 */
	private static final float[][][] KEYBOARD = {
			{{256, 1.154F}, {290, 1.154F}, {291, 1.154F}, {292, 1.154F}, {293, 1.154F}, {294, 1.154F}, {295, 1.154F}, {296, 1.154F}, {297, 1.154F}, {298, 1.154F}, {299, 1.154F}, {300, 1.154F}, {301, 1.152F}},
			{{96, 1.0F}, {49, 1.0F}, {50, 1.0F}, {51, 1.0F}, {52, 1.0F}, {53, 1.0F}, {54, 1.0F}, {55, 1.0F}, {56, 1.0F}, {57, 1.0F}, {48, 1.0F}, {45, 1.0F}, {61, 1.0F}, {259, 2.0F}},
			{{258, 1.5F}, {81, 1.0F}, {87, 1.0F}, {69, 1.0F}, {82, 1.0F}, {84, 1.0F}, {89, 1.0F}, {85, 1.0F}, {73, 1.0F}, {79, 1.0F}, {80, 1.0F}, {91, 1.0F}, {93, 1.0F}, {92, 1.5F}},
			{{280, 1.75F}, {65, 1.0F}, {83, 1.0F}, {68, 1.0F}, {70, 1.0F}, {71, 1.0F}, {72, 1.0F}, {74, 1.0F}, {75, 1.0F}, {76, 1.0F}, {59, 1.0F}, {39, 1.0F}, {257, 2.25F}},
			{{340, 2.25F}, {90, 1.0F}, {88, 1.0F}, {67, 1.0F}, {86, 1.0F}, {66, 1.0F}, {78, 1.0F}, {77, 1.0F}, {44, 1.0F}, {46, 1.0F}, {47, 1.0F}, {344, 2.75F}},
			{{341, 1.5F}, {342, 1.5F}, {32, 6.0F}, {346, 1.5F}, {345, 1.5F}, {263, 0.75F}, {265, 0.75F}, {264, 0.75F}, {262, 0.75F}}};

	/** Short labels for the keys whose full names are too long to fit a key cap. */
	private static final Map<Integer, String> SHORT = Map.<Integer, String>ofEntries(
			Map.entry(GLFW.GLFW_KEY_ESCAPE, "Esc"), Map.entry(GLFW.GLFW_KEY_BACKSPACE, "Bksp"),
			Map.entry(GLFW.GLFW_KEY_TAB, "Tab"), Map.entry(GLFW.GLFW_KEY_CAPS_LOCK, "Caps"),
			Map.entry(GLFW.GLFW_KEY_ENTER, "Enter"), Map.entry(GLFW.GLFW_KEY_LEFT_SHIFT, "Shift"),
			Map.entry(GLFW.GLFW_KEY_RIGHT_SHIFT, "Shift"), Map.entry(GLFW.GLFW_KEY_LEFT_CONTROL, "Ctrl"),
			Map.entry(GLFW.GLFW_KEY_RIGHT_CONTROL, "Ctrl"), Map.entry(GLFW.GLFW_KEY_LEFT_ALT, "Alt"),
			Map.entry(GLFW.GLFW_KEY_RIGHT_ALT, "Alt"), Map.entry(GLFW.GLFW_KEY_SPACE, "Space"),
			Map.entry(GLFW.GLFW_KEY_LEFT, "\u2190"), Map.entry(GLFW.GLFW_KEY_UP, "\u2191"),
			Map.entry(GLFW.GLFW_KEY_DOWN, "\u2193"), Map.entry(GLFW.GLFW_KEY_RIGHT, "\u2192"));

	/**
	 * Pixels left empty to the right of and below each cap; cap widths subtract it and row steps
	 * add it, so neighbouring caps never touch or overlap.
	 */
	private static final int KEY_GAP = 2;

	/**
	 * One drawn key on the map, in screen pixels, holding the input it stands for and the text
	 * printed on it.
	 */
	private record Cap(InputConstants.Key key, int x, int y, int width, int height, String label) {
		boolean contains(double mouseX, double mouseY) {
			// Half-open bounds: the right and bottom edges belong to the gap, not the cap.
			return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
		}
	}

	private final @Nullable Screen parent;
	private final Options options;
	/**
	 * A snapshot of every game binding, sorted once in the constructor and reused by every rebuild
	 * and by the status line.
	 */
	private final List<KeyMapping> mappings;
	/**
	 * Edit session on the game's options config, or null when no config named options is found;
	 * the settings panel then shows a notice instead of values.
	 */
	private final @Nullable ConfigEditSession session;

	/**
	 * Index from each bound key to the bindings that use it, rebuilt by readKeys; unbound bindings
	 * never appear here.
	 */
	private final Map<InputConstants.Key, List<KeyMapping>> byKey = new HashMap<>();
	/**
	 * Each binding that shares its key with others, mapped to those others; a pair where both
	 * still hold their defaults is left out.
	 */
	private final Map<KeyMapping, List<KeyMapping>> conflicts = new HashMap<>();

	/**
	 * Caps of the current device, rebuilt by layoutCaps; drawing and hit tests walk this list in
	 * order.
	 */
	private final List<Cap> caps = new ArrayList<>();
	/** {@code true} for the mouse's own buttons, {@code false} for the keyboard. */
	private boolean mouseView;
	/**
	 * Key whose bindings fill the lower left list; UNKNOWN means nothing is picked and the list
	 * shows the conflicts instead.
	 */
	private InputConstants.Key picked = InputConstants.UNKNOWN;
	/** The binding being changed, between a click on it and the key that replaces it. */
	private @Nullable KeyMapping capturing;
	/**
	 * First modifier pressed during a capture, kept until another key arrives or a key is
	 * released; UNKNOWN when none is held.
	 */
	private InputConstants.Key heldModifier = InputConstants.UNKNOWN;

	/**
	 * Set by keysChanged and added; the next tick clears it and rebuilds the widgets.
	 */
	private boolean dirty;
	/**
	 * Top of the map panel and its height from layoutCaps; the lower panels start 6 pixels below
	 * their sum, both in init and in extractPanels.
	 */
	private int mapTop;
	private int mapHeight;
	/**
	 * Created in init, so both are null before the first init, which fillBinds and fillSettings
	 * check for.
	 */
	private @Nullable Rows binds;
	private @Nullable ConfigEntryList settings;

	public GameControlsScreen(@Nullable Screen parent, Options options) {
		super(Component.translatable("controls.title"), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
		this.parent = parent;
		this.options = options;

		// Sorting a clone leaves the game's own array in its order; the sort follows KeyMapping's
		// natural ordering.
		KeyMapping[] sorted = options.keyMappings.clone();
		Arrays.sort(sorted);
		this.mappings = List.of(sorted);

		// Takes the first config named options registered under the minecraft id; finding none
		// leaves the session null.
		Config config = ConfigSources.forMod("minecraft").stream()
				.filter(found -> found.name().equals("options")).findFirst().orElse(null);
		this.session = config != null ? new ConfigEditSession(config) : null;
	}

	/**
	 * Parses the binding's saved string back into an input; a string that fails to parse maps to
	 * UNKNOWN instead of throwing out of readKeys.
	 */
	private static InputConstants.Key keyOf(KeyMapping mapping) {
		try {
			return InputConstants.getKey(mapping.saveString());
		} catch (RuntimeException ignored) {
			return InputConstants.UNKNOWN;
		}
	}

	private static Component name(KeyMapping mapping) {
		return Component.translatable(mapping.getName());
	}

	// --------------------------------------------------------------- Layout

	@Override
	protected void init() {
		// Right edge for the view switches, leaving room at the frame's end for the mode toggle;
		// view returns the next right edge, so the switches are placed right to left: List, Mouse,
		// then Keyboard.
		int x = this.frameLeft() + this.frameWidth() - 6 - FlatButton.HEIGHT - 10;
		this.addModeToggleAtEnd(6);
		// List leaves for the plain bindings list, passing this screen as its parent.
		x = this.view(Component.translatableWithFallback("glazedmenu.controls.view.list", "List"), x, false, () -> this.leave(new GlazedKeysScreen(this, this.options)));
		x = this.view(Component.translatableWithFallback("glazedmenu.controls.view.mouse", "Mouse"), x, this.mouseView, () -> this.setView(true));
		this.view(Component.translatableWithFallback("glazedmenu.controls.view.keyboard", "Keyboard"), x, !this.mouseView, () -> this.setView(false));

		// Must run before layoutCaps, which reads byKey to find bound keys the grid does not show,
		// and before fillBinds.
		this.readKeys();

		int bodyTop = this.bodyTop();
		int bodyHeight = this.bodyBottom() - bodyTop;
		this.mapTop = bodyTop;
		this.layoutCaps(bodyHeight);

		// The lower panels sit 6 pixels under the map and keep at least 30 pixels even when the
		// map fills the body; each is half the frame width after a 6 pixel gutter.
		int lowerTop = bodyTop + this.mapHeight + 6;
		int lowerHeight = Math.max(30, this.bodyBottom() - lowerTop);
		int half = (this.frameWidth() - 6) / 2;
		// Lists start 16 pixels into their panel so the title drawn at lowerTop + 6 stays clear,
		// and are 20 pixels shorter to match; the next call sets the x the constructor does not
		// take.
		this.binds = this.addRenderableWidget(new Rows(this.minecraft, half - 8, lowerHeight - 20, lowerTop + 16));
		this.binds.updateSizeAndPosition(half - 8, lowerHeight - 20, this.frameLeft() + 4, lowerTop + 16);
		this.settings = this.addRenderableWidget(new ConfigEntryList(this.minecraft, half - 8, lowerHeight - 20, lowerTop + 16));
		// The right list starts past the left panel and the gutter at half + 6, then 4 pixels in.
		this.settings.updateSizeAndPosition(half - 8, lowerHeight - 20, this.frameLeft() + half + 6 + 4, lowerTop + 16);

		FlatButton done = this.addRenderableWidget(FlatButton.of(CommonComponents.GUI_DONE, 84, button -> this.onClose())
				.style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
		done.setPosition(this.frameLeft() + this.frameWidth() - 4 - 84, this.barWidgetY(this.bottomBarY()));

		// Filled last, once both lists exist and byKey and picked are current.
		this.fillBinds();
		this.fillSettings();
	}

	/**
	 * Adds a view switch ending at right and returns the right edge for the next one, 4 pixels to
	 * its left; for example right 300 and a label 40 wide give a 54 wide button from 246 to 300
	 * and return 242.
	 */
	private int view(Component name, int right, boolean chosen, Runnable press) {
		int width = this.font.width(name) + 14;
		FlatButton button = this.addRenderableWidget(FlatButton.of(name, width, pressed -> press.run())
				.style(chosen ? FlatButton.Style.PRIMARY : FlatButton.Style.NORMAL));
		button.setHeight(18);
		button.setPosition(right - width, this.topBarY() + 5);
		return right - width - 4;
	}

	/**
	 * Switching device drops the pick and any capture, which refer to keys of the old map, then
	 * rebuilds so init lays out the new caps; picking the current view does nothing.
	 */
	private void setView(boolean mouse) {
		if (this.mouseView == mouse) return;
		this.mouseView = mouse;
		this.picked = InputConstants.UNKNOWN;
		this.capturing = null;
		this.rebuildWidgets();
	}

	@Override
	protected void repositionElements() {
		// A resize reruns init in full, so caps and lists are laid out for the new frame.
		this.rebuildWidgets();
	}

	// ------------------------------------------------------------ Key data

	private void readKeys() {
		// Both tables are cleared first because init calls this on every rebuild.
		this.byKey.clear();
		this.conflicts.clear();
		for (KeyMapping mapping : this.mappings) {
			if (mapping.isUnbound()) continue;
			this.byKey.computeIfAbsent(keyOf(mapping), key -> new ArrayList<>()).add(mapping);
			// Compares each binding with every other, so work grows with the square of the binding
			// count; two bindings both at their defaults are not reported, while a default and a
			// changed one are.
			List<KeyMapping> same = this.mappings.stream()
					.filter(other -> other != mapping && mapping.same(other) && (!mapping.isDefault() || !other.isDefault()))
					.toList();
			// Only bindings with at least one clash get an entry, so conflicts.size() counts
			// clashing bindings, not keys.
			if (!same.isEmpty()) this.conflicts.put(mapping, same);
		}
	}

	/** Lays out the chosen device's keys, as the real keyboard's grid, or one row for the mouse. */
	private void layoutCaps(int bodyHeight) {
		this.caps.clear();
		// Whatever the game can bind on this device but the grid does not name.
		Map<InputConstants.Key, String> extra = new LinkedHashMap<>();
		// Only inputs of this type count as on this device, both for the grid and for the extra
		// row.
		InputConstants.Type type = this.mouseView ? InputConstants.Type.MOUSE : InputConstants.Type.KEYSYM;

		List<float[][]> rows = new ArrayList<>();
		if (this.mouseView) {
			// Mouse buttons 0, 2, 1, 3 and 4 at three units each, so the row spans the same 15
			// units as every keyboard row.
			rows.add(new float[][] {{0, 3}, {2, 3}, {1, 3}, {3, 3}, {4, 3}});
		} else rows.addAll(Arrays.asList(KEYBOARD));

		Set<InputConstants.Key> placed = new HashSet<>();
		// Inputs the grid already draws; a bound input of this type outside this set goes to the
		// extra row, labelled with its display name.
		for (float[][] row : rows) for (float[] key : row) placed.add(type.getOrCreate((int) key[0]));
		for (InputConstants.Key key : this.byKey.keySet())
			if (key.getType() == type && !placed.contains(key)) extra.put(key, key.getDisplayName().getString());

		// One more row whenever something bound lies off the grid.
		int rowCount = rows.size() + (extra.isEmpty() ? 0 : 1);
		// Every row sums to 15 units, so a unit is the frame width less 16 pixels of margin over
		// 15, but never more than 42 pixels.
		float unit = Math.min((this.frameWidth() - 16) / 15f, 42F);
		// Size caps to the room so the whole map stays visible, without a scrollbar.
		int keyHeight = this.mouseView ? 22 : Math.clamp((int) ((bodyHeight * 0.56F - KEY_GAP * 6) / 7F), 11, Math.max(20, Math.round(unit * 0.8F)));
		// Centres the 15 unit map inside the frame.
		int left = this.frameLeft() + (this.frameWidth() - Math.round(unit * 15)) / 2;

		int y = this.mapTop + 6;
		for (float[][] row : rows) {
			// Position stays a float and each edge is rounded on its own, so rounding never builds
			// up along a row and all rows end at the same pixel.
			float x = left;
			for (float[] key : row) {
				InputConstants.Key input = type.getOrCreate((int) key[0]);
				int start = Math.round(x);
				int end = Math.round(x + key[1] * unit);
				// Short labels apply to keyboard caps only; every other cap shows the input's
				// display name.
				String label = !this.mouseView && SHORT.containsKey((int) key[0]) ? SHORT.get((int) key[0]) : input.getDisplayName().getString();
				this.caps.add(new Cap(input, start, y, end - start - KEY_GAP, keyHeight, label));
				x += key[1] * unit;
			}
			y += keyHeight + KEY_GAP;
		}

		if (!extra.isEmpty()) {
			int x = left;
			for (Map.Entry<InputConstants.Key, String> entry : extra.entrySet()) {
				// Each extra cap is at least one unit wide and widens to its label plus 8 pixels.
				int width = Math.max(Math.round(unit), this.font.width(entry.getValue()) + 8);
				// The first extra that would pass the 15 unit edge ends the row, and no later
				// extra is drawn.
				if (x + width > left + Math.round(unit * 15)) break;
				this.caps.add(new Cap(entry.getKey(), x, y, width - KEY_GAP, keyHeight, entry.getValue()));
				x += width;
			}
		}
		// All rows plus 6 pixels above the first and 4 below the last.
		this.mapHeight = rowCount * (keyHeight + KEY_GAP) + 10;
	}

	/** Draws a key's label, squeezed to the cap and shrunk to the largest size that reads. */
	private void extractCapLabel(GuiGraphicsExtractor graphics, Cap cap, int color) {
		int textWidth = this.font.width(cap.label);
		// An empty label draws nothing and avoids dividing by zero below.
		if (textWidth <= 0) return;
		// Largest scale up to 1 that fits the label in the cap width less 3 and the 8 pixel line
		// in the height less 2; a label 24 wide on a cap 20 wide and 22 high gives min(17 / 24, 20
		// / 8), about 0.71.
		float scale = Math.min(1, Math.min((cap.width - 3F) / textWidth, (cap.height - 2F) / 8F));
		if (scale >= 1F) {
			graphics.text(this.font, cap.label, cap.x + (cap.width - textWidth) / 2, cap.y + (cap.height - 8) / 2, color, false);
			return;
		}
		// Never shrinks below half size; past that the label is trimmed instead.
		scale = Math.max(0.5F, scale);
		graphics.pose().pushMatrix();
		// The pose is centred on the cap, so text is placed by offsets from the centre, with 4
		// being half the 8 pixel line.
		graphics.pose().translate(cap.x + cap.width / 2F, cap.y + cap.height / 2F);
		graphics.pose().scale(scale, scale);
		// Width available in scaled units; at 0.71 the 17 free pixels give room for 24, so the
		// example label fits untrimmed.
		int room = Math.round((cap.width - 3) / scale);
		if (textWidth <= room) graphics.text(this.font, cap.label, -textWidth / 2, -4, color, false);
		else ConfigStyle.centeredText(graphics, this.font, Component.literal(cap.label), 0, -4, room, color);
		// Matches the push above; the unscaled path returns before pushing, so it needs no pop.
		graphics.pose().popMatrix();
	}

	private @Nullable Cap capAt(double mouseX, double mouseY) {
		// First match wins; caps never overlap, so at most one can match.
		for (Cap cap : this.caps) if (cap.contains(mouseX, mouseY)) return cap;
		return null;
	}

	// ---------------------------------------------------- The right panels

	private void fillBinds() {
		if (this.binds == null) return;
		List<Row> rows = new ArrayList<>();
		// With a key picked, lists its bindings; with none, every binding in any conflict, in the
		// conflict table's iteration order.
		List<KeyMapping> shown = this.picked != InputConstants.UNKNOWN
				? this.byKey.getOrDefault(this.picked, List.of()) : List.copyOf(this.conflicts.keySet());
		for (KeyMapping mapping : shown) rows.add(new BindRow(mapping));
		// An empty list gets one notice row, worded by whether a key is picked.
		if (rows.isEmpty()) rows.add(new Notice(this.picked != InputConstants.UNKNOWN
				? Component.translatableWithFallback("glazedmenu.controls.none.key", "Nothing is bound to this key")
				: Component.translatableWithFallback("glazedmenu.controls.none", "Pick a key to see what's bound to it")));
		this.binds.setRows(rows);
	}

	private void fillSettings() {
		if (this.settings == null) return;
		List<ConfigEntryList.Entry> entries = new ArrayList<>();
		// Reads the mouse or controls group of the options config for the current device; no
		// session, or a child that is not a group, leaves the list to the notice below.
		if (this.session != null && this.session.config().root().child(this.mouseView ? "mouse" : "controls") instanceof ConfigGroup group) {
			// Value editors take two fifths of the row width, kept between 70 and 130 pixels.
			int editorWidth = Math.clamp(this.settings.getRowWidth() * 2 / 5, 70, 130);
			for (ConfigValue<?> value : group.values().filter(this.session::isVisible).toList())
				entries.add(new ConfigEntryList.ValueEntry(this.session, value, value.displayName(), editorWidth));
		}
		if (entries.isEmpty()) entries.add(new ConfigEntryList.InfoEntry(
				Component.translatableWithFallback("glazedmenu.controls.settings.none", "List the game's options (Glazed Menu's settings) to change these here"),
				ConfigStyle.colors().textDim(), ConfigIcons.LOCK));
		this.settings.setEntries(entries);
	}

	// ------------------------------------------------------------ Interaction

	@Override
	public void tick() {
		super.tick();
		// Rebuilds at most once per tick however many changes arrived, outside the input handlers
		// that made them.
		if (this.dirty) {
			this.dirty = false;
			// The rebuild creates a new bindings list, so its scroll offset is carried over by
			// hand; the settings list's is not.
			double scroll = this.binds != null ? this.binds.scrollAmount() : 0;
			this.rebuildWidgets();
			if (this.binds != null) this.binds.setScrollAmount(scroll);
		}
	}

	private void keysChanged() {
		// Refreshes the game's key lookup after a binding changes, then schedules the rebuild.
		KeyMapping.resetMapping();
		this.dirty = true;
	}

	private void bind(InputConstants.Key modifier, InputConstants.Key key) {
		if (this.capturing == null) return;
		// The platform applies the key with the held modifier; Escape passes UNKNOWN as both.
		GlazedPlatform.get().bindKey(this.capturing, modifier, key);
		this.capturing = null;
		this.heldModifier = InputConstants.UNKNOWN;
		// The new key becomes the pick only when it belongs to the device shown, so the list then
		// shows it; a mouse button bound from the keyboard view leaves the pick as it was.
		if (key != InputConstants.UNKNOWN && key.getType() == (this.mouseView ? InputConstants.Type.MOUSE : InputConstants.Type.KEYSYM))
			this.picked = key;
		this.keysChanged();
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Looked up before the capture check, since a capture can take the clicked cap's key.
		Cap cap = this.capAt(event.x(), event.y());
		if (this.capturing != null) {
			// Clicking a key while capturing binds it; clicking elsewhere binds the mouse button used.
			this.bind(this.heldModifier, cap != null ? cap.key : InputConstants.Type.MOUSE.getOrCreate(event.button()));
			// The click is consumed here, so no widget, Rebind buttons included, receives it.
			return true;
		}
		if (cap != null) {
			this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
			// Clicking the picked cap again clears the pick; clicking another moves it.
			this.picked = cap.key.equals(this.picked) ? InputConstants.UNKNOWN : cap.key;
			// Only the bindings list needs refilling; the map redraws from picked every frame.
			this.fillBinds();
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		if (this.capturing != null) {
			// Escape unbinds; the first modifier pressed is held back, so a modifier then K binds
			// K with it; any other key, a second modifier included, finishes the capture with
			// whatever modifier is held.
			InputConstants.Key key = InputConstants.getKey(event);
			if (event.isEscape()) this.bind(InputConstants.UNKNOWN, InputConstants.UNKNOWN);
			else if (GlazedPlatform.get().isKeyModifier(key) && this.heldModifier == InputConstants.UNKNOWN) this.heldModifier = key;
			else this.bind(this.heldModifier, key);
			// Every key is consumed during a capture, so Escape cannot also close the screen.
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean keyReleased(KeyEvent event) {
		// Any key release counts while a modifier is held, not only the modifier's own.
		if (this.capturing != null && this.heldModifier != InputConstants.UNKNOWN) {
			// Releasing a held modifier before any other key binds the modifier on its own.
			this.bind(InputConstants.UNKNOWN, this.heldModifier);
			return true;
		}
		return super.keyReleased(event);
	}

	// ---------------------------------------------------------------- Drawing

	@Override
	protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractPanels(graphics, mouseX, mouseY, partialTick);

		// The map panel, with the brand strip along its top.
		ConfigStyle.panel(graphics, this.frameLeft(), this.mapTop, this.frameWidth(), this.mapHeight);
		GlazedBrand.fill(graphics, this.frameLeft() + 1, this.mapTop, this.frameWidth() - 2, 2, 208);
		this.extractTitle(graphics, this.title, this.frameWidth() / 3, (g, x, y, size) -> {
			ConfigIcons.KEYBOARD.draw(g, x, y, size, ConfigStyle.accent());
			return true;
		});

		Cap hovered = this.capAt(mouseX, mouseY);
		int accent = ConfigStyle.accent();
		for (Cap cap : this.caps) {
			List<KeyMapping> bound = this.byKey.getOrDefault(cap.key, List.of());
			// A cap counts as conflicting when any binding on its key is in the conflict table.
			boolean conflict = bound.stream().anyMatch(this.conflicts::containsKey);
			boolean chosen = cap.key.equals(this.picked);

			int tint = conflict ? ConfigStyle.colors().error() : accent;
			// Picked caps fill with the full tint, bound ones with the button colour blended
			// toward it, more strongly for conflicts, and free ones with the plain button colour.
			int fill = chosen ? tint : !bound.isEmpty()
					? ConfigStyle.mix(ConfigStyle.colors().button(), tint, conflict ? 0.45F : 0.32F) : ConfigStyle.colors().button();
			ConfigStyle.rect(graphics, cap.x, cap.y, cap.width, cap.height, fill);
			// Outline strongest under the cursor, fainter on bound caps, and the panel border on
			// free ones.
			ConfigStyle.outline(graphics, cap.x, cap.y, cap.width, cap.height, cap == hovered
					? ConfigStyle.withAlpha(tint, 224) : !bound.isEmpty() ? ConfigStyle.withAlpha(tint, 144) : ConfigStyle.colors().panelBorder());

			// The picked key reads on its tint; one with nothing bound is still drawn, just muted.
			int color = chosen ? ConfigStyle.readableOn(tint) : bound.isEmpty() ? ConfigStyle.colors().textMuted() : ConfigStyle.colors().text();
			this.extractCapLabel(graphics, cap, color);
		}

		// Everything bound to the key under the cursor, and what conflicts with it.
		if (hovered != null && this.capturing == null) {
			List<Component> tip = new ArrayList<>();
			tip.add(hovered.key.getDisplayName().copy().withStyle(ChatFormatting.BOLD));
			List<KeyMapping> bound = this.byKey.getOrDefault(hovered.key, List.of());
			if (bound.isEmpty()) tip.add(Component.translatableWithFallback("glazedmenu.controls.none.key", "Nothing is bound to this key").withStyle(ChatFormatting.GRAY));
			// Conflicting bindings are listed in red, the rest in grey.
			for (KeyMapping mapping : bound) tip.add(name(mapping).copy()
					.withStyle(this.conflicts.containsKey(mapping) ? ChatFormatting.RED : ChatFormatting.GRAY));
			graphics.setTooltipForNextFrame(this.font, tip.stream().map(Component::getVisualOrderText).toList(), mouseX, mouseY);
		}

		// The two panels below, with what the picked key controls on the left.
		int lowerTop = this.mapTop + this.mapHeight + 6;
		int lowerHeight = Math.max(30, this.bodyBottom() - lowerTop);
		int half = (this.frameWidth() - 6) / 2;
		int rightX = this.frameLeft() + half + 6;
		ConfigStyle.panel(graphics, this.frameLeft(), lowerTop, half, lowerHeight, false);
		ConfigStyle.panel(graphics, rightX, lowerTop, this.frameLeft() + this.frameWidth() - rightX, lowerHeight, false);

		// Matches what fillBinds lists: the picked key's binding count, or the number of
		// conflicting bindings when nothing is picked.
		int count = this.picked != InputConstants.UNKNOWN
				? this.byKey.getOrDefault(this.picked, List.of()).size() : this.conflicts.size();
		Component bindsTitle = this.picked != InputConstants.UNKNOWN
				? Component.translatableWithFallback("glazedmenu.controls.on_key", "On %s \u00b7 %s", this.picked.getDisplayName(), count)
				: Component.translatableWithFallback("glazedmenu.controls.conflicts", "In conflict \u00b7 %s", count);
		// Warn only when the listed bindings include a conflict.
		boolean warn = this.picked != InputConstants.UNKNOWN
				? this.byKey.getOrDefault(this.picked, List.of()).stream().anyMatch(this.conflicts::containsKey) : count > 0;
		ConfigStyle.text(graphics, this.font, bindsTitle.copy().withStyle(ChatFormatting.BOLD), this.frameLeft() + 10, lowerTop + 6, half - 20,
				warn ? ConfigStyle.colors().error() : accent);
		ConfigStyle.text(graphics, this.font, (this.mouseView ? Component.translatable("options.mouse_settings.title")
				: Component.translatableWithFallback("glazedmenu.controls.settings", "Control Settings")).copy().withStyle(ChatFormatting.BOLD),
				rightX + 10, lowerTop + 6, half - 20, ConfigStyle.colors().textDim());

		// The status line in the bottom bar, or the capture in progress.
		Component status = this.capturing != null
				? Component.translatableWithFallback("glazedmenu.controls.status.capturing", "Press a key for %s, or click one on the map \u00b7 Escape unbinds it", name(this.capturing))
				: this.conflicts.isEmpty()
				? Component.translatableWithFallback("glazedmenu.keys.status.count", "%s key binds", this.mappings.size())
				: Component.translatableWithFallback("glazedmenu.keys.status.conflicts", "%s key binds share a key", this.conflicts.size());
		// The status is the capture prompt, else the conflict count when any clash exists, else
		// the total of bindings; its width stops 110 pixels short so it clears the Done button.
		ConfigStyle.text(graphics, this.font, status, this.frameLeft() + 10, this.bottomBarY() + 10, this.frameWidth() - 110,
				this.capturing != null ? accent : this.conflicts.isEmpty() ? ConfigStyle.colors().textMuted() : ConfigStyle.colors().error());
	}

	@Override
	protected @Nullable Screen parentScreen() {
		return this.parent;
	}

	@Override
	public void onClose() {
		this.leave(this.parent);
	}

	@Override
	public void removed() {
		// Writes the options config only when something changed and no edited value has an error,
		// then saves the game's options on every removal.
		if (this.session != null && this.session.modifiedCount() > 0 && !this.session.hasErrors()) this.session.save();
		this.options.save();
		super.removed();
	}

	@Override
	public void added() {
		super.added();
		// Forces a rebuild on the first tick after the screen is shown, so bindings changed on
		// another screen, such as the list view, are reread.
		this.dirty = true;
	}

	// ------------------------------------------------------------------ Rows

	private static abstract class Row extends ContainerObjectSelectionList.Entry<Row> {
		/**
		 * Plain rows have no widgets to focus or narrate.
		 */
		@Override
		public List<? extends GuiEventListener> children() {
			return List.of();
		}

		@Override
		public List<? extends NarratableEntry> narratables() {
			return List.of();
		}
	}

	/** A binding in the list: name, category, and a rebind and a reset. */
	private final class BindRow extends Row {
		private final KeyMapping mapping;
		private final FlatButton rebind;
		private final FlatButton reset;

		BindRow(KeyMapping mapping) {
			this.mapping = mapping;
			Component label = Component.translatableWithFallback("glazedmenu.controls.rebind", "Rebind");
			// Rebind only marks this binding as the one captured and drops any held modifier; the
			// screen's key, click and release handlers finish it.
			this.rebind = FlatButton.of(label, GameControlsScreen.this.font.width(label) + 12, button -> {
				GameControlsScreen.this.capturing = mapping;
				GameControlsScreen.this.heldModifier = InputConstants.UNKNOWN;
			});
			// Reset restores the default through the platform and schedules the same rebuild as a
			// rebind.
			this.reset = FlatButton.icon(ConfigIcons.RESET, Component.translatable("controls.reset"), button -> {
				GlazedPlatform.get().resetKey(mapping);
				GameControlsScreen.this.keysChanged();
			});
		}

		@Override
		public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
			GameControlsScreen screen = GameControlsScreen.this;
			int x = this.getX();
			int y = this.getY();
			int width = this.getWidth();
			int height = this.getHeight();
			// The row being captured keeps the hover highlight and a primary styled Rebind button.
			boolean waiting = screen.capturing == this.mapping;
			boolean conflict = screen.conflicts.containsKey(this.mapping);
			if (hovered || waiting) ConfigStyle.rect(graphics, x, y + 1, width, height - 2, ConfigStyle.colors().rowHover());
			// A thin bar at the left edge marks a conflict in the error colour, or otherwise a
			// changed binding.
			if (conflict || !this.mapping.isDefault())
				ConfigStyle.rect(graphics, x, y + 4, 2, height - 8, conflict ? ConfigStyle.colors().error() : ConfigStyle.colors().modified());

			// Buttons are placed on every frame because rows move as the list scrolls; Reset is
			// disabled while the binding holds its default.
			this.reset.active = !this.mapping.isDefault();
			this.reset.setPosition(x + width - 22, y + (height - FlatButton.HEIGHT) / 2);
			this.rebind.style(waiting ? FlatButton.Style.PRIMARY : FlatButton.Style.NORMAL);
			this.rebind.setPosition(this.reset.getX() - 4 - this.rebind.getWidth(), y + (height - FlatButton.HEIGHT) / 2);
			this.rebind.extractRenderState(graphics, mouseX, mouseY, partialTick);
			this.reset.extractRenderState(graphics, mouseX, mouseY, partialTick);

			// The category follows the name in muted colour; the mask drops the alpha byte,
			// keeping only the colour.
			Component name = GameControlsScreen.name(this.mapping).copy().append(Component.literal("  " + this.mapping.getCategory().label().getString())
					.withStyle(style -> style.withColor(ConfigStyle.colors().textMuted() & 0xFFFFFF)));
			// The name stops 14 pixels short of the Rebind button.
			ConfigStyle.text(graphics, screen.font, name, x + 8, y + (height - 8) / 2, this.rebind.getX() - x - 14,
					conflict ? ConfigStyle.colors().error() : ConfigStyle.colors().text());
		}

		@Override
		public List<? extends GuiEventListener> children() {
			// Listing both buttons lets the list route clicks and focus to them.
			return List.of(this.rebind, this.reset);
		}

		@Override
		public List<? extends NarratableEntry> narratables() {
			return List.of(this.rebind, this.reset);
		}
	}

	private final class Notice extends Row {
		private final Component text;

		Notice(Component text) {
			this.text = text;
		}

		@Override
		public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
			ConfigStyle.centeredText(graphics, GameControlsScreen.this.font, this.text, this.getX() + this.getWidth() / 2,
					this.getY() + (this.getHeight() - 8) / 2, this.getWidth() - 8, ConfigStyle.colors().textMuted());
		}
	}

	/** The bindings list itself, with Glazedmenu's own paint. */
	private static final class Rows extends ContainerObjectSelectionList<Row> {
		Rows(Minecraft minecraft, int width, int height, int y) {
			// Every row is 24 pixels high, here and in setRows.
			super(minecraft, width, height, y, 24);
		}

		@Override
		public int getRowWidth() {
			// Rows sit 3 pixels in from the left and end clear of the scrollbar, which is drawn 5
			// pixels from the right edge.
			return this.width - 12;
		}

		@Override
		public int getRowLeft() {
			return this.getX() + 3;
		}

		@Override
		protected int scrollBarX() {
			return this.getRight() - 5;
		}

		void setRows(List<Row> rows) {
			this.clearEntries();
			for (Row row : rows) this.addEntry(row, 24);
		}

		/**
		 * Background and separators are left empty so the panels the screen draws show through.
		 */
		@Override
		protected void extractListBackground(GuiGraphicsExtractor graphics) {
		}

		@Override
		protected void extractListSeparators(GuiGraphicsExtractor graphics) {
		}

		@Override
		protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
			// Draws only a thin accent thumb, and only when the rows overflow the list.
			if (!this.scrollable()) return;
			ConfigStyle.rect(graphics, this.scrollBarX(), this.scrollBarY(), 3, this.scrollerHeight(),
					ConfigStyle.withAlpha(ConfigStyle.accent(), 176));
		}
	}
}
