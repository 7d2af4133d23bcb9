package net.lannetra.glazedmenu.internal.gui.setup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.lannetra.glazedmenu.internal.core.GlazedPlatform;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.GuiFade;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/// The first-run setup: a welcome, the colors, the screens seen all the time one by one with
/// previews, then every screen as cards to switch. The drawing is in [SetupPreview].
public final class SetupScreen extends StyledScreen {
    /**
     * GLFW key codes, as KeyEvent.key() reports them.
     */
    private static final int KEY_ENTER = 257;
    private static final int KEY_NUMPAD_ENTER = 335;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_DOWN = 264;
    private static final int KEY_UP = 265;

    /// How long changing page takes, in milliseconds.
    private static final float STEP_MILLIS = 300F;
    /// How long a picture takes to wash over from the old look to the new, in milliseconds.
    private static final float WIPE_MILLIS = 560F;
    /// How long the welcome's rotation holds each screen, in milliseconds.
    private static final float SHOWCASE_MILLIS = 4_200F;
    /// Where the rotation's wipe opens and where it is done, as fractions of the holding time.
    private static final float SHOWCASE_WIPE_FROM = 0.30F;
    /**
     * With 4200 milliseconds a screen, the wipe opens at 1260 and is done at 2100. The screen then
     * holds Glazed Menu's look for the rest.
     */
    private static final float SHOWCASE_WIPE_TO = 0.50F;

    private static final int RAIL_HEIGHT = 3;
    private static final int OPTION_GAP = 4;
    /**
     * Swatches are 18 pixels wide and sit 23 apart, leaving a 5 pixel gap.
     */
    private static final int SWATCH = 18;

    /// The pictures' shape, 16:9.
    private static final float PHOTO_RATIO = 16F / 9F;
    /// The gap between cards, and the height of the label under each card's picture.
    private static final int CARD_GAP = 6;
    /**
     * A card is its picture, 4 pixels of spacing and this label.
     */
    private static final int CARD_LABEL = 17;

    /**
     * Static, so it is shared by every instance and lasts for the whole game launch.
     */
    private static boolean checked;

    /// The screen under the setup, returned to when it finishes.
    private final @Nullable Screen parent;
    /**
     * Only the index into this list changes the page, and go() checks its range.
     */
    private final List<Page> pages = new ArrayList<>();
    /// Every screen page, walked through or not, for the cards of the last page.
    private final List<Page> screens = new ArrayList<>();
    /// The screens the walk goes through on its own, and that the welcome rotates through.
    private final List<Page> featured = new ArrayList<>();
    private final LivePreview live = new LivePreview(this);
    private final long openedAt = System.nanoTime();
    /// How bright each hovered control is: eased toward full while the pointer is on it and back
    /// to nothing after. Indexed by slot: options, swatches, choice chips and cards each have
    /// their own range.
    private final float[] hover = new float[64];

    private int index;
    /// +1 when the last step came from Next, -1 from Back, so the arrival slides from there.
    private int direction = 1;
    /// When the last page opened, for the slide.
    private long stepAt = System.nanoTime();

    /// How the welcome page's choice wants to go on: walk the screens, or set them all either way.
    private Start start = Start.WALK;

    /// Set when the screen pages are skipped: the colors page then leads straight to the last
    /// page, and Back from there returns to it.
    private boolean quick;

    /**
     * wipeFrom is -1 while no picture wipe is running. Otherwise it is the variant being wiped
     * from, wipeTo the variant being wiped to, and wipeAt the wipe's start in nanoseconds.
     */
    private int wipeFrom = -1;
    private int wipeTo;
    private long wipeAt;
    /// An in-flight wipe per screen in the catalogue, and that screen's old look to wipe from.
    private int[] cardFrom = new int[0];
    private long[] cardWipeAt = new long[0];

    // The page as of the last layout, for drawing the column: the body beside the picture.
    /// The page's explanation already broken into the column's width: its height is the column's
    /// too, and measuring it the same way here and on the page is how the two have to agree.
    private List<FormattedCharSequence> description = List.of();
    private Component hint = Component.empty();

    private Component count = Component.empty();
    private int textLeft;
    private int textWidth;
    private int columnTop;
    private int optionsTop;
    /// Where the column sits with no scrolling; the scroll is applied from here.
    private int baseColumnTop;
    private int baseOptionsTop;
    /// How far the column is scrolled, and how much more there is below than the panel shows.
    private double columnScroll;
    private int columnMax;
    private int columnClipTop;
    private int columnClipBottom;
    /// The buttons the column carries, so scrolling can carry them with it.
    private final List<FlatButton> columnButtons = new ArrayList<>();
    /**
     * Both are set by columnContent during init, not here.
     */
    private int optionHeight;
    private boolean optionNotes;

    private int previewX;
    private int previewY;
    private int previewWidth;
    private int previewHeight;

    // The area beside the column: the picture, or the last page's grid of cards.
    private int areaX;
    private int areaWidth;
    private int gridTop;
    private int gridHeight;
    private int cardColumns;
    private int cardWidth;
    private int cardHeight;
    private int photoHeight;
    private int contentHeight;
    /**
     * The scroll is in pixels, kept from 0 to the content height less the grid height.
     */
    private double scroll;

