package net.lannetra.glazedmenu.internal.game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.DropdownScreen;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.ToggleSwitch;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;

import org.jetbrains.annotations.Nullable;

/**
 * Vanilla's create-world screen, shown with this mod's panels.
 *
 * The game's screen stays behind it: its state holds every value the
 * rows change, and its own buttons are pressed for creating the world,
 * customizing the type and the screens of the More tab.
 */
public final class GlazedCreateWorldScreen extends GameListScreen {
    private static final String VANILLA =
        "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen";

    /// The tabs vanilla has, the order they came in
    private static final int GAME = 0;
    private static final int WORLD = 1;
    private static final int MORE = 2;

    /// A field's title, above its box
    private static final int LABEL_HEIGHT = 13;

    /// A card in the game-mode picker
    private static final int MODE_HEIGHT = 44;

    @Nullable private static GlazedCreateWorldScreen current;

    private final CreateWorldScreen game;
    private final WorldCreationUiState state;
    private final List<Tab> tabs;
    private int tab;

    /**
     * Whether the vanilla screen has been shown instead. From then on
     * `replace` lets the game's screen through.
     */
    private boolean gameShown;

    private GlazedCreateWorldScreen(@Nullable Screen parent, CreateWorldScreen game) {
        super(Component.translatable("selectWorld.create"), parent, ConfigIcons.PLUS);
        this.game = game;
        this.state = game.getUiState();
        this.tabs = List.of(
            new Tab(Component.translatable("createWorld.tab.game.title"),
                ConfigIcons.PLAY, null, GlazedBrand.identity(0xFF5BC467)),
            new Tab(Component.translatable("createWorld.tab.world.title"),
                ConfigIcons.GLOBE, null, GlazedBrand.identity(0xFF4DA3FF)),
            new Tab(Component.translatable("createWorld.tab.more.title"),
                ConfigIcons.SLIDERS, null, GlazedBrand.identity(0xFFF2A33B)));
    }

    /**
     * Hand vanilla's create-world screen a chrome-full face.
     *
     * The face made for a game is kept until another game gets one, so
     * a screen that comes back here gets the same face, with every
     * field the player has filled in.
     */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        if (!(screen instanceof CreateWorldScreen game)) return screen;
        // Matching the exact class name, and not just `instanceof`, lets subclasses of the
        // create-world screen through untouched. Only the game's own class is replaced.
        if (!screen.getClass().getName().equals(VANILLA)) return screen;
        if (!GlazedSettings.replaceCreateWorld()) return screen;

        // One face is kept in a static field, across calls and after the screen closes. It is
        // swapped only when a different `CreateWorldScreen` instance arrives, so a screen coming
        // back from a sub-screen finds its old face.
        var face = current;

        // A game other than the one the face was made for gets a face of its own
        if (face == null || face.game != game) {
            // The parent is whatever is on screen when the game's screen is handed in, so going
            // back from this face returns there.
            face = new GlazedCreateWorldScreen(Minecraft.getInstance().gui.screen(), game);
            current = face;
        }