    public SetupScreen(@Nullable Screen parent) {
        super(Component.translatableWithFallback("glazedmenu.setup.title", "Glazed Menu Setup"), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.parent = parent;
        buildPages();
        // Sized only after buildPages, because the number of screens depends on whether Iris is
        // loaded. The field initializers run before the constructor body, so they start empty.
        this.cardFrom = new int[this.screens.size()];
        this.cardWipeAt = new long[this.screens.size()];
    }

    /// Opens the setup over the title screen once, and only the first time.
    public static void tick(Minecraft minecraft) {
        if (checked) return;
        // Checked only once the title screen stands with no overlay over it.
        if (!(minecraft.gui.screen() instanceof TitleScreen) || minecraft.gui.overlay() != null) return;

        // The flag is set before the setting is looked at. The check is made once per game launch
        // whatever it finds, and later returns to the title screen do not reopen the setup.
        checked = true;
        // Skipped under the automated test run.
        if (GlazedSettings.firstRunSetup() && !Boolean.getBoolean("glazedmenu.autotest")) {
            // The parent is the title screen itself, which finish() replaces with a fresh
            // TitleScreen.
            minecraft.gui.setScreen(new SetupScreen(minecraft.gui.screen()));
        }
    }

    private enum Kind {WELCOME, LOOK, SCREEN, DONE}
    private enum Start {WALK, ALL, NONE}

    /// One choice of a page: its name, an optional note, the preview variant it leads to, and
    /// how to read and make it.
    private record Option(Component name, @Nullable Component note, int variant, BooleanSupplier chosen, Runnable choose) {}

    /// Draws a page's mock preview in the given variant.
    @FunctionalInterface
    private interface Preview {
        void draw(SetupPreview.Mock mock, int variant);
    }

    /// One page of the setup: what it is about, its text, its choices and its preview.
    private static final class Page {
        final Kind kind;
        /// The switch a screen page is about. Null for the pages that have none.
        final GlazedSettings.@Nullable Switch toggle;
        final ConfigIcons.Icon icon;
        /// The group's head over the page and on its card, to the right of the icon.
        final Component group;
        final Component title;
        /// [#title] and [#group] in bold, built once rather than on every frame.
        final Component boldTitle;
        final Component boldGroup;
        final Component description;
        final List<Option> options;
        final Preview preview;
        /// The live screen the page's preview draws, by name. Null for pages with no screen
        /// of their own.
        final @Nullable String shot;

        Page(
                Kind kind, GlazedSettings.@Nullable Switch toggle, ConfigIcons.Icon icon,
                Component group, Component title, Component description,
                List<Option> options, Preview preview, @Nullable String shot
        ) {
            this.kind = kind;
            this.toggle = toggle;
            this.icon = icon;
            this.group = group;
            this.title = title;
            this.boldTitle = title.copy().withStyle(ChatFormatting.BOLD);
            this.boldGroup = group.copy().withStyle(ChatFormatting.BOLD);
            this.description = description;
            this.options = options;
            this.preview = preview;
            this.shot = shot;
        }
    }

    /// A setup text by key, with the English as the fallback.
    private static Component text(String key, String fallback) {
        return Component.translatableWithFallback("glazedmenu.setup." + key, fallback);
    }

    /**
     * The order of the pages list is relied on elsewhere. The welcome is at 0, the colors page at
     * 1 (back() goes straight to 1), the featured screen pages follow in call order, and DONE is
     * last (next() and Skip go to size - 1). The order of the screen(...) calls is also the order
     * of the cards.
     */
    private void buildPages() {
        // The opening page has no preview of its own: it rotates through the featured screens instead.
        this.pages.add(new Page(Kind.WELCOME, null, ConfigIcons.STAR,
                text("group.welcome", "Welcome to"), text("welcome.title", "Welcome to Glazed Menu"),
                text(
                        "welcome.description",
                        "Glazed Menu gives your mods a glassy mod list and config screens, and can redraw many of the game's own screens to match. Let's choose which: first the screens you see all the time, each with a preview, then all of them at a glance."
                ),
                List.of(
                        new Option(
                                text("welcome.walk", "Choose screen by screen"),
                                text("welcome.walk.note", "A short look at the main ones, with previews"),
                                1, () -> this.start == Start.WALK, () -> this.start = Start.WALK
                        ),
                        new Option(
                                text("welcome.all", "Use all of Glazed Menu's screens"),
                                text("welcome.all.note", "Every screen in Glazed Menu's look"),
                                1, () -> this.start == Start.ALL, () -> this.start = Start.ALL
                        ),
                        new Option(
                                text("welcome.none", "Keep the game's own screens"),
                                text("welcome.none.note", "Only the mod list and config screens are Glazed Menu's"),
                                0, () -> this.start == Start.NONE, () -> this.start = Start.NONE
                        )
                ), (mock, variant) -> {}, null
        ));

        this.pages.add(new Page(Kind.LOOK, null, ConfigIcons.SUN, text("group.look", "Look"),
                text("look.title", "Colors"),
                text(
                        "look.description",
                        "The colors of the mod list, every config screen and Glazed Menu's screens. Pick a scheme, dark or light, and whether the waves in the panels move; the preview follows."
                ),
                List.of(), (mock, variant) -> SetupPreview.configScreen(mock), null
        ));

        // The groups the screens are sorted under.
        var always = text("group.always", "Seen all the time");
        var worlds = text("group.worlds", "Worlds");
        var servers = text("group.servers", "Servers");
        var playing = text("group.playing", "Playing");
        var options = text("group.options", "Options");
        // The screens seen all the time get a page each on the walk; the rest appear only
        // among the cards of the last page.
        screen(
                "replaceTitle", "title", true, ConfigIcons.STAR, always,
                "Title screen",
                "The first screen of the game: Continue straight into the world played last, and the rest of the menu around the panorama.",
                (mock, variant) -> {
                    // Variant 1 is Shelf, the first layout passed below, and is also the fallback
                    // for any unknown variant. Variant 2 is Sidebar, the second. Variant 0 is the
                    // game's own.
                    switch (variant) {
                        case 2 -> SetupPreview.titleSidebar(mock);
                        case 0 -> SetupPreview.vanillaTitle(mock);
                        default -> SetupPreview.titleShelf(mock);
                    }
                },
                layout(
                        text("layout.shelf", "Shelf"),
                        text("layout.shelf.note", "Cards along the bottom, the logo above"),
                        () -> GlazedSettings.titleLayout() == GlazedSettings.TitleLayout.SHELF,
                        () -> GlazedSettings.setTitleLayout(GlazedSettings.TitleLayout.SHELF)
                ),
                layout(
                        text("layout.sidebar", "Sidebar"),
                        text("layout.sidebar.title.note", "The menu as a list down the left side"),
                        () -> GlazedSettings.titleLayout() == GlazedSettings.TitleLayout.SIDEBAR,
                        () -> GlazedSettings.setTitleLayout(GlazedSettings.TitleLayout.SIDEBAR)
                )
        );
        screen(
                "replacePause", "pause", true, ConfigIcons.PAUSE, always,
                "Pause menu",
                "Back to Game, the screens a pause leads to as tiles, a few quick settings, and Save and Quit set apart.",
                (mock, variant) -> {
                    // Variant 1 is Dock, 2 is Cards and 3 is Sidebar, following the layouts' order
                    // below. Variant 0 is the game's own.
                    switch (variant) {
                        case 0 -> SetupPreview.vanillaPause(mock);
                        case 2 -> SetupPreview.pauseCards(mock);
                        case 3 -> SetupPreview.pauseSidebar(mock);
                        default -> SetupPreview.pauseDock(mock);
                    }
                },
                layout(
                        text("layout.dock", "Dock"),
                        text("layout.dock.note", "A bar at the top, tiles along the bottom"),
                        () -> GlazedSettings.pauseLayout() == GlazedSettings.PauseLayout.DOCK,
                        () -> GlazedSettings.setPauseLayout(GlazedSettings.PauseLayout.DOCK)
                ),
                layout(
                        text("layout.cards", "Cards"),
                        text("layout.cards.note", "A frame of cards in the middle"),
                        () -> GlazedSettings.pauseLayout() == GlazedSettings.PauseLayout.CARDS,
                        () -> GlazedSettings.setPauseLayout(GlazedSettings.PauseLayout.CARDS)
                ),
                layout(
                        text("layout.sidebar", "Sidebar"),
                        text("layout.sidebar.pause.note", "A list down the left, the world beside it"),
                        () -> GlazedSettings.pauseLayout() == GlazedSettings.PauseLayout.SIDEBAR,
                        () -> GlazedSettings.setPauseLayout(GlazedSettings.PauseLayout.SIDEBAR)
                )
        );
        screen(
                "replaceModList", "mod_list", true, ConfigIcons.LIST, always,
                "Mod list", "Where Mod Menu's or the loader's list of mods would open: grid or list, filters, search, each mod's details and settings, and update notices.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaKeyList(mock);
                    else SetupPreview.modList(mock);
                }
        );
        screen(
                "replaceOptions", "options", true, ConfigIcons.SLIDERS, always,
                "Options", "The game's options as a ribbon of tabs, each tab's settings as cards to change right there. The game's own screen stays under More.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaOptions(mock);
                    else SetupPreview.options(mock);
                }
        );
        screen(
                "replaceWorlds", "worlds", true, ConfigIcons.PLAY, always,
                "Singleplayer", "Your worlds with a search and sorting, and the chosen world's picture and details beside the list.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaWorlds(mock, false);
                    else SetupPreview.worlds(mock, false);
                }
        );
        screen(
                "replaceServers", "servers", true, ConfigIcons.SERVER, always,
                "Multiplayer", "Your servers with a search, the games on your network apart from them, and the chosen server's details beside the list.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaWorlds(mock, true);
                    else SetupPreview.worlds(mock, true);
                }
        );
        screen(
                "replaceChat", "chat", true, ConfigIcons.CHAT, always,
                "Chat",
                "Every message on a row of its own with the sender's face, tabs for players, the system and mentions, and the line in a bar at the bottom.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaChat(mock);
                    else SetupPreview.chat(mock);
                }
        );
        screen(
                "replaceLoading", "loading", true, ConfigIcons.RESTART, always,
                "Loading",
                "The screens while a world or server is joined or left: the world's icon in a ring of the steps, each step named and timed.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaLoading(mock);
                    else SetupPreview.loading(mock);
                }
        );

        screen(
                "replaceCreateWorld", "create_world", false, ConfigIcons.PLUS, worlds,
                "Create world",
                "The three tabs as a ribbon, the game mode as cards, and what the world will be made with beside them.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaCreateWorld(mock);
                    else SetupPreview.createWorld(mock);
                }
        );
        screen(
                "replaceEditWorld", "edit_world", false, ConfigIcons.EDIT, worlds,
                "Edit world",
                "The world's name, its files, backups and upkeep as cards, and the world itself beside them.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaEditWorld(mock);
                    else SetupPreview.editWorld(mock);
                }
        );
        screen(
                "replaceGameRules", "game_rules", false, ConfigIcons.CONFIGS, worlds,
                "Game rules",
                "A new world's game rules in Glazed Menu's config screen: categories, a search, and the rules you changed marked.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaGameRules(mock);
                    else SetupPreview.gameRules(mock);
                }
        );
        screen(
                "replaceWarnings", "warnings", false, ConfigIcons.WARNING, worlds,
                "World warnings",
                "The game's questions before a world opens (experimental settings, a backup first) as a popup.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaMessage(mock, 3);
                    else SetupPreview.warnings(mock);
                }
        );
        screen(
                "replaceEditServer", "edit_server", false, ConfigIcons.EDIT, servers,
                "Add or edit server",
                "The server's name and address beside the server itself, as it answers at the address you type.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaForm(mock, 2);
                    else SetupPreview.editServer(mock);
                }
        );
        screen(
                "replaceDirectConnect", "direct_connect", false, ConfigIcons.CONNECT, servers,
                "Direct connection",
                "A popup for an address, with the server at it shown as it answers, before you join.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaForm(mock, 1);
                    else SetupPreview.directConnect(mock);
                }
        );
        screen(
                "replaceDisconnected", "disconnected", false, ConfigIcons.WARNING, servers,
                "Disconnected",
                "What happened and why, the server as it answers now, and buttons to copy the reason and to reconnect.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaMessage(mock, 2);
                    else SetupPreview.disconnected(mock);
                }
        );
        screen(
                "replaceDeath", "death", false, ConfigIcons.SKULL, playing,
                "Death screen",
                "A band across the reddened world with how you died and the ways on, and your score and how long you lasted under it.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaDeath(mock);
                    else SetupPreview.death(mock);
                }
        );
        screen(
                "replaceAdvancements", "advancements", false, ConfigIcons.TROPHY, playing,
                "Advancements",
                "The tabs as a ribbon and the advancements as a list with their progress and a search. The game's tree stays a button away.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaAdvancements(mock);
                    else SetupPreview.advancements(mock);
                }
        );
        screen(
                "replaceStats", "stats", false, ConfigIcons.CHART, playing,
                "Statistics",
                "Tabs for general numbers, blocks, items and mobs, each a table sorted by the column you click, with a search.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaStats(mock);
                    else SetupPreview.stats(mock);
                }
        );
        screen(
                "replaceSocial", "social", false, ConfigIcons.PERSON, playing,
                "Social interactions",
                "The players with their faces and what they said last, tabs for the hidden and the blocked, and buttons to message, hide or report.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaSocial(mock);
                    else SetupPreview.social(mock);
                }
        );
        screen(
                "replaceControls", "controls", false, ConfigIcons.MOUSE, options,
                "Controls",
                "A map of the keyboard and mouse: keys tinted where something is bound, red where binds are in conflict.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaOptions(mock);
                    else SetupPreview.controls(mock);
                }
        );
        screen(
                "replaceKeyBinds", "key_binds", false, ConfigIcons.KEYBOARD, options,
                "Key binds",
                "Categories, a search by name, key or mod, and the key binds in conflict or changed.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaKeyList(mock);
                    else SetupPreview.keyBinds(mock);
                }
        );
        screen(
                "replacePacks", "packs", false, ConfigIcons.FOLDER, options,
                "Packs",
                "Resource packs (and a new world's data packs): those in use as a stack to reorder, beside the rest as tiles.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaPacks(mock);
                    else SetupPreview.packs(mock);
                }
        );
        screen(
                "replaceLanguage", "language", false, ConfigIcons.GLOBE, options,
                "Language",
                "A search by name, region or code, with the language in use marked.",
                (mock, variant) -> {
                    if (variant == 0) SetupPreview.vanillaLanguage(mock);
                    else SetupPreview.language(mock);
                }
        );
        // Only where Iris is.
        if (GlazedPlatform.get().isModLoaded("iris")) {
            screen(
                    "replaceShaders", "shaders", false, ConfigIcons.EYE, options,
                    "Shader packs",
                    "Iris's shader packs as tiles with the chosen pack's details. A pack's own settings stay in Iris's screen.",
                    (mock, variant) -> {
                        if (variant == 0) SetupPreview.vanillaShaders(mock);
                        else SetupPreview.shaders(mock);
                    }
            );
        }
        this.pages.add(new Page(Kind.DONE, null, ConfigIcons.CHECK, text("group.done", "Every screen"),
                text("done.title", "All the screens"),
                text(
                        "done.description",
                        "Every screen Glazed Menu can redraw, in the look it will have. Click one to switch it between Glazed Menu's and the game's own. Change any later in Glazed Menu's settings, or with /glazedmenu setup."
                ),
                List.of(), (mock, variant) -> {}, null
        ));
    }

    /// A Glazed Menu layout a screen can be drawn in: its name, its note, and how to read and pick it.
    private record Layout(Component name, Component note, BooleanSupplier current, Runnable use) {}

    /// One view of a screen the choice leads to: its name, its caption, and the view it is.
    private static Layout layout(Component name, Component note, BooleanSupplier current, Runnable use) {
        return new Layout(name, note, current, use);
    }

    /// Adds a screen page: a choice per layout (or a single one for Glazed Menu's when it has
    /// none) and one for the game's own. Featured screens are also walked page by page.
    private void screen(String key, String shot, boolean featured, ConfigIcons.Icon icon, Component group, String title, String description, Preview preview, Layout... layouts) {
        // toggle.get() reads the switch and toggle.set() writes it. Both are read or called
        // whenever an option is drawn or chosen.
        var toggle = GlazedSettings.screenSwitch(key);
        var options = new ArrayList<Option>();
        if (layouts.length == 0)
            options.add(new Option(text("option.glazed", "Glazed Menu's"), text("option.glazed.note", "As in the preview"), 1, toggle.get(), () -> toggle.set().accept(true)));
        // Layout i gets preview variant i + 1, and the game's own is variant 0. So each preview's
        // switch must count cases from 1 in the order the layouts are passed here. Without
        // layouts, the single Glazed Menu option is variant 1.
        for (int i = 0; i < layouts.length; i++) {
            var layout = layouts[i];
            options.add(new Option(
                    Component.translatableWithFallback("glazedmenu.setup.option.glazed.layout", "Glazed Menu's: %s", layout.name()), layout.note(), i + 1,
                    () -> toggle.get().getAsBoolean() && layout.current().getAsBoolean(),
                    () -> {
                        // The switch is set before the layout, so choosing a layout also turns
                        // Glazed Menu's screen on.
                        toggle.set().accept(true);
                        layout.use().run();
                    }
            ));
        }
        // The game's own option comes last, with variant 0.
        options.add(new Option(text("option.game", "The game's own"), text("option.game.note", "The screen as the game draws it"), 0, () -> !toggle.get().getAsBoolean(), () -> toggle.set().accept(false)));
        var page = new Page(Kind.SCREEN, toggle, icon, group,
                text("page." + key + ".title", title), text("page." + key + ".description", description),
                options, preview, shot
        );
        // Every screen gets a card, and only featured ones also get a walk page and a place in the
        // welcome's rotation.
        this.screens.add(page);
        if (featured) {
            this.pages.add(page);
            this.featured.add(page);
        }
    }

    private Page page() {
        return this.pages.get(this.index);
    }

    /// The preview variant of the page's chosen option, or 0 when none is chosen.
    private static int variant(Page page) {
        for (var option : page.options) {
            if (option.chosen().getAsBoolean()) return option.variant();
        }
        return 0;
    }

    /**
     * Jumps to the same page or out of range are ignored, so Back on the first page and Next past
     * the end do nothing. The scrolls are zeroed before rebuildWidgets runs init again, so init's
     * clamps start from the top of the new page. Any running picture wipe is dropped.
     */
    private void go(int target, int direction) {
        if (target == this.index || target < 0 || target >= this.pages.size()) return;

        this.index = target;
        this.direction = direction;
        this.stepAt = System.nanoTime();
        this.wipeFrom = -1;
        this.scroll = 0.0;
        this.columnScroll = 0.0;
        this.rebuildWidgets();
    }

    private void next() {
        switch (page().kind) {
            case WELCOME -> {
                // This is recomputed every time the welcome's Next is pressed, so going back and
                // choosing to walk clears it again.
                this.quick = this.start != Start.WALK;
                // Walking leaves each screen to its own page; the other two set every screen at once.
                if (this.quick) setAll(this.start == Start.ALL);
                go(this.index + 1, 1);
            }
            // The index of DONE is size - 1, which skips every featured screen page when quick.
            case LOOK -> go(this.quick ? this.pages.size() - 1 : this.index + 1, 1);
            case SCREEN -> go(this.index + 1, 1);
            case DONE -> finish();
        }
    }

    /**
     * go(1, ...) relies on the colors page being at index 1.
     */
    private void back() {
        // Back from the list after skipping returns to the colors page.
        if (page().kind == Kind.DONE && this.quick) go(1, -1);
        else go(this.index - 1, -1);
    }

    /// Switches every screen to Glazed Menu's or to the game's own at once.
    private void setAll(boolean glazed) {
        // One time for every card, so a preset wipes them in step.
        var now = System.nanoTime();
        for (int i = 0; i < this.screens.size(); i++) {
            var screen = this.screens.get(i);
            // The look is read before the switch is set, so each card wipes only if its look
            // really changes.
            int before = variant(screen);

            screen.toggle.set().accept(glazed);
            // Only the cards whose look changed wipe over.
            startCardWipe(i, before, now);
        }
    }

    private void startCardWipe(int card, int before, long now) {
        // A card whose look did not change, or any card with transitions off, keeps whatever wipe
        // it already had.
        if (before == variant(this.screens.get(card)) || !GlazedSettings.transitions()) return;

        this.cardFrom[card] = before;
        this.cardWipeAt[card] = now;
    }

    private void finish() {
        // The choices are already applied; this records that the setup is done.
        GlazedSettings.finishSetup();
        // A title screen underneath is opened afresh; anything else is returned to.
        leave(this.parent instanceof TitleScreen ? new TitleScreen() : this.parent);
    }

    /**
     * Leaving by Escape also records the setup as done.
     */
    @Override
    public void onClose() {
        // Closing finishes the setup like the Finish button.
        finish();
    }

    /**
     * The live previews are cleared whenever this screen is taken down, whether the setup finished
     * or not.
     */
    @Override
    public void removed() {
        super.removed();
        this.live.clear();
    }

    @Override
    public void tick() {
        super.tick();
        this.live.tick();
    }

    @Override
    protected @Nullable Screen parentScreen() {
        return this.parent;
    }

    /**
     * The variant is read before and after, because choosing changes settings that other options
     * read too. A running wipe is restarted from the look before this choice. No wipe starts when
     * the preview does not change.
     */
    private void choose(Option option) {
        int before = variant(page());

        option.choose().run();

        int after = variant(page());
        // A changed preview wipes over from the old variant to the new one.
        if (before != after && GlazedSettings.transitions()) {
            this.wipeFrom = before;
            this.wipeTo = after;
            this.wipeAt = System.nanoTime();
        }
        click();
    }

    private void click() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    @Override
    protected void init() {
        var page = this.page();
        int top = bodyTop() + RAIL_HEIGHT + 8;
        int bottom = bodyBottom() - 4;
        int left = frameLeft() + 6;
        int width = frameWidth() - 12;

        // The column takes the smallest of three shares that fits its content; with too little
        // room left for the picture it takes the full width.
        this.textLeft = left;
        // These must match the advances in extractColumn: 32 for the welcome's group line and
        // doubled brand name, and 25 for the group and title. Otherwise the measured column and
        // the drawn one disagree.
        int head = page.kind == Kind.WELCOME ? 32 : 25;
        int total = 0;
        // Each pass tries a wider share for the column. The width is clamped to at least 140 and
        // at most 220 scaled by the share, which gives 220, about 269 and about 318. For example,
        // with a width of 500 the first pass gives round(180) = 180, so the area beside it is 500
        // - 180 - 16 = 304. With a width of 250 the clamp lifts the column to 140, leaving 94
        // beside it. That is under 110, so the column takes all 250 and the picture is dropped.
        for (float share : new float[]{0.36F, 0.44F, 0.52F}) {
            this.textWidth = Math.clamp(Math.round(width * share), 140, Math.round(220F * share / 0.36F));
            this.areaX = left + this.textWidth + 16;
            this.areaWidth = left + width - this.areaX;
            if (this.areaWidth < 110) {
                this.textWidth = width;
                this.areaWidth = 0;
            }
            this.description = this.font.split(page.description, this.textWidth);
            // Ten pixels per line plus a 6 pixel gap, as extractColumn draws them. The same sum
            // sets where the options start below.
            int text = this.description.size() * 10 + 6;
            // columnContent also sets optionNotes and optionHeight as a side effect. It is given
            // the room left below the head and the text, so the notes decision is redone on every
            // pass with that pass's line count.
            total = head + text + columnContent(page, (bottom - top) - head - text);
            // The loop stops at the first share whose content fits, or as soon as the picture is
            // dropped. When no share fits, the 0.52 pass stands and the column scrolls by the
            // overflow. The fields this pass set, including the option height and notes flag set
            // inside columnContent, are the ones drawing uses.
            if (total <= bottom - top || this.areaWidth == 0) break;
        }
        // The column is centered when it fits, and starts at the top when it overflows.
        this.baseColumnTop = top + Math.max(0, (bottom - top - total) / 2);
        this.baseOptionsTop = this.baseColumnTop + head + this.description.size() * 10 + 6;
        // The column's panel sits just below the rail, so its clip runs to match.
        this.columnClipTop = bodyTop() + RAIL_HEIGHT + 5;
        this.columnClipBottom = bodyBottom() - 1;
        // The last page's column does not scroll; its grid of cards does.
        this.columnMax = page.kind == Kind.DONE ? 0 : Math.max(0, total - (bottom - top));
        this.columnScroll = Math.clamp(this.columnScroll, 0.0, this.columnMax);
        this.columnTop = this.baseColumnTop;
        this.optionsTop = this.baseOptionsTop;
        this.columnButtons.clear();

        // As large as the room allows, in the pictures' shape, with room for the caption below.
        int room = (bottom - top) - 26;
        // The picture is as wide as the area allows, in 16:9. A 304 pixel area with 200 pixels of
        // room gives min(304, 356) = 304 wide and round(171) = 171 tall.
        this.previewWidth = Math.min(this.areaWidth, Math.round(room * PHOTO_RATIO));
        this.previewHeight = Math.round(this.previewWidth / PHOTO_RATIO);
        this.previewX = this.areaX + (this.areaWidth - this.previewWidth) / 2;
        this.previewY = top + (room - this.previewHeight) / 2;
        // A width of 0 marks no picture. extractPicture and extractShowcase then draw nothing.
        if (page.kind == Kind.DONE || this.areaWidth == 0) this.previewWidth = 0;

        if (page.kind == Kind.DONE) {
            // Without room beside the column, the grid goes below it, under the tally and the buttons.
            if (this.areaWidth == 0) {
                this.areaX = this.textLeft;
                this.areaWidth = this.textWidth;
                this.gridTop = this.optionsTop + 46;
            } else {
                this.gridTop = top;
            }
            this.gridHeight = Math.max(40, bottom - this.gridTop);
            // Cards aim for at least 118 pixels plus the gap, clamped to 2 through 5 columns. A
            // 304 pixel area gives 310 / 124 = 2 columns of (304 - 6) / 2 = 149. The picture is
            // then round(145 / (16/9)) = 82 tall and the card 82 + 4 + 17 = 103.
            this.cardColumns = Math.clamp((this.areaWidth + CARD_GAP) / (118 + CARD_GAP), 2, 5);
            this.cardWidth = (this.areaWidth - (this.cardColumns - 1) * CARD_GAP) / this.cardColumns;
            // The card's picture, in the previews' shape.
            this.photoHeight = Math.round((cardWidth - 4) / PHOTO_RATIO);

            this.cardHeight = this.photoHeight + 4 + CARD_LABEL;
            // Rows are rounded up. For example, 23 cards in 2 columns take 12 rows, and the last
            // row's trailing gap is taken off the content height.
            int rows = (this.screens.size() + this.cardColumns - 1) / this.cardColumns;
            this.contentHeight = rows * (this.cardHeight + CARD_GAP) - CARD_GAP;
            // The clamp is reapplied on every layout, so a resize that grows the grid cannot leave
            // the scroll past the end.
            this.scroll = Math.clamp(this.scroll, 0.0, Math.max(0, this.contentHeight - this.gridHeight));
        }

        this.count = Component.translatableWithFallback("glazedmenu.setup.count", "%s of %s", this.index + 1, this.pages.size());
        this.hint = page.kind == Kind.DONE
                ? text("hint.done", "Scroll for more · click a screen to switch it")
                : text("hint", "← → to move, ↑ ↓ to choose");

        int barY = barWidgetY(bottomBarY());
        var back = addRenderableWidget(FlatButton.of(text("back", "Back"), 70, button -> back()).withIcon(ConfigIcons.CHEVRON_LEFT));
        back.setPosition(frameLeft() + 4, barY);
        // Hidden on the first page, where Back would do nothing.
        back.visible = this.index > 0;

        Component nextLabel = switch (page.kind) {
            case WELCOME -> text("start", "Let's go");
            case DONE -> text("finish", "Finish");
            default -> text("next", "Next");
        };
        // The Next button is at least 80 wide, or the label plus 34 for its icon and padding.
        var next = addRenderableWidget(FlatButton.of(nextLabel, Math.max(80, this.font.width(nextLabel) + 34), button -> next())
                .style(FlatButton.Style.PRIMARY).withIcon(page.kind == Kind.DONE ? ConfigIcons.CHECK : ConfigIcons.CHEVRON));
        next.setPosition(frameLeft() + frameWidth() - 4 - next.getWidth(), barY);

        if (page.kind == Kind.DONE) {
            // The two presets sit in the column under the tally, and scroll with it.
            int half = (this.textWidth - 4) / 2;

            var all = addRenderableWidget(FlatButton.of(text("done.all", "All Glazed"), half, button -> setAll(true)).withIcon(ConfigIcons.STAR));
            all.setPosition(this.textLeft, this.optionsTop + 18);
            this.columnButtons.add(all);

            var none = addRenderableWidget(FlatButton.of(text("done.none", "All the game's"), half, button -> setAll(false)).withIcon(ConfigIcons.RESET));
            none.setPosition(this.textLeft + half + 4, this.optionsTop + 18);
            this.columnButtons.add(none);
        }
        else {
            var skip = text("skip", "Skip");
            var skipButton = addRenderableWidget(FlatButton.of(skip, this.font.width(skip) + 16, button -> {
                        // Skipping from the welcome marks the walk as skipped but applies no
                        // preset, so every screen keeps its current switch. Skipping from a later
                        // page leaves quick as it was, and Back from the list then steps to the
                        // previous page.
                        if (page().kind == Kind.WELCOME) this.quick = true;
                        go(this.pages.size() - 1, 1);
                    }).style(FlatButton.Style.GHOST)
                    .tooltip(text("skip.tooltip", "Go straight to the list of every screen"))
            );
            // The count's right edge in extractPanels is computed as the frame's right minus this
            // button's width plus 22, which is this button's left edge. The two sums change
            // together.
            skipButton.setPosition(frameLeft() + frameWidth() - 6 - skipButton.getWidth(), topBarWidgetY(FlatButton.HEIGHT));
        }
        // applyColumnScroll moves the buttons by the difference from optionsTop, which was just
        // reset to the unscrolled base. So a kept column scroll, after a resize for example, is
        // applied to the freshly placed buttons once.
        applyColumnScroll();
    }

    /// Moves the column by its scroll: the text from [#columnTop], the option rows from
    /// [#optionsTop], and the column's buttons by the change since the last time.
    private void applyColumnScroll() {
        int by = (int) Math.round(this.columnScroll);
        this.columnTop = this.baseColumnTop - by;
        // Buttons are moved relative to where they are, so optionsTop must always hold the y the
        // buttons were last placed for.
        int moved = (this.baseOptionsTop - by) - this.optionsTop;
        this.optionsTop = this.baseOptionsTop - by;

        for (var button : this.columnButtons) {
            button.setY(button.getY() + moved);
            // A button not wholly inside the panel is hidden, so it can't be clicked there.
            button.visible = button.getY() >= this.columnClipTop && button.getY() + button.getHeight() <= this.columnClipBottom;
        }
    }

    /**
     * The column and its panel have the same bounds. Rows scrolled outside the clip neither light
     * up nor take clicks.
     */
    private boolean inColumn(double mouseX, double mouseY) {
        return mouseX >= frameLeft() && mouseX < this.textLeft + this.textWidth + 8
                && mouseY >= this.columnClipTop && mouseY < this.columnClipBottom;
    }

    /// The column's content height below the explanation. Options carry their notes only when
    /// all of them fit the room with notes; otherwise they are one line each.
    private int columnContent(Page page, int room) {
        return switch (page.kind) {
            case LOOK -> 12 + swatchRows() * 23 + 8 + 12 + 18 + 20 + 18;

            // The tally and the two preset buttons.
            case DONE -> 38;

            default -> {
                int count = page.options.size();
                // Notes are shown only when every option fits at full height. For example, three
                // options need 3 × (26 + 4) = 90 pixels of room, and with 89 all three drop to
                // single lines.
                this.optionNotes = count * (PAGE_NOTES + OPTION_GAP) <= room;
                this.optionHeight = this.optionNotes ? PAGE_NOTES : PAGE_LINE;
                yield count * (this.optionHeight + OPTION_GAP);
            }
        };
    }

    /// The swatches per row, shared by the `init` measuring and the `extract` drawing so the
    /// column's content height and the laid-out rows cannot drift apart.
    private int swatchColumns() {
        // Swatches sit 23 pixels apart, but the last one needs only its 18, hence the +5. A 180
        // pixel column gives (180 + 5) / 23 = 8 per row.
        return Math.max(1, (this.textWidth + 5) / 23);
    }

    private int swatchRows() {
        int count = GlazedBrand.Scheme.values().length;
        return (count + swatchColumns() - 1) / swatchColumns();
    }

    /// How far along the slide toward the finished page we are, eased out.
    private float arrival() {
        if (!GlazedSettings.transitions()) return 1.0F;

        float t = Math.min(1.0F, (System.nanoTime() - this.stepAt) / 1_000_000F / STEP_MILLIS);
        // The ease is cubic: halfway through, t = 0.5, is 0.875 of the way there.
        return 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
    }

    /// Seconds since the screen opened, for the motions that carry on their own; zero with
    /// transitions off, so nothing moves.
    private float seconds() {
        return GlazedSettings.transitions() ? (System.nanoTime() - this.openedAt) / 1_000_000_000F : 0.0F;
    }

    @Override
    protected void extractPanels(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractPanels(graphics, mouseX, mouseY, partialTick);
        var page = page();

        // The title over the whole frame, the page count at the top right, left of the skip button.
        extractTitle(graphics, this.title, frameWidth() / 2);
        int countRight = frameLeft() + frameWidth() - (page.kind == Kind.DONE ? 10 : 14 + this.font.width(text("skip", "Skip")) + 8);
        graphics.text(this.font, this.count, countRight - this.font.width(this.count), topBarY() + 10, ConfigStyle.colors().textMuted(), false);
        extractRail(graphics);
        // The hint is left out when it can't fit between the bottom bar's buttons.
        int hintWidth = this.font.width(this.hint);
        if (hintWidth < frameWidth() - 220) {
            graphics.text(this.font, this.hint, frameLeft() + (frameWidth() - hintWidth) / 2, bottomBarY() + 10, ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 160), false);
        }

        // The column as a panel, tinted with the popup color.
        int panelTop = bodyTop() + RAIL_HEIGHT + 4;
        int panelWidth = this.textLeft - frameLeft() + this.textWidth + 8;
        ConfigStyle.panel(graphics, frameLeft(), panelTop, panelWidth, bodyBottom() - panelTop);
        ConfigStyle.rect(graphics, frameLeft() + 1, panelTop + 1, panelWidth - 2, bodyBottom() - panelTop - 2, ConfigStyle.withAlpha(ConfigStyle.colors().popup(), 168));

        // Changing page slides the column and the picture in from the side they came from,
        // fading in as they arrive.
        float arrival = arrival();
        // The fade is saved and put back at the end, so drawing after the panels is not dimmed by
        // the slide.
        float fade = GuiFade.get();

        GuiFade.set(fade * arrival);
        // At the start of a step the column sits 18 pixels toward the side of travel, so Next
        // arrives from the right. The picture's 1.8 times makes that 32.4 pixels.
        float shift = (1F - arrival) * 18F * this.direction;
        graphics.pose().pushMatrix();
        graphics.pose().translate(shift, 0.0F);
        // The column is clipped to its panel so it can scroll.
        graphics.enableScissor(frameLeft() + 1, this.columnClipTop, this.textLeft + this.textWidth + 7, this.columnClipBottom);
        extractColumn(graphics, page, mouseX, mouseY);
        graphics.disableScissor();
        // The column's scrollbar.
        if (this.columnMax > 0) {
            int barX = this.textLeft + this.textWidth + 4;
            int span = this.columnClipBottom - this.columnClipTop - 4;
            // The thumb is span² / (span + overflow), at least 14. A 200 pixel span with 100 more
            // below gives 40000 / 300 = 133.
            int thumb = Math.max(14, span * span / (span + this.columnMax));
            int thumbY = this.columnClipTop + 2 + (int) ((span - thumb) * (this.columnScroll / this.columnMax));
            graphics.fill(barX, this.columnClipTop + 2, barX + 2, this.columnClipTop + 2 + span, ConfigStyle.withAlpha(ConfigStyle.colors().toggleOff(), 0x80));
            graphics.fill(barX, thumbY, barX + 2, thumbY + thumb, ConfigStyle.accent());
        }
        graphics.pose().popMatrix();
        // The picture slides farther than the column.
        graphics.pose().pushMatrix();
        graphics.pose().translate(shift * 1.8F, 0.0F);
        switch (page.kind) {
            case WELCOME -> extractShowcase(graphics);
            case DONE -> extractCards(graphics, mouseX, mouseY);
            default -> extractPicture(graphics, page);
        }
        graphics.pose().popMatrix();
        GuiFade.set(fade);
    }

    /// A rail above the body, one segment per page, the passed ones and the current one filled
    /// in the brand's colors.
    private void extractRail(GuiGraphicsExtractor graphics) {
        int count = this.pages.size();
        int left = frameLeft();
        int width = frameWidth();
        int y = bodyTop();
        // The segments share the width less a 2 pixel gap between each. For example, 11 pages in
        // 400 pixels are (400 - 20) / 11 ≈ 34.5 pixels each.
        float segment = (width - (count - 1) * 2F) / count;
        // The current segment grows as the page arrives.
        float arrival = arrival();

        for (int i = 0; i < count; i++) {
            // Positions are rounded from float sums, so the rounding does not build up along the
            // rail.
            int x0 = left + Math.round(i * (segment + 2F));
            int x1 = left + Math.round(i * (segment + 2F) + segment);
            graphics.fill(x0, y, x1, y + RAIL_HEIGHT, ConfigStyle.withAlpha(ConfigStyle.colors().toggleOff(), 0xB0));
            // Passed segments are full, the current one fills, the rest stay empty.
            int end = i < this.index ? x1 : i == this.index ? x0 + Math.round((x1 - x0) * arrival) : x0;
            if (end > x0)
                graphics.fill(x0, y, end, y + RAIL_HEIGHT, GlazedBrand.now((float) i / count));
        }
    }

    private void extractColumn(GuiGraphicsExtractor graphics, Page page, int mouseX, int mouseY) {
        int x = this.textLeft;
        int y = this.columnTop;

        // The welcome's title is the brand's name at twice the size.
        if (page.kind == Kind.WELCOME) {
            graphics.text(this.font, page.group, x, y, ConfigStyle.colors().textDim(), false);
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y + 12);
            graphics.pose().scale(2F, 2F);
            GlazedBrand.text(graphics, this.font, "Glazed Menu", 0, 0, 0.1F);
            graphics.pose().popMatrix();
            // This must stay equal to the welcome's head height in init.
            y += 32;
        }
        else {
            // The group with its icon, over the page's title.
            page.icon.draw(graphics, x, y - 1, groupColor());
            ConfigStyle.titleText(graphics, this.font, page.boldGroup, x + 14, y, this.textWidth - 14, groupColor());
            ConfigStyle.titleText(graphics, this.font, page.boldTitle, x, y + 13, this.textWidth, ConfigStyle.colors().text());
            // This must stay equal to the head height of the other pages in init.
            y += 25;
        }
        // The explanation as broken in `init`, so it matches the height measured there.
        for (var line : this.description) {
            boolean dark = ConfigStyle.mode() == ConfigTheme.Mode.DARK;

            graphics.text(this.font, line, x, y, dark ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim(), dark);
            y += 10;
        }

        switch (page.kind) {
            case WELCOME -> extractOptions(graphics, page, mouseX, mouseY);
            case LOOK -> extractLook(graphics, mouseX, mouseY);
            case SCREEN -> extractOptions(graphics, page, mouseX, mouseY);
            case DONE -> {
                // How many screens are in Glazed Menu's look.
                int on = 0;
                // The tally is counted again every frame, so it follows the card clicks and
                // presets at once.
                for (var screen : this.screens) if (screen.toggle.get().getAsBoolean()) on++;
                var tally = Component.translatableWithFallback("glazedmenu.setup.done.tally", "%s of %s in Glazed Menu's look", on, this.screens.size());
                pill(graphics, tally, x, this.optionsTop - 1, ConfigStyle.accent());
            }
        }
    }

    /// The group's color: the accent lifted in dark mode, darkened a little in light mode.
    private int groupColor() {
        return ConfigStyle.mode() == ConfigTheme.Mode.DARK
                ? GlazedBrand.lift(ConfigStyle.accent(), 0.45F)
                : ConfigStyle.mix(ConfigStyle.accent(), 0xFF000000, 0.15F);
    }

    private void extractOptions(GuiGraphicsExtractor graphics, Page page, int mouseX, int mouseY) {
        var options = page.options;

        for (int i = 0; i < options.size(); i++) {
            var option = options.get(i);
            int x = this.textLeft;
            int y = this.optionsTop + i * (this.optionHeight + OPTION_GAP);
            int width = this.textWidth;
            int height = this.optionHeight;
            boolean hovered = inColumn(mouseX, mouseY) && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;

            float glow = ease(i, hovered);
            boolean chosen = option.chosen().getAsBoolean();
            int accent = ConfigStyle.accent();
            // A chosen option's tint runs from alpha 0x38 to 0x50 as it lights.
            int fill = chosen
                    ? ConfigStyle.withAlpha(accent, 0x38 + Math.round(glow * 0x18))
                    : ConfigStyle.mix(ConfigStyle.colors().button(), ConfigStyle.colors().buttonHover(), glow);

            ConfigStyle.rect(graphics, x, y, width, height, fill);
            ConfigStyle.outline(graphics, x, y, width, height, chosen ? accent : ConfigStyle.mix(ConfigStyle.colors().panelBorder(), accent, glow * 0.7F));
            if (chosen) GlazedBrand.fill(graphics, x + 1, y + 2, 2, height - 4, 0xFF);

            // A square radio mark, filled with the accent when chosen.
            int dot = 8;
            int dotX = x + 8;
            int dotY = y + (height - dot) / 2;
            ConfigStyle.outline(graphics, dotX, dotY, dot, dot, chosen ? accent : ConfigStyle.colors().textMuted());
            if (chosen) graphics.fill(dotX + 2, dotY + 2, dotX + dot - 2, dotY + dot - 2, accent);

            int textX = dotX + dot + 7;
            // This is the text's own width inside the row, which shadows the column's field.
            int textWidth = (x + width - 6) - textX;

            // Name and note where the notes fit, the name alone otherwise.
            if (this.optionNotes && option.note() != null) {
                ConfigStyle.text(graphics, this.font, option.name(), textX, y + 4, textWidth, ConfigStyle.colors().text());
                ConfigStyle.text(graphics, this.font, option.note(), textX, y + 15, textWidth, ConfigStyle.mode() == ConfigTheme.Mode.DARK ? ConfigStyle.colors().textDim() : ConfigStyle.colors().textMuted());
            }
            else {
                ConfigStyle.text(graphics, this.font, option.name(), textX, y + (height - 8) / 2, textWidth, ConfigStyle.colors().text());
            }
        }
    }

    /// Eases a slot's hover light toward on or off and returns it; slots past the table
    /// snap straight to the target.
    private float ease(int slot, boolean hovered) {
        float target = hovered ? 1F : 0F;
        if (slot >= this.hover.length) return target;

        if (!GlazedSettings.transitions()) {
            this.hover[slot] = target;
            return target;
        }
        this.hover[slot] += (target - this.hover[slot]) * 0.3F;
        if (Math.abs(target - this.hover[slot]) < 0.01F) this.hover[slot] = target;
        return this.hover[slot];
    }

    private void extractLook(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int x = this.textLeft;
        int y = this.optionsTop;

        // The scheme's label, with the chosen scheme's name at the right.
        graphics.text(this.font, text("look.scheme", "Color scheme").copy().withStyle(ChatFormatting.BOLD), x, y, ConfigStyle.colors().text(), false);
        var name = schemeName(GlazedSettings.colorScheme());
        graphics.text(this.font, name, x + this.textWidth - this.font.width(name), y, ConfigStyle.accent(), false);

        var schemes = GlazedBrand.Scheme.values();
        for (int i = 0; i < schemes.length; i++) {
            int boxX = swatchX(i);
            int boxY = swatchY(i);
            boolean hovered = inColumn(mouseX, mouseY)
                    && mouseX >= boxX && mouseX < boxX + SWATCH && mouseY >= boxY && mouseY < boxY + SWATCH;

            float glow = ease(8 + i, hovered);
            boolean chosen = schemes[i] == GlazedSettings.colorScheme();
            // The hovered swatch rises a little.
            int lift = Math.round(glow * 2F);

            int color = schemes[i].swatch();
            // The chosen swatch gets a ring and a check.
            if (chosen) ConfigStyle.outline(graphics, boxX - 2, boxY - 2 - lift, SWATCH + 4, SWATCH + 4, ConfigStyle.colors().text());
            ConfigStyle.rect(graphics, boxX, boxY - lift, SWATCH, SWATCH, color);
            // A faint shine on the swatch's upper part.
            graphics.fill(boxX + 2, boxY - lift + 2, boxX + SWATCH - 2, boxY - lift + 2 + 7, ConfigStyle.withAlpha(0xFFFFFFFF, 0x30));
            if (chosen) ConfigIcons.CHECK.drawCentered(graphics, boxX, boxY - lift, SWATCH, SWATCH, ConfigStyle.readableOn(color));
        }

        // Dark or light, and moving or still waves, each a choice between two chips.
        extractChoice(
                graphics, mouseX, mouseY, modeY(), text("look.mode", "Mode"), 16, GlazedSettings.themeMode() == ConfigTheme.Mode.DARK ? 0 : 1,
                text("look.dark", "Dark"), ConfigIcons.MOON,
                text("look.light", "Light"), ConfigIcons.SUN
        );
        extractChoice(
                graphics, mouseX, mouseY, wavesY(), text("look.waves", "Background waves"), 18, GlazedSettings.animatedWaves() ? 0 : 1,
                text("look.waves.moving", "Moving"), ConfigIcons.PLAY,
                text("look.waves.still", "Still"), ConfigIcons.PAUSE
        );
    }

    private void extractChoice(GuiGraphicsExtractor graphics, int mouseX, int mouseY, int y, Component name, int hoverSlot, int chosen, Component first, ConfigIcons.Icon firstIcon, Component second, ConfigIcons.Icon secondIcon) {
        graphics.text(this.font, name.copy().withStyle(ChatFormatting.BOLD), this.textLeft, y - 12, ConfigStyle.colors().text(), false);

        for (int i = 0; i < 2; i++) {
            int chipX = this.textLeft + i * (modeWidth() + 4);
            boolean hovered = inColumn(mouseX, mouseY) && mouseX >= chipX && mouseX < chipX + modeWidth() && mouseY >= y && mouseY < y + 18;
            float glow = ease(hoverSlot + i, hovered);
            boolean lit = chosen == i;
            int accent = ConfigStyle.accent();

            ConfigStyle.rect(graphics, chipX, y, modeWidth(), 18, lit ? ConfigStyle.withAlpha(accent, 0x48) : ConfigStyle.mix(ConfigStyle.colors().button(), ConfigStyle.colors().buttonHover(), glow));
            ConfigStyle.outline(graphics, chipX, y, modeWidth(), 18, lit ? accent : ConfigStyle.mix(ConfigStyle.colors().panelBorder(), accent, glow * 0.7F));

            var label = i == 0 ? first : second;
            int labelWidth = this.font.width(label) + 14;
            int labelX = chipX + (modeWidth() - labelWidth) / 2;
            // The chosen chip's icon is in the accent.
            ConfigIcons.Icon icon = i == 0 ? firstIcon : secondIcon;
            icon.draw(graphics, labelX, y + 4, lit ? accent : ConfigStyle.colors().textDim());
            graphics.text(this.font, label, labelX + 14, y + 5, ConfigStyle.colors().text(), false);
        }
    }

    /// Which chip of a two-way choice is under the pointer, or -1: the chips of
    /// [#extractChoice] measured the same way the clicks are.
    private int choiceAt(double mouseX, double mouseY, int y) {
        for (int i = 0; i < 2; i++) {
            int chipX = this.textLeft + i * (modeWidth() + 4);
            if (mouseX >= chipX && mouseX < chipX + modeWidth() && mouseY >= y && mouseY < y + 18) return i;
        }
        return -1;
    }

    private int swatchX(int i) {
        return this.textLeft + (i % swatchColumns()) * 23 + 2;
    }

    private int swatchY(int i) {
        // The swatches start 14 pixels below the options' top, under the scheme's label.
        return this.optionsTop + 14 + (i / swatchColumns()) * 23;
    }

    private int modeY() {
        // Below the swatches, leaving room for the choice's label above the chips.
        return this.optionsTop + 12 + swatchRows() * 23 + 20;
    }

    private int wavesY() {
        // Below the mode chips (18) and room for the next label (20).
        return modeY() + 18 + 20;
    }

    private int modeWidth() {
        return (this.textWidth - 4) / 2;
    }

    private static Component schemeName(GlazedBrand.Scheme scheme) {
        // A constant named SAMPLE would give the fallback "Sample" under the key
        // glazedmenu.setup.scheme.sample.
        String name = scheme.name().charAt(0) + scheme.name().substring(1).toLowerCase(Locale.ROOT);
        // Keyed so another language can name the colors too, with the English as the fallback.
        return Component.translatableWithFallback("glazedmenu.setup.scheme." + scheme.name().toLowerCase(Locale.ROOT), name);
    }

    // The pictures

    /// Draws one view of the page's screen into a frame: the live screen when it can be drawn,
    /// the mock preview otherwise.
    private void extractShot(GuiGraphicsExtractor graphics, Page page, int variant, int x, int y, int width, int height) {
        // The colors page shows the mod list in Glazed Menu's look.
        String key = page.kind == Kind.LOOK ? "mod_list" : page.shot;
        if (page.kind == Kind.LOOK) variant = 1;
        // When the live screen cannot be drawn, or there is no key, the mock preview is drawn.
        if (key != null && this.live.draw(graphics, key, variant, x, y, width, height, 1F)) {
            // Drawing the live screen changed the style; restore this screen's.
            ConfigStyle.use(this.theme);
            return;
        }
        var mock = new SetupPreview.Mock(graphics, x, y, width, height, seconds());
        page.preview.draw(mock, variant);
        mock.flush();
    }

    /**
     * A negative to means no wipe, and the from view is drawn alone. The small flag only narrows
     * the seam's glow.
     */
    private void extractWipe(GuiGraphicsExtractor graphics, Page page, int from, int to, float wipe, int x, int y, int width, int height, boolean small) {
        // The card and the full view wipe the same way: the new picture washes over the old
        // from the left.
        graphics.enableScissor(x, y, x + width, y + height);
        extractShot(graphics, page, from, x, y, width, height);
        if (to >= 0) {
            // A half-done wipe on a 304 pixel frame puts the seam 152 pixels in.
            int edge = x + Math.round(width * wipe);

            graphics.enableScissor(x, y, edge, y + height);
            extractShot(graphics, page, to, x, y, width, height);
            graphics.disableScissor();

            // The seam glows in the accent, fading away from a white edge.
            int glow = GlazedBrand.lift(ConfigStyle.accent(), 0.4F);
            int spread = small ? 3 : 6;
            for (int i = 0; i < spread; i++)
                graphics.fill(edge - 1 - i, y, edge - i, y + height, ConfigStyle.withAlpha(glow, 192 - i * 192 / spread));
            graphics.fill(edge, y, edge + 1, y + height, 0xFFFFFFFF);
        }
        graphics.disableScissor();
    }

    private void extractFrame(GuiGraphicsExtractor graphics, Page page, int from, int to, float wipe) {
        int x = this.previewX;
        int y = this.previewY;
        int width = this.previewWidth;
        int height = this.previewHeight;
        // A drop shadow, the panel, and its border around the picture.
        ConfigStyle.rect(graphics, x - 3 + 4, y - 3 + 5, width + 6, height + 6, 0x55000000);
        ConfigStyle.rect(graphics, x - 3, y - 3, width + 6, height + 6, ConfigStyle.colors().panel());
        ConfigStyle.outline(graphics, x - 3, y - 3, width + 6, height + 6, ConfigStyle.colors().panelBorder());

        extractWipe(graphics, page, from, to, wipe, x, y, width, height, false);
        // A shine over the top third of the picture.
        graphics.fillGradient(x, y, x + width, y + height / 3, 0x15FFFFFF, 0xFFFFFF);
    }

    private void extractPicture(GuiGraphicsExtractor graphics, Page page) {
        if (this.previewWidth == 0) return;

        int variant = variant(page);
        float wipe = 1F;

        // wipeFrom is cleared during drawing once 560 milliseconds have passed. The last frame of
        // a wipe is drawn at 1 and later frames draw the chosen variant alone.
        if (this.wipeFrom >= 0) {
            wipe = Math.min(1F, (System.nanoTime() - this.wipeAt) / 1_000_000F / WIPE_MILLIS);
            if (wipe >= 1F) this.wipeFrom = -1;
        }
        // This is smoothstep, 3t² - 2t³: a quarter of the way through, 0.25 eases to 0.15625.
        float eased = wipe * wipe * (3F - 2F * wipe);
        extractFrame(graphics, page, this.wipeFrom >= 0 ? this.wipeFrom : variant, this.wipeFrom >= 0 ? this.wipeTo : -1, eased);

        var caption = page.kind == Kind.LOOK ? text("look.caption", "Every config screen, in your colors") : optionName(page, variant);
        // The caption names the chosen option.
        extractCaption(graphics, caption, variant > 0 || page.kind == Kind.LOOK);
    }

    /// The name of the option that leads to the given variant.
    private Component optionName(Page page, int variant) {
        for (var option : page.options) {
            if (option.variant() == variant) return option.name();
        }
        return Component.empty();
    }

    private void extractCaption(GuiGraphicsExtractor graphics, Component caption, boolean glazed) {
        int y = this.previewY + this.previewHeight + 11;
        int width = this.font.width(caption) + 12;
        // Centered under the picture, in the accent for Glazed Menu's looks.
        pill(graphics, caption, this.previewX + (this.previewWidth - width) / 2, y, glazed ? ConfigStyle.accent() : ConfigStyle.colors().textMuted());
    }

    /// A small flag: a surface tinted toward the color, an outline and a dot in it, then the text.
    private void pill(GuiGraphicsExtractor graphics, Component text, int x, int y, int color) {
        int width = this.font.width(text) + 12;
        ConfigStyle.rect(graphics, x, y, width, 13, ConfigStyle.mix(ConfigStyle.colors().popup(), color, 0.30F));
        ConfigStyle.outline(graphics, x, y, width, 13, ConfigStyle.withAlpha(color, 0xC0));
        graphics.fill(x + 3, y + 5, x + 6, y + 8, color);
        graphics.text(this.font, text, x + 9, y + 3, ConfigStyle.colors().text(), false);
    }

    // The welcome's rotation and the last page's cards.

    /// The welcome's rotation through the featured screens, each wiping over from the game's
    /// look to Glazed Menu's.
    private void extractShowcase(GuiGraphicsExtractor graphics) {
        if (this.previewWidth == 0 || this.featured.isEmpty()) return;
        float elapsed = seconds();
        // For example, 10 seconds in gives 10000 / 4200 = 2, so the third featured screen is
        // shown. Its part is 1600 / 4200 ≈ 0.381, and the wipe stands at (0.381 - 0.30) / 0.20 ≈
        // 0.405 before easing. With transitions off, seconds() is 0, so the first featured screen
        // stays.
        int which = (int) (elapsed * 1000F / SHOWCASE_MILLIS) % this.featured.size();
        float part = (elapsed * 1000F % SHOWCASE_MILLIS) / SHOWCASE_MILLIS;
        float wipe = Math.clamp((part - SHOWCASE_WIPE_FROM) / (SHOWCASE_WIPE_TO - SHOWCASE_WIPE_FROM), 0F, 1F);
        // With transitions off, the screen is shown in Glazed Menu's look.
        if (!GlazedSettings.transitions()) wipe = 1F;
        wipe = wipe * wipe * (3F - 2F * wipe);
        var page = this.featured.get(which);
        // Before the wipe opens, -1 draws the game's look alone.
        extractFrame(graphics, page, 0, wipe > 0F ? 1 : -1, wipe);
        // The caption changes only once the wipe has wholly finished.
        var caption = wipe < 1F
                ? Component.translatableWithFallback("glazedmenu.setup.showcase.game", "%s: the game's", page.title)
                : Component.translatableWithFallback("glazedmenu.setup.showcase.glazed", "%s: Glazed Menu's", page.title);
        extractCaption(graphics, caption, wipe >= 1F);
    }

    private void extractCards(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int left = this.areaX;
        int top = this.gridTop;

        ConfigStyle.panel(graphics, left - 6, top - 6, this.areaWidth + 12, this.gridHeight + 12);
        graphics.enableScissor(left - 1, top, left + this.areaWidth + 1, top + this.gridHeight);

        // Only the grid's rows are tested. The columns come from the cards' own bounds.
        boolean inGrid = mouseY >= top && mouseY < top + this.gridHeight;
        long now = System.nanoTime();

        for (int i = 0; i < this.screens.size(); i++) {
            int x = cardX(i);
            int y = cardY(i);

            // Cards outside the grid's view are skipped.
            if (y + this.cardHeight < top || y > top + this.gridHeight) continue;

            var page = this.screens.get(i);
            boolean hovered = inGrid && mouseX >= x && mouseX < x + this.cardWidth && mouseY >= y && mouseY < y + this.cardHeight;
            float glow = ease(20 + i, hovered);
            boolean on = page.toggle.get().getAsBoolean();
            int accent = ConfigStyle.accent();

            // Cards that are on are tinted and outlined in the accent.
            ConfigStyle.rect(graphics, x, y, this.cardWidth, this.cardHeight, on ? ConfigStyle.withAlpha(accent, 0x30 + Math.round(glow * 0x20)) : ConfigStyle.mix(ConfigStyle.colors().button(), ConfigStyle.colors().buttonHover(), glow));
            ConfigStyle.outline(graphics, x, y, this.cardWidth, this.cardHeight, on ? ConfigStyle.withAlpha(accent, 0xC0) : ConfigStyle.mix(ConfigStyle.colors().panelBorder(), accent, glow * 0.6F));

            // The picture wipes over when the card's choice changes.
            int variant = variant(page);
            float wipe = 1F;

            // The time 0 marks no wipe, which is the state the arrays start in.
            if (this.cardWipeAt[i] != 0) {
                wipe = Math.min(1F, (now - this.cardWipeAt[i]) / 1_000_000F / WIPE_MILLIS);
                if (wipe >= 1F) this.cardWipeAt[i] = 0;
            }
            // This is read again after the reset above, so a finished wipe's last frame draws the
            // current look alone.
            boolean wiping = this.cardWipeAt[i] != 0;
            extractWipe(graphics, page, wiping ? this.cardFrom[i] : variant, wiping ? variant : -1, wipe * wipe * (3F - 2F * wipe), x + 2, y + 2, this.cardWidth - 4, this.photoHeight, true);
            // The pictures of cards that are off are dimmed.
            if (!on) graphics.fill(x + 2, y + 2, x + this.cardWidth - 2, y + 2 + this.photoHeight, 0x30000000);

            int labelY = y + 2 + this.photoHeight + 4 + 1;
            // The screen's icon before its name, bright where the card is on.
            page.icon.draw(graphics, x + 4, labelY - 1, on ? accent : ConfigStyle.colors().textMuted());

            // A small switch at the right of the label.
            int trackX = x + this.cardWidth - 18;
            int trackY = labelY;
            ConfigStyle.rect(graphics, trackX, trackY, 14, 7, on ? accent : ConfigStyle.colors().toggleOff());
            graphics.fill(on ? trackX + 8 : trackX + 1, trackY + 1, on ? trackX + 13 : trackX + 6, trackY + 6, ConfigStyle.colors().knob());

            // The label starts 17 pixels in, after the icon, and leaves 22 on the right for the 14
            // pixel switch and its margins.
            int labelAreaWidth = this.cardWidth - 17 - 22;
            // The name, fitted to the room between the icon and the switch.
            ConfigStyle.text(graphics, this.font, page.title, x + 17, labelY, labelAreaWidth, on ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted());
        }
        graphics.disableScissor();

        if (this.contentHeight > this.gridHeight) {
            int barX = left + this.areaWidth + 2;
            int thumb = Math.max(16, this.gridHeight * this.gridHeight / this.contentHeight);
            int thumbY = top + (int) ((this.gridHeight - thumb) * (this.scroll / (this.contentHeight - this.gridHeight)));
            // The scrollbar in the scheme's own tones.
            graphics.fill(barX, top, barX + 2, top + this.gridHeight, ConfigStyle.withAlpha(ConfigStyle.colors().toggleOff(), 0x80));
            graphics.fill(barX, thumbY, barX + 2, thumbY + thumb, ConfigStyle.accent());
        }
    }

    private int cardX(int i) {
        return this.areaX + (i % this.cardColumns) * (this.cardWidth + CARD_GAP);
    }

    private int cardY(int i) {
        // The scroll is subtracted here, so the drawing and the clicks both place cards at their
        // scrolled positions.
        return this.gridTop + (i / this.cardColumns) * (this.cardHeight + CARD_GAP) - (int) Math.round(this.scroll);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (isLeaving()) return true;
        // The widgets get the click first, so the buttons take their clicks before the rail,
        // swatches, cards or options see them.
        if (super.mouseClicked(event, doubleClick)) return true;

        double mouseX = event.x();
        double mouseY = event.y();
        var page = page();

        // Clicking the rail jumps to that page.
        int railY = bodyTop();
        // The band runs from 3 pixels above the rail's top to 7 below it, wider than the 3 pixel
        // rail so it is easier to hit.
        if (mouseY >= railY - RAIL_HEIGHT && mouseY < railY + RAIL_HEIGHT + 4 && mouseX >= frameLeft() && mouseX < frameLeft() + frameWidth()) {
            // Each page is given an equal share of the frame, ignoring the 2 pixel gaps drawn
            // between segments. A 440 pixel frame with 11 pages gives 40 pixels each. The clamp
            // catches the frame's far edge.
            int step = (int) ((mouseX - frameLeft()) / ((double) frameWidth() / this.pages.size()));
            step = Math.clamp(step, 0, this.pages.size() - 1);
            if (step != this.index) {
                click();
                go(step, step > this.index ? 1 : -1);
            }
            return true;
        }

        boolean inColumn = inColumn(mouseX, mouseY);

        switch (page.kind) {
            case LOOK -> {
                if (!inColumn) return false;
                var schemes = GlazedBrand.Scheme.values();

                for (int i = 0; i < schemes.length; i++) {
                    int boxX = swatchX(i);
                    int boxY = swatchY(i);

                    if (mouseX >= boxX && mouseX < boxX + SWATCH && mouseY >= boxY && mouseY < boxY + SWATCH) {
                        GlazedSettings.setColorScheme(schemes[i]);
                        click();
                        return true;
                    }
                }

                int mode = choiceAt(mouseX, mouseY, modeY());
                if (mode >= 0) {
                    GlazedSettings.setThemeMode(mode == 0 ? ConfigTheme.Mode.DARK : ConfigTheme.Mode.LIGHT);
                    click();
                    return true;
                }

                int waves = choiceAt(mouseX, mouseY, wavesY());
                if (waves >= 0) {
                    GlazedSettings.setAnimatedWaves(waves == 0);
                    click();
                    return true;
                }
            }
            case DONE -> {
                // Only clicks inside the grid's view reach the cards.
                if (mouseY < this.gridTop || mouseY >= this.gridTop + this.gridHeight) return false;
                for (int i = 0; i < this.screens.size(); i++) {
                    int x = cardX(i);
                    int y = cardY(i);
                    if (mouseX >= x && mouseX < x + this.cardWidth && mouseY >= y && mouseY < y + this.cardHeight) {
                        var toggle = this.screens.get(i).toggle;
                        int before = variant(this.screens.get(i));
                        // The switch is flipped whatever layout is current, and the look is read
                        // first so the wipe starts from it.
                        toggle.set().accept(!toggle.get().getAsBoolean());
                        // Wipes the clicked card over to its new look.
                        startCardWipe(i, before, System.nanoTime());
                        click();
                        return true;
                    }
                }
            }
            default -> {
                // The column's own buttons have already taken their clicks above.
                if (!inColumn) return false;
                var options = page.options;

                for (int i = 0; i < options.size(); i++) {
                    int y = this.optionsTop + i * (this.optionHeight + OPTION_GAP);

                    if (mouseX >= this.textLeft && mouseX < this.textLeft + this.textWidth && mouseY >= y && mouseY < y + this.optionHeight) {
                        choose(options.get(i));
                        // Double-clicking on an option also goes onward
                        if(doubleClick) next();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The column scrolls where it holds more than the panel shows.
        if (this.columnMax > 0 && inColumn(mouseX, mouseY)) {
            // Each notch scrolls the column 20 pixels.
            this.columnScroll = Math.clamp(this.columnScroll - scrollY * 20.0, 0.0, this.columnMax);
            applyColumnScroll();
            return true;
        }
        // On the last page, the grid of cards scrolls.
        if (page().kind == Kind.DONE && this.contentHeight > this.gridHeight) {
            // Each notch scrolls half a card row. With 103 pixel cards and a 6 pixel gap, that is
            // 54.5 pixels.
            this.scroll = Math.clamp(this.scroll - scrollY * (this.cardHeight + CARD_GAP) / 2.0, 0.0, this.contentHeight - this.gridHeight);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (isLeaving()) return true;
        switch (event.key()) {
            case KEY_ENTER, KEY_NUMPAD_ENTER -> {
                // A focused button takes Enter itself.
                if (getFocused() instanceof FlatButton) break;
                next();
                return true;
            }
            case KEY_RIGHT -> {
                // Right is taken on the last page but does nothing, so only Enter or Finish ends
                // the setup from there.
                if (page().kind != Kind.DONE) next();
                return true;
            }
            case KEY_LEFT -> {
                back();
                return true;
            }
            case KEY_UP, KEY_DOWN -> {
                // Up and down move the page's choice; pages without options leave the keys
                // to the screen.
                var options = page().options;
                if (options.isEmpty()) break;
                // The last chosen option wins, and 0 is used when none reads chosen. In that case
                // Down picks the second option and Up picks nothing.
                int chosen = 0;
                for (int i = 0; i < options.size(); i++)
                    if (options.get(i).chosen().getAsBoolean()) chosen = i;
                // Clamped, so there is no wrap at either end.
                int moved = Math.clamp(chosen + (event.key() == KEY_DOWN ? 1 : -1), 0, options.size() - 1);
                if (moved != chosen) choose(options.get(moved));
                return true;
            }
            default -> {}
        }
        return super.keyPressed(event);
    }

    /// An option's height with its note under the name.
    private static final int PAGE_NOTES = 26;
    /// An option's height with the name alone.
    private static final int PAGE_LINE = 15;

}