        // Once `showGame` has run, this game instance is always passed through. Asking again for
        // the same game never brings the face back.
        return face.gameShown ? screen : face;
    }

    /**
     * Give up and show the vanilla screen. Its edit boxes are set from
     * the state first: the seed on the world tab, the name on the game
     * tab.
     */
    private void showGame() {
        this.gameShown = true;

        // Only a changed value is written
        showGameTab(WORLD);
        // Each tab is selected before its boxes are searched, since only the selected tab's
        // widgets are among the children. The world tab is done first and the game tab last, so
        // the vanilla screen opens on its game tab. Every edit box on the world tab gets the seed
        // and every one on the game tab gets the name.
        for (var child : game.children()) {
            if (child instanceof EditBox field && !field.getValue().equals(state.getSeed())) {
                field.setValue(state.getSeed());
            }
        }

        showGameTab(GAME);
        for (var child : game.children()) {
            if (child instanceof EditBox field && !field.getValue().equals(state.getName())) {
                field.setValue(state.getName());
            }
        }

        // `gameShown` is already true, so when this screen passes through `replace` it is returned
        // as it is.
        this.minecraft.gui.setScreen(game);
    }

    // MARK: - No search, and the panel is all that's wanted here

    @Override protected boolean hasSearch() { return false; }

    @Override protected boolean hasBottomBar() { return false; }

    @Override protected Component searchName() { return Component.empty(); }

    @Override protected Component searchHint() { return Component.empty(); }

    // MARK: - The tabs, and a way back to the screen they came from

    @Override protected List<Tab> tabs() { return tabs; }

    @Override protected int chosenTab() { return tab; }

    @Override protected void chooseTab(int index) {
        this.tab = index;
        rebuildRows(false);
    }

    @Override protected void initButtons() {
        // The game's screen is laid out at this size first. `pressGame` and `gameHas` search its
        // children, which exist only after `init`.
        this.game.init(this.width, this.height);

        // Ours is the whole panel, so the game has to be one click away
        // rather than under it
        var own = addRenderableWidget(FlatButton.icon(ConfigIcons.LIST,
            Component.translatableWithFallback("glazedmenu.create.game_screen",
                "The game's own screen, with what's set here"),
            button -> showGame()));
        // The button takes the rightmost header slot. `headerRight` is then moved to 8 pixels left
        // of it, so anything placed in the header later stays clear of it.
        own.setPosition(headerRight - 20, topBarWidgetY(20));
        headerRight = own.getX() - 8;

        // The game's own Cancel and Create buttons are behind this screen,
        // so they're redone here; Create presses the game's button by its
        // translation key
        int left = detailsLeft() + 8;
        int width = detailsWidth() - 16;
        int bottom = bodyBottom() - 8;

        var cancel = addRenderableWidget(
            FlatButton.of(CommonComponents.GUI_CANCEL, width, button -> this.game.popScreen()));
        cancel.setPosition(left, bottom - 20);

        var create = addRenderableWidget(new FlatButton(width, 24,
                Component.translatable("selectWorld.create"), button -> pressGame(GAME, "selectWorld.create"))
            .style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
        // Create sits directly above Cancel with a 4 pixel gap. Both lie inside the details panel,
        // ending 8 pixels above the body's bottom.
        create.setPosition(left, cancel.getY() - 4 - create.getHeight());
    }

    @Override
    protected void onChosen() {
        // Nothing to apply: every control writes to the state directly
    }

    /**
     * Click the game's active widget with this translation key, on this
     * tab, so its own click code runs
     */
    private void pressGame(int tab, String name) {
        showGameTab(tab);

        // The copy is iterated because the click can open another screen or switch tabs, which
        // changes the game's children mid-loop.
        for (var child : List.copyOf(game.children())) {
            // Only the first active widget with a matching key is clicked. Inactive ones are
            // skipped, and if none matches, nothing happens.
            if (child instanceof AbstractWidget widget
                    && name.equals(key(widget)) && widget.active) {
                // The click lands on the widget's centre, so its own bounds check passes. Button 0
                // with no modifiers is a plain left click.
                widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
                    widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
                return;
            }
        }
    }

    /** Whether the game's screen has an active widget with this label, on this tab */
    private boolean gameHas(int tab, String name) {
        // This leaves the game's screen on the given tab as a side effect.
        showGameTab(tab);

        for (var child : game.children()) {
            if (child instanceof AbstractWidget widget && name.equals(key(widget)) && widget.active) {
                return true;
            }
        }
        return false;
    }

    private void showGameTab(int index) {
        // A copy, since selecting a tab changes the game's children
        for (var child : List.copyOf(game.children())) {
            if (child instanceof TabNavigationBar bar) bar.selectTab(index, false);
        }
    }

    /** The translation key behind a label, for telling the game's widgets apart */
    private static @Nullable String key(AbstractWidget widget) {
        // Literal or other non-translatable labels give null, which never equals a key, so such
        // widgets are never pressed or found.
        return widget.getMessage().getContents() instanceof TranslatableContents contents
            ? contents.getKey() : null;
    }

    @Override
    public void onClose() {
        this.game.popScreen();
    }

    // MARK: - The rows

    /// One colour per game-mode card, in the order of the cards
    private static final int[] COLORS = {0xFF5BC467, 0xFFF07A5A, 0xFF4DA3FF};

    /// One icon per game-mode card, in the order of the cards
    private static final ConfigIcons.Icon[] ICONS = {
        ConfigIcons.PERSON, ConfigIcons.WARNING, ConfigIcons.EDIT,
    };

    /** The rows of the chosen tab, each one reading and writing the game's state */
    @Override
    protected List<Row> buildRows() {
        var rows = new ArrayList<Row>();

        // `default` covers the game tab and any index other than world or more.
        switch (tab) {
        case WORLD -> {
            rows.add(new TypeRow());

            var seed = new StyledEditBox(this.font, 100, 18,
                Component.translatable("selectWorld.enterSeed"));
            seed.setPlaceholder(Component.translatable("selectWorld.seedInfo"));
            seed.setValue(state.getSeed());
            // Every keystroke writes straight to the state. The row is rebuilt on each tab change
            // and reads the state again, so typed text survives switching tabs.
            seed.setResponder(state::setSeed);
            rows.add(new FieldRow(Component.translatable("selectWorld.enterSeed"), seed));

            // Structures can't be changed in a debug world. Bonus items and commands also lock for
            // hardcore.
            rows.add(new SwitchRow(Component.translatable("selectWorld.mapFeatures"),
                Component.translatable("selectWorld.mapFeatures.info"), state::isGenerateStructures,
                () -> state.setGenerateStructures(!state.isGenerateStructures()), () -> !state.isDebug()));

            rows.add(new SwitchRow(Component.translatable("selectWorld.bonusItems"), null,
                state::isBonusChest, () -> state.setBonusChest(!state.isBonusChest()),
                () -> !state.isDebug() && !state.isHardcore()));
        }
        case MORE -> {
            rows.add(new LinkRow(ConfigIcons.SLIDERS, GlazedBrand.identity(0xFFF2A33B),
                Component.translatable("selectWorld.gameRules"),
                Component.translatableWithFallback("glazedmenu.create.rules.note", "What the world allows"),
                "selectWorld.gameRules"));
            rows.add(new LinkRow(ConfigIcons.WARNING, GlazedBrand.identity(0xFFE86BA8),
                Component.translatable("selectWorld.experiments"),
                Component.translatableWithFallback("glazedmenu.create.experiments.note", "Features still being made"),
                "selectWorld.experiments"));
            // The pack count is read when the rows are built, so it changes only when the rows are
            // rebuilt, for example after choosing a tab.
            rows.add(new LinkRow(ConfigIcons.FOLDER, GlazedBrand.identity(0xFF4CC9E0),
                Component.translatable("selectWorld.dataPacks"),
                Component.translatableWithFallback("glazedmenu.create.packs.note", "%s in use",
                    state.getSettings().dataConfiguration().dataPacks().getEnabled().size()),
                "selectWorld.dataPacks"));
        }
        default -> {
            var name = new StyledEditBox(this.font, 100, 18,
                Component.translatable("selectWorld.enterName"));
            name.setValue(state.getName());
            name.setResponder(state::setName);
            rows.add(new FieldRow(Component.translatable("selectWorld.enterName"), name));

            rows.add(new ModesRow());
            rows.add(new DifficultyRow());

            rows.add(new SwitchRow(Component.translatable("selectWorld.allowCommands"),
                Component.translatable("selectWorld.allowCommands.info"), state::isAllowCommands,
                () -> state.setAllowCommands(!state.isAllowCommands()),
                () -> !state.isDebug() && !state.isHardcore()));
        }
        }
        return rows;
    }

    @Override
    protected Component subtitle() {
        // The name, game mode and difficulty so far
        return Component.literal(state.getName() + " \u00b7 ")
            .append(state.getGameMode().displayName).append(" \u00b7 ")
            .append(state.getDifficulty().getDisplayName());
    }

    /** On or off, in the game's own words */
    private static Component onOff(boolean value) {
        return value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF;
    }

    /**
     * What the world will be, as it stands so far.
     */
    @Override
    protected void extractDetails(GuiGraphicsExtractor graphics, int x, int y,
            int width, int height, int mouseX, int mouseY) {
        // Detail lines stop 52 pixels short of the panel's foot.
        int bottom = y + height - 52;

        // A blank name shows the folder the world will be saved in instead.
        String name = state.getName().isBlank() ? state.getTargetFolder() : state.getName();
        ConfigStyle.text(graphics, this.font, Component.literal(name).withStyle(ChatFormatting.BOLD),
            x, y, width, ConfigStyle.colors().text());
        ConfigStyle.text(graphics, this.font, Component.literal("saves/" + state.getTargetFolder()),
            x, y + 11, width, ConfigStyle.colors().textMuted());

        int lineY = y + 25;
        int tagX = x + ConfigStyle.badge(graphics, this.font, state.getGameMode().displayName, x, lineY,
                state.isHardcore() ? ConfigStyle.colors().error() : ConfigStyle.colors().success()) + 4;

        Component difficulty = state.getDifficulty().getDisplayName();
        // The difficulty badge is left out entirely unless it fits, with 8 pixels to spare, after
        // the mode badge. It is never clipped.
        if (tagX + this.font.width(difficulty) + 8 <= x + width) {
            ConfigStyle.badge(graphics, this.font, difficulty, tagX, lineY, ConfigStyle.colors().warning());
        }
        lineY += 18;

        Component[] names = {
            Component.translatable("selectWorld.mapType"),
            Component.translatableWithFallback("glazedmenu.create.seed", "Seed"),
            Component.translatableWithFallback("glazedmenu.create.structures", "Structures"),
            Component.translatable("selectWorld.bonusItems"),
            Component.translatableWithFallback("glazedmenu.create.commands", "Commands"),
            Component.translatable("selectWorld.dataPacks"),
        };
        Component[] values = {
            state.getWorldType().describePreset(),
            state.getSeed().isBlank()
                ? Component.translatableWithFallback("glazedmenu.create.seed.random", "Random")
                : Component.literal(state.getSeed()),
            onOff(state.isGenerateStructures()),
            onOff(state.isBonusChest()),
            onOff(state.isAllowCommands()),
            Component.literal(Integer.toString(
                state.getSettings().dataConfiguration().dataPacks().getEnabled().size())),
        };

        // `names` and `values` pair up by index and must stay the same length. The loop ends early
        // once the next 11 pixel line would pass `bottom`.
        for (int i = 0; i < names.length && lineY + 11 <= bottom; i++) {
            lineY = detailLine(graphics, names[i], values[i], x, lineY, width, ConfigStyle.colors().text());
        }
    }

    /** A page's controls */
    private abstract class ControlRow extends Row {
        protected final List<AbstractWidget> widgets = new ArrayList<>();

        @Override public List<? extends GuiEventListener> children() { return widgets; }

        @Override public List<? extends NarratableEntry> narratables() { return widgets; }

        protected void label(GuiGraphicsExtractor graphics, Component name, int x, int y, int width) {
            ConfigStyle.text(graphics, GlazedCreateWorldScreen.this.font, name.copy().withStyle(ChatFormatting.BOLD),
                x, y, width, ConfigStyle.colors().textDim());
        }
    }

    /** A typed field, and what it's for */
    private final class FieldRow extends ControlRow {
        private final Component name;
        private final StyledEditBox box;

        FieldRow(Component name, StyledEditBox box) {
            this.name = name;
            this.box = box;
            widgets.add(box);
        }

        /**
         * The 25 pixels hold the 18 pixel box and the space below it.
         */
        @Override protected int height() { return LABEL_HEIGHT + 25; }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                boolean focused, float delta) {
            label(graphics, name, getX() + 1, getY() + 2, getWidth());
            box.setWidth(getWidth() - 2);
            box.setPosition(getX() + 1, getY() + LABEL_HEIGHT);
            box.extractRenderState(graphics, mouseX, mouseY, delta);
        }
    }

    /** Survival, hardcore, creative: three cards, the chosen one lit */
    private final class ModesRow extends ControlRow {
        private static final WorldCreationUiState.SelectedGameMode[] MODES = {
            WorldCreationUiState.SelectedGameMode.SURVIVAL,
            WorldCreationUiState.SelectedGameMode.HARDCORE,
            WorldCreationUiState.SelectedGameMode.CREATIVE,
        };

        @Override protected int height() { return LABEL_HEIGHT + MODE_HEIGHT + 7; }

        /**
         * Two pixels of margin and two 4 pixel gaps are taken off first. For example, a width of
         * 302 gives (302 - 2 - 8) / 3 = 97 per card. The rounding remainder is left unclickable at
         * the right.
         */
        private int cardWidth() { return (getWidth() - 2 - 2 * 4) / MODES.length; }

        /** The box under the cursor, or -1 */
        private int at(double mouseX, double mouseY) {
            int top = getY() + LABEL_HEIGHT;
            if (mouseY < top || mouseY >= top + MODE_HEIGHT) return -1;

            for (int i = 0; i < MODES.length; i++) {
                int x = getX() + 1 + i * (cardWidth() + 4);
                if (mouseX >= x && mouseX < x + cardWidth()) return i;
            }
            return -1;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                boolean focused, float delta) {
            var screen = GlazedCreateWorldScreen.this;
            var font = screen.font;
            // In a debug world the mode can't be changed, so the cards are
            // greyed and take no clicks
            label(graphics, Component.translatable("selectWorld.gameMode"), getX() + 1, getY() + 2, getWidth());
            // In a debug world hovering is off too, so neither highlight nor tooltip appears.
            boolean fixed = screen.state.isDebug();
            int hovered = focused && !fixed ? at(mouseX, mouseY) : -1;
            int top = getY() + LABEL_HEIGHT;
            int width = cardWidth();

            for (int i = 0; i < MODES.length; i++) {
                var mode = MODES[i];
                boolean chosen = screen.state.getGameMode() == mode;
                // A locked card is grey all the way through
                int color = fixed ? ConfigStyle.colors().textMuted() : GlazedBrand.identity(COLORS[i]);
                int x = getX() + 1 + i * (width + 4);

                // A tinted card with an outline, the chosen one tinted most
                ConfigStyle.rect(graphics, x, top, width, MODE_HEIGHT,
                    ConfigStyle.mix(ConfigStyle.colors().button(), color,
                        chosen ? 0.26F : i == hovered ? 0.14F : 0.04F));
                ConfigStyle.outline(graphics, x, top, width, MODE_HEIGHT,
                    chosen ? ConfigStyle.withAlpha(color, 0xE0)
                        : i == hovered ? ConfigStyle.withAlpha(color, 0x90) : ConfigStyle.colors().panelBorder());

                // A coloured rule along the top, at full strength on the
                // chosen card
                graphics.fill(x + 1, top + 1, x + width - 1, top + 3,
                    ConfigStyle.withAlpha(color, chosen ? 0xFF : 0x60));

                // Below 100 pixels there is no room for the icon, and the title starts at the
                // card's edge instead. The 97 pixel cards of the example above get no icon.
                boolean icon = width >= 100;
                if (icon) ICONS[i].draw(graphics, x + 6, top + 7, 12,
                    chosen ? color : ConfigStyle.mix(color, ConfigStyle.colors().textDim(), 0.5F));

                ConfigStyle.text(graphics, font, mode.displayName.copy().withStyle(ChatFormatting.BOLD),
                    icon ? x + 22 : x + 6, top + 9, icon ? width - 28 : width - 10,
                    chosen ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());

                var lines = font.split(mode.getInfo(), width - 12);
                // At most two lines of info are drawn. The tooltip below shows the rest.
                for (int line = 0; line < Math.min(2, lines.size()); line++) {
                    graphics.text(font, lines.get(line), x + 6, top + 23 + line * font.lineHeight,
                        ConfigStyle.colors().textMuted(), false);
                }
                // Info that doesn't fit in two lines is shown whole in a tooltip
                if (i == hovered && lines.size() > 2) {
                    graphics.setTooltipForNextFrame(font, font.split(mode.getInfo(), 200), mouseX, mouseY);
                }
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            var screen = GlazedCreateWorldScreen.this;
            int hovered = at(event.x(), event.y());
            // Clicks are refused in a debug world, matching the greyed cards.
            if (hovered < 0 || screen.state.isDebug()) return false;

            screen.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            screen.state.setGameMode(MODES[hovered]);
            return true;
        }
    }

    /**
     * The difficulty: a run of boxes, one of them chosen
     */
    private final class DifficultyRow extends ControlRow {
        private static final Difficulty[] CHOICES = {
            Difficulty.PEACEFUL, Difficulty.EASY, Difficulty.NORMAL, Difficulty.HARD,
        };

        /**
         * Twenty pixels for the boxes, below the label, and 7 to spare.
         */
        @Override protected int height() { return LABEL_HEIGHT + 20 + 7; }

        /** The box under the cursor, or -1 */
        private int at(double mouseX, double mouseY) {
            int top = getY() + LABEL_HEIGHT;
            if (mouseY < top || mouseY >= top + 20 || mouseX < getX() + 1) return -1;

            // The pointer's offset is scaled to a box index. For example, an inner width of 200
            // with the pointer 150 in gives 150 * 4 / 200 = 3, which is hard. Offsets of 200 and
            // more give 4, reported as -1.
            int hovered = (int) ((mouseX - getX() - 1) * CHOICES.length / (getWidth() - 2));
            return hovered < CHOICES.length ? hovered : -1;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                boolean focused, float delta) {
            var screen = GlazedCreateWorldScreen.this;
            label(graphics, Component.translatable("options.difficulty"), getX() + 1, getY() + 2, getWidth());

            // Locked by hardcore
            boolean fixed = screen.state.isHardcore();
            int hovered = focused && !fixed ? at(mouseX, mouseY) : -1;
            int top = getY() + LABEL_HEIGHT;
            int left = getX() + 1;
            int width = getWidth() - 2;

            for (int i = 0; i < CHOICES.length; i++) {
                // With an inner width of 201, the boxes start at 0, 50, 100 and 150 pixels in, and
                // the last one is 51 wide.
                int x = left + width * i / CHOICES.length;
                // The remainder of the width goes to the boxes, not the
                // right margin, so they meet exactly
                int segment = left + width * (i + 1) / CHOICES.length - x;
                boolean chosen = screen.state.getDifficulty() == CHOICES[i];

                int fill = chosen ? fixed ? ConfigStyle.colors().buttonDisabled() : ConfigStyle.accent()
                    : i == hovered ? ConfigStyle.colors().buttonHover() : ConfigStyle.colors().button();

                graphics.fill(x, top, x + segment, top + 20, fill);
                // Every outline but the last is one pixel wider, so neighbouring borders overlap
                // into a single line.
                ConfigStyle.outline(graphics, x, top, segment + (i < CHOICES.length - 1 ? 1 : 0), 20,
                    ConfigStyle.colors().panelBorder());
                ConfigStyle.centeredText(graphics, screen.font, CHOICES[i].getDisplayName(), x + segment / 2, top + 6,
                    segment - 4, chosen && !fixed ? ConfigStyle.readableOn(fill)
                        : fixed ? ConfigStyle.colors().textMuted() : ConfigStyle.colors().text());

                if (i == hovered) {
                    graphics.setTooltipForNextFrame(screen.font,
                        screen.font.split(CHOICES[i].getInfo(), 200), mouseX, mouseY);
                }
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            var screen = GlazedCreateWorldScreen.this;
            int hovered = at(event.x(), event.y());
            if (hovered < 0 || screen.state.isHardcore()) return false;

            screen.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            screen.state.setDifficulty(CHOICES[hovered]);
            return true;
        }
    }

    /** A setting that is on or off, with its info as a tooltip */
    private final class SwitchRow extends ControlRow {
        private final Component name;
        private final @Nullable Component info;
        private final BooleanSupplier active;
        private final ToggleSwitch toggle;

        SwitchRow(Component name, @Nullable Component info, BooleanSupplier value,
                Runnable flip, BooleanSupplier active) {
            this.name = name;
            this.info = info;
            this.active = active;
            // The switch reads its value through the supplier when drawn, so it follows the state
            // even when another row changes it.
            this.toggle = new ToggleSwitch(58, 16, value, button -> flip.run());
            widgets.add(toggle);
        }

        @Override protected int height() { return 24; }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                boolean focused, float delta) {
            var screen = GlazedCreateWorldScreen.this;
            boolean active = this.active.getAsBoolean();

            if (focused) ConfigStyle.rect(graphics, getX(), getY() + 1, getWidth(), 22, ConfigStyle.colors().rowHover());

            // Greyed out rather than hidden when it can't be changed
            toggle.active = active;
            toggle.setPosition(getX() + getWidth() - 4 - toggle.getWidth(), getY() + 4);
            toggle.extractRenderState(graphics, mouseX, mouseY, delta);

            ConfigStyle.text(graphics, screen.font, name, getX() + 4, getY() + 8,
                toggle.getX() - getX() - 10, active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted());

            // The tooltip shows only while the pointer is left of the switch, so it doesn't cover
            // the switch itself.
            if (focused && info != null && mouseX < toggle.getX()) {
                graphics.setTooltipForNextFrame(screen.font, screen.font.split(info, 200), mouseX, mouseY);
            }
        }
    }

    /** The world type, and, where there is one, its own screen */
    private final class TypeRow extends ControlRow {
        private final FlatButton choose;
        private final @Nullable FlatButton customize;

        TypeRow() {
            var screen = GlazedCreateWorldScreen.this;
            var state = screen.state;

            // A dropdown of the world types
            choose = FlatButton.of(state.getWorldType().describePreset(), 110, button -> {
                // Built on press, so it holds the types as they are then
                var types = new ArrayList<>(state.getNormalPresetList());
                // The current type is added when it isn't in the normal list, so the dropdown can
                // still show it as chosen.
                if (!types.contains(state.getWorldType())) types.add(state.getWorldType());

                screen.minecraft.gui.setScreen(new DropdownScreen<>(screen,
                    button.getX(), button.getY(), button.getWidth(), button.getHeight(),
                    types, state.getWorldType(), WorldCreationUiState.WorldTypeEntry::describePreset,
                    type -> type.isAmplified() ? Component.translatable("generator.minecraft.amplified.info") : null,
                    state::setWorldType));
            });
            // Only a world type with a preset can be changed here
            choose.active = state.getWorldType().preset() != null;
            widgets.add(choose);

            // Customize only where the game's own screen offers it
            if (!state.isDebug() && state.getPresetEditor() != null && screen.gameHas(WORLD, "selectWorld.customizeType")) {
                Component title = Component.translatable("selectWorld.customizeType");
                customize = FlatButton.of(title, screen.font.width(title) + 14,
                    button -> screen.pressGame(WORLD, "selectWorld.customizeType"));
                widgets.add(customize);
            } else {
                customize = null;
            }
        }

        @Override protected int height() { return 27; }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                boolean focused, float delta) {
            var font = GlazedCreateWorldScreen.this.font;

            int right = getX() + getWidth() - 1;
            if (customize != null) {
                customize.setPosition(right - customize.getWidth(), getY() + 2);
                customize.extractRenderState(graphics, mouseX, mouseY, delta);
                right = customize.getX() - 4;
            }

            // Half the row, kept between 70 and 150. A 240 pixel row gives 120, a 100 pixel row
            // gives 70 and a 400 pixel row gives 150.
            choose.setWidth(Math.clamp(getWidth() / 2, 70, 150));
            // Positions are set every frame from the row's bounds, since rows move when the list
            // scrolls or resizes.
            choose.setPosition(right - choose.getWidth(), getY() + 2);
            choose.extractRenderState(graphics, mouseX, mouseY, delta);

            ConfigStyle.text(graphics, font,
                Component.translatable("selectWorld.mapType").withStyle(ChatFormatting.BOLD),
                getX() + 1, getY() + 8, choose.getX() - getX() - 8, ConfigStyle.colors().textDim());
        }
    }

    /**
     * A row that opens one of the game's own screens, by pressing the
     * game's button for it on the More tab
     */
    private final class LinkRow extends Row {
        private final ConfigIcons.Icon icon;
        private final int color;
        private final Component title;
        private final Component note;
        private final String button;

        LinkRow(ConfigIcons.Icon icon, int color, Component title, Component note, String button) {
            this.icon = icon;
            this.color = color;
            this.title = title;
            this.note = note;
            this.button = button;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                boolean focused, float delta) {
            var font = GlazedCreateWorldScreen.this.font;
            int x = getX(), y = getY() + 1, width = getWidth(), height = getHeight() - 3;

            ConfigStyle.rect(graphics, x, y, width, height,
                ConfigStyle.mix(ConfigStyle.colors().button(), this.color, focused ? 0.22F : 0.08F));
            ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.withAlpha(this.color, focused ? 0xE0 : 0x60));
            graphics.fill(x + 1, y + 1, x + width - 1, y + 3,
                ConfigStyle.withAlpha(this.color, focused ? 0xFF : 0xB0));

            // A framed icon, at the left
            int badge = height - 8;
            ConfigStyle.iconFrame(graphics, x + 4, y + 5, badge, badge - 1,
                ConfigStyle.withAlpha(this.color, focused ? 0xFF : 0xD0));
            this.icon.draw(graphics, x + 4 + (badge - 12) / 2, y + 5 + (badge - 13) / 2, 12,
                ConfigStyle.readableOn(this.color));

            int textX = x + 4 + badge + 7;
            // The right 18 pixels are kept for the chevron.
            int textWidth = x + width - 18 - textX;
            ConfigStyle.titleText(graphics, font, this.title.copy().withStyle(ChatFormatting.BOLD),
                textX, y + 6, textWidth, ConfigStyle.colors().text());
            ConfigStyle.text(graphics, font, this.note, textX, y + 17, textWidth, ConfigStyle.colors().textDim());

            ConfigIcons.CHEVRON.draw(graphics, x + width - 15, y + (height - 10) / 2,
                focused ? this.color : ConfigStyle.colors().textMuted());
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            var screen = GlazedCreateWorldScreen.this;
            // A click anywhere on the row counts and always plays the sound. If the game has no
            // active button with that key on the More tab, nothing else happens.
            screen.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            screen.pressGame(MORE, this.button);
            return true;
        }
    }

}
