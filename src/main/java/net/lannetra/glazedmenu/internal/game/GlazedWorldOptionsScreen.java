/*
 * Puts a themed popup in front of vanilla's multiplayer-options screen for a single-player world,
 * while the vanilla screen stays alive as the host that owns every value. replace() swaps the host
 * for a wrapper, reusing the last one for the same host. initPopup lays the host out, finds its
 * LAN, mode, commands, port, Apply and Cancel widgets by translation key, and builds a list of
 * rows with body-relative offsets. Drawing, clicks and follow() share those rows with bodyTop,
 * bodyBottom and scroll, so follow() only runs correctly after a layout pass. Clicks are turned
 * into presses on the host's own widgets.
 */
package net.lannetra.glazedmenu.internal.game;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.mixin.AbstractWidgetAccessor;
import net.lannetra.glazedmenu.internal.mixin.MultiplayerOptionsScreenAccessor;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledEditBox;
import net.lannetra.glazedmenu.internal.style.StyledPopup;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MultiplayerOptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.Nullable;

/**
 * Themed replacement for the vanilla {@link MultiplayerOptionsScreen} of a
 * single-player world — open-to-LAN setup, port, and the other-players settings
 * with their Apply/Cancel buttons — wrapped in a themed card, so every setting is
 * labelled with its name and explained by its tooltip.
 *
 * <p>The vanilla screen is kept alive as the live widget source: its settings
 * are read out and changed through the real widgets, and its Apply and Cancel
 * buttons are pressed for real, so their handling runs as in vanilla. Widget
 * tooltips are shown for the hovered row only.</p>
 */
public final class GlazedWorldOptionsScreen extends StyledPopup {

    /** The vanilla screen class; only an exact match is replaced. */
    private static final String VANILLA = "net.minecraft.client.gui.screens.MultiplayerOptionsScreen";

    /** Card width. */
    private static final int COLUMN = 236;
    /** Row heights per part kind. */
    private static final int HEADING = 13;
    /**
     * The mode row puts its label at the top and its 16-pixel segments from top + 11; clicks count
     * only between top + 11 and top + CHOICES - 3.
     */
    private static final int CHOICES = 30;
    private static final int SWITCH = 20;
    /**
     * The LAN cards are drawn 20 high from top + 2 inside this row height.
     */
    private static final int CARDS = 26;

    /** The last wrapper made; reused while it wraps the same host screen. */
    private static WeakReference<GlazedWorldOptionsScreen> current = new WeakReference<>(null);

    /**
     * The host screen: its widgets are read, pressed and mirrored, and closing the wrapper closes
     * it.
     */
    private final MultiplayerOptionsScreen game;
    /**
     * Rebuilt on every initPopup; each row's y is measured from the body's top before scrolling.
     */
    private final List<Part> parts = new ArrayList<>();
    /**
     * Screen coordinates of the clipped, scrolled body; both are set in initPopup after setPanel.
     */
    private int bodyTop;
    private int bodyBottom;
    /**
     * Sum of all row heights, used with the visible height to bound scroll.
     */
    private int bodyHeight;
    /**
     * Pixels scrolled down, clamped to 0..bodyHeight minus the visible height.
     */
    private int scroll;

    /**
     * The host's port field, looked up again on each init because the host rebuilds its widgets.
     */
    @Nullable private EditBox gamePort;
    /**
     * The themed field shown on the port row, whose edits are pushed into gamePort.
     */
    @Nullable private StyledEditBox portBox;
    /**
     * The host's Apply button; its enabled state is copied onto apply.
     */
    @Nullable private Button gameApply;
    @Nullable private FlatButton apply;

    /**
     * Picks how a row is laid out, drawn and clicked.
     */
    private enum Kind { HEADING, CHOICES, SWITCH, CARDS, PORT }

    /**
     * Every kind but HEADING carries the host widget it drives; width is the card column.
     */
    private record Part(Kind kind, Component name, @Nullable AbstractWidget widget, int y, int width, int height) {
        @Nullable
        public AbstractWidget widget() {
            return widget;
        }
    }

    private GlazedWorldOptionsScreen(@Nullable Screen parent, MultiplayerOptionsScreen game) {
        // Takes its title from the host, so the heading matches vanilla's.
        super(parent, game.getTitle(), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.game = game;
    }

    /**
     * Returns the host screen unwrapped when it is not vanilla's options screen,
     * the replacement is disabled, or there is no single-player server. One
     * wrapper is kept per host screen, so reopening it returns the one already
     * being edited.
     */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        if (screen instanceof MultiplayerOptionsScreen game) {
            // The exact class name is compared, so subclasses of the vanilla screen pass through
            // untouched.
            if (screen.getClass().getName().equals(VANILLA) && GlazedSettings.replaceWorldOptions()) {
                // Without an integrated server there is no world to configure, so the host is
                // shown as is.
                if (Minecraft.getInstance().getSingleplayerServer() == null) {
                    return screen;
                }
                // The weak reference lets a closed wrapper be collected; it is reused only for the
                // very same host instance.
                GlazedWorldOptionsScreen face = current.get();
                if (face != null && face.game == game) {
                    return face;
                }
                face = new GlazedWorldOptionsScreen(Minecraft.getInstance().gui.screen(), game);
                current = new WeakReference<>(face);
                return face;
            }
        }
        return screen;
    }

    /** The translation key of {@code text} when it is a translatable component. */
    @Nullable
    private static String key(Component text) {
        // Literal text gives null, so such widgets are never matched by key in initPopup.
        return text.getContents() instanceof TranslatableContents contents ? contents.getKey() : null;
    }

    /**
     * The actual setting a live widget configures. The host wraps the mode and
     * command buttons in vanilla's "options.generic_value" as "Setting: value",
     * so their own label is useless; the setting's name is inside instead.
     */
    @Nullable
    private static Component settingName(AbstractWidget widget) {
        // For a message built as options.generic_value with a component as its first argument,
        // such as the game-mode name, that argument is returned; any other message gives null.
        if (widget.getMessage().getContents() instanceof TranslatableContents contents
                && contents.getKey().equals("options.generic_value") && contents.getArgs().length > 0
                && contents.getArgs()[0] instanceof Component name) {
            return name;
        }
        return null;
    }

    /** Presses a live widget's own mouse path, so its host behaviour runs. */
    private static void press(AbstractWidget widget) {
        // Clicks the widget's centre with the left button through mouseClicked, so the widget's
        // own active and bounds checks apply.
        widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
                widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
    }

    /**
     * Walks nested containers at most six levels deep; a container that is also a widget is both
     * added and descended into.
     */
    private static void collect(List<? extends GuiEventListener> from, List<AbstractWidget> into, int depth) {
        for (GuiEventListener child : from) {
            if (child instanceof AbstractWidget widget) into.add(widget);
            if (depth < 6 && child instanceof ContainerEventHandler container) {
                collect(container.children(), into, depth + 1);
            }
        }
    }

    /** The values a cycling setting steps through. */
    private static List<?> values(CycleButton<?> setting) {
        // Only game modes and booleans are known; any other type gives its current value alone, so
        // its row shows a single segment.
        Object value = setting.getValue();
        if (value instanceof GameType) return List.of(GameType.values());
        if (value instanceof Boolean) return List.of(false, true);
        return List.of(value);
    }

    private static Component valueName(Object value) {
        if (value instanceof GameType mode) return mode.getShortDisplayName();
        if (value instanceof Boolean on) return on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF;
        return Component.literal(String.valueOf(value));
    }

    /** Steps a cycling setting to {@code wanted} by clicking it through its own path. */
    private void set(CycleButton<?> setting, Object wanted) {
        // An inactive or already-matching setting gets no press and no sound.
        if (!setting.active || Objects.equals(setting.getValue(), wanted)) return;
        // The press point sits just inside the button's top-left corner.
        MouseButtonEvent click = new MouseButtonEvent(setting.getX() + 1, setting.getY() + 1,
                new MouseButtonInfo(0, 0));
        // Presses at most eight times, which bounds the loop when wanted is never among the values
        // the button steps through.
        for (int i = 0; i < 8 && !Objects.equals(setting.getValue(), wanted); i++) {
            setting.onPress(click);
        }
        // One click sound for the whole step, however many presses it took.
        click();
    }

    private void click() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    @Nullable
    private Tooltip tooltip(AbstractWidget widget) {
        // Reads the widget's tooltip holder through a mixin accessor; the tooltip itself may be
        // null.
        return ((AbstractWidgetAccessor) widget).glazedmenu$tooltip().get();
    }

    /**
     * Runs on every init and resize: it keeps the typed port, re-lays the host, finds its widgets
     * again, rebuilds the rows, sizes the panel, then adds the port box and footer buttons before
     * follow() places them.
     */
    @Override
    protected void initPopup() {
        /* The port field is recreated by the host's init, so keep what was typed
         * ourselves across a resize. */
        String typed = gamePort != null ? gamePort.getValue() : null;

        /* Host-lay the wrapped screen out, so its widgets carry the dimensions in
         * force. */
        game.init(width, height);
        // A flat list, so nested host widgets are matched like top-level ones.
        List<AbstractWidget> all = new ArrayList<>();
        collect(game.children(), all, 0);

        CycleButton<?> open = null;
        CycleButton<?> mode = null;
        CycleButton<?> commands = null;
        Button cancel = null;
        // Cleared first so widgets from an earlier host layout are never kept once the host has
        // rebuilt them.
        gamePort = null;
        gameApply = null;
        for (AbstractWidget widget : all) {
            Component name = settingName(widget);
            // Wrapped buttons are named by the setting inside their message; others by their
            // message's own key.
            String named = name == null ? key(widget.getMessage()) : key(name);
            if (widget instanceof CycleButton<?> setting && named != null) {
                switch (named) {
                    case "menu.multiplayerOptions.lan" -> open = setting;
                    case "selectWorld.gameMode" -> mode = setting;
                    case "selectWorld.allowCommands" -> commands = setting;
                    default -> {}
                }
            } else if (widget instanceof EditBox box) {
                gamePort = box;
            } else if (widget instanceof Button button && named != null) {
                switch (named) {
                    case "menu.multiplayerOptions.applyChanges" -> gameApply = button;
                    case "gui.cancel" -> cancel = button;
                    default -> {}
                }
            }
        }
        // The typed text is put back only when the new host field is editable and now holds
        // something else.
        if (typed != null && gamePort != null && gamePort.active && !gamePort.getValue().equals(typed)) {
            gamePort.setValue(typed);
        }

        // The card is at most 236 wide and shrinks on narrow screens, for example width 200 gives
        // 200 - 40 = 160.
        int column = Math.min(COLUMN, width - 16 - 24);
        parts.clear();
        int y = 0;
        // Each part() call returns the next row's offset, so rows stack in the order they are
        // added.
        if (open != null) {
            y = part(Kind.CARDS, CommonComponents.EMPTY, open, y, column, CARDS);
        }
        if (gamePort != null) {
            // The port row is 31 high, leaving room below the label for the error line drawn at
            // top + 21.
            y = part(Kind.PORT, Component.translatable("lanServer.port"), gamePort, y, column, 31);
        }
        // The heading is always added, 4 pixels below the rows above it, even when neither setting
        // below it was found.
        y = part(Kind.HEADING, Component.translatable("menu.multiplayerOptions.otherPlayers.header"), null, y + 4, column, HEADING);
        if (mode != null) {
            // settingName may return null here; part() then substitutes empty text.
            y = part(Kind.CHOICES, settingName(mode), mode, y, column, CHOICES);
        }
        if (commands != null) {
            y = part(Kind.SWITCH, settingName(commands), commands, y, column, SWITCH);
        }
        // With every row present this is 26 + 31 + 4 + 13 + 30 + 20 = 124.
        bodyHeight = y;

        // Body plus title and footer space: a 124 body gives a panel 30 + 124 + 6 + 26 + 12 = 198
        // high, and 24 wider than the column.
        setPanel(column + 24, 30 + bodyHeight + 6 + 26 + 12);
        bodyTop = contentTop();
        // The body stops 2 pixels above the footer so scrolled rows never touch the buttons.
        bodyBottom = footerTop() - 2;

        /* Style the small inner port box. The host owns its value and bounds, so
         * a responder mirrors every edit into it, and follow() places the box on
         * the port row. */
        portBox = null;
        if (gamePort != null) {
            EditBox own = gamePort;
            // The 76 by 16 size is what follow() uses to right-align the box and test that it fits
            // in the body.
            portBox = addRenderableWidget(new StyledEditBox(font, 76, 16, Component.translatable("lanServer.port")));
            // Five characters is enough for any port number.
            portBox.setMaxLength(5);
            portBox.setValue(own.getValue());
            // Each edit is pushed into the host field; the equality check skips a set when the
            // host already holds the text.
            portBox.setResponder(text -> {
                if (!own.getValue().equals(text)) own.setValue(text);
            });
        }

        /* Apply presses the host's own button, so its handling runs as it would
         * in vanilla; Cancel presses the host's cancel, or closes the host. */
        int right = contentLeft() + contentWidth();
        // Apply shows the host's own label, falling back to Done when the host has no Apply
        // button.
        Component applyName = gameApply != null ? gameApply.getMessage() : CommonComponents.GUI_DONE;
        // At least 84 wide, or the label width plus 30 for the icon and padding.
        int applyWidth = Math.max(84, font.width(applyName) + 30);
        Button ownCancel = cancel;
        // The handler reads gameApply when pressed, so it always reaches the button found by the
        // latest init.
        apply = addRenderableWidget(FlatButton.of(applyName, applyWidth, button -> {
            if (gameApply != null) press(gameApply);
        }).style(FlatButton.Style.PRIMARY).withIcon(ConfigIcons.CHECK));
        apply.setPosition(right - applyWidth, footerButtonY());
        FlatButton back = addRenderableWidget(FlatButton.of(CommonComponents.GUI_CANCEL, 70, button -> {
            if (ownCancel != null) press(ownCancel);
            else game.onClose();
        }));
        // Cancel sits 4 pixels to the left of Apply.
        back.setPosition(right - applyWidth - 4 - 70, footerButtonY());

        // Called last because it needs the rows, bodyTop and the new widgets.
        follow();
    }

    /**
     * Appends one row and returns where the next one starts; a null name becomes empty text.
     */
    private int part(Kind kind, @Nullable Component name, @Nullable AbstractWidget widget, int y, int width, int height) {
        parts.add(new Part(kind, name == null ? CommonComponents.EMPTY : name, widget, y, width, height));
        return y + height;
    }

    /** Drags the host's enabled states and its typed port onto the themed fields. */
    private void follow() {
        if (apply != null && gameApply != null) {
            // The themed Apply is enabled exactly when the host's is.
            apply.active = gameApply.active;
        }
        if (portBox != null && gamePort != null) {
            // While the themed box has focus the host value is not copied back, so typing is never
            // overwritten mid-edit.
            if (!portBox.isFocused() && !gamePort.getValue().equals(portBox.getValue())) {
                portBox.setValue(gamePort.getValue());
            }
            portBox.setEditable(gamePort.active);
            portBox.active = gamePort.active;
            // The error state comes from the host's own port check, read through the accessor.
            portBox.setInvalid(!((MultiplayerOptionsScreenAccessor) game).glazedmenu$portValid());
            for (Part part : parts) {
                if (part.kind != Kind.PORT) continue;
                // Shifted 2 pixels down inside the row, and hidden unless the whole 16-pixel box
                // lies within the body.
                int y = bodyTop + part.y - scroll + 2;
                portBox.setPosition(contentLeft() + part.width - 76, y);
                portBox.visible = y >= bodyTop && y + 16 <= bodyBottom;
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Copying host state every tick keeps the themed fields in step with changes the host
        // makes on its own.
        follow();
    }

    @Override
    public void onClose() {
        // Closing goes through the host, so leaving this popup runs the host's close handling.
        game.onClose();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The scroll limit, for example 124 of body height in 100 visible pixels allows 24.
        int most = Math.max(0, bodyHeight - (bodyBottom - bodyTop));
        if (scrollY != 0 && most > 0) {
            // Each wheel notch moves 14 pixels regardless of its size; follow() then moves the
            // port box with the rows.
            scroll = Math.clamp(scroll - (int) Math.signum(scrollY) * 14, 0, most);
            follow();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** Boundaries for the equal-width segments a cycling setting shows. */
    private int[] choiceLefts(Part part, int count) {
        // Returns count + 1 boundaries; with width 236 and four values they sit at 0, 59, 118, 177
        // and 236 from the left edge, and callers leave a 2-pixel gap at each segment's right end.
        int[] lefts = new int[count + 1];
        for (int i = 0; i <= count; i++) {
            lefts[i] = contentLeft() + Math.round((float) (part.width * i) / count);
        }
        return lefts;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
        double x = click.x();
        double y = click.y();
        // Other buttons and clicks outside the body go to the popup, so the footer buttons still
        // work.
        if (click.button() != 0 || y < bodyTop || y >= bodyBottom) {
            return super.mouseClicked(click, doubleClick);
        }
        for (Part part : parts) {
            int left = contentLeft();
            int top = bodyTop + part.y - scroll;
            if (x < left || x >= left + part.width || y < top || y >= top + part.height) continue;
            switch (part.kind) {
                case CARDS -> {
                    CycleButton<?> setting = (CycleButton<?>) part.widget();
                    // A click on the right card asks for true, a click on the left card or the
                    // 4-pixel gap asks for false.
                    int half = (part.width - 4) / 2;
                    set(setting, x >= left + half + 4);
                }
                case CHOICES -> {
                    // Only the segment band responds; a click on the label still consumes the
                    // click without changing anything.
                    if (y < top + 11 || y >= top + CHOICES - 3) break;
                    CycleButton<?> setting = (CycleButton<?>) part.widget();
                    List<?> values = values(setting);
                    int[] lefts = choiceLefts(part, values.size());
                    for (int i = 0; i < values.size(); i++) {
                        // The 2-pixel gap after each segment ignores clicks.
                        if (x >= lefts[i] && x < lefts[i + 1] - 2) set(setting, values.get(i));
                    }
                }
                case SWITCH -> {
                    CycleButton<?> setting = (CycleButton<?>) part.widget();
                    // Only the rightmost 60 pixels, where the switch and its value are drawn, flip
                    // the setting.
                    if (x >= left + part.width - 60) set(setting, !Boolean.TRUE.equals(setting.getValue()));
                }
                case PORT -> { }
                default -> { }
            }
            /* The port row leaves its click to the themed port box. */
            if (part.kind != Kind.PORT) return true;
        }
        return super.mouseClicked(click, doubleClick);
    }

    @Override
    protected ConfigIcons.Icon titleIcon() {
        return ConfigIcons.LAN;
    }

    @Nullable
    @Override
    protected Component titleNote() {
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null) return null;
        // The note shows the server's real current scope, not the unapplied choice on the LAN
        // cards.
        boolean lan = server.getMultiplayerScope() == MinecraftServer.MultiplayerScope.LAN;
        return Component.literal(server.getWorldData().getLevelName() + " · ")
                .append(CommonComponents.optionNameValue(Component.translatable("menu.multiplayerOptions.lan"), valueName(lan)));
    }

    @Override
    protected void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Clamped again before drawing, since a new layout may have shrunk the body below the old
        // scroll.
        scroll = Math.clamp(scroll, 0, Math.max(0, bodyHeight - (bodyBottom - bodyTop)));
        // Rows are hovered only while the cursor is inside the visible body, not over clipped
        // parts of them.
        boolean inBody = mouseY >= bodyTop && mouseY < bodyBottom;
        graphics.enableScissor(contentLeft() - 1, bodyTop, contentLeft() + contentWidth() + 1, bodyBottom);
        for (Part part : parts) {
            int left = contentLeft();
            int top = bodyTop + part.y - scroll;
            // Rows wholly above or below the body are skipped; partly visible ones are clipped by
            // the scissor.
            if (top + part.height <= bodyTop || top >= bodyBottom) continue;
            boolean hovered = inBody && mouseX >= left && mouseX < left + part.width && mouseY >= top && mouseY < top + part.height;
            // Minus one tells extractPart the row is not hovered.
            extractPart(graphics, part, left, top, hovered ? mouseX : -1, hovered ? mouseY : -1);
        }
        graphics.disableScissor();

        int shown = bodyBottom - bodyTop;
        if (bodyHeight > shown) {
            int track = shown - 4;
            // The thumb is proportional with a minimum of 10; with 100 shown of 124, track 96
            // gives a thumb of 77 that travels 19 pixels over the 24 of scroll.
            int thumb = Math.max(10, track * shown / bodyHeight);
            int thumbY = bodyTop + 2 + (track - thumb) * scroll / Math.max(1, bodyHeight - shown);
            // Drawn 3 pixels right of the content, outside the clipped area.
            int x = contentLeft() + contentWidth() + 3;
            graphics.fill(x, thumbY, x + 2, thumbY + thumb, ConfigStyle.withAlpha(ConfigStyle.colors().textMuted(), 176));
        }
    }

    /** Shows a widget's own host tooltip for the row under the cursor. */
    private void explain(GuiGraphicsExtractor graphics, AbstractWidget widget, int mouseX, int mouseY) {
        Tooltip said = tooltip(widget);
        // Nothing is shown when the host gave this widget no tooltip.
        if (said != null) graphics.setTooltipForNextFrame(said.toCharSequence(minecraft), mouseX, mouseY);
    }

    private void extractPart(GuiGraphicsExtractor graphics, Part part, int left, int top, int mouseX, int mouseY) {
        boolean hovered = mouseX >= 0;
        switch (part.kind) {
            case HEADING -> {
                ConfigStyle.text(graphics, font, part.name.copy().withStyle(ChatFormatting.BOLD), left, top + 1, part.width, ConfigStyle.accent());
                // The underline sits 2 pixels above the bottom of the heading row.
                graphics.fill(left, top + HEADING - 2, left + part.width, top + HEADING - 1, ConfigStyle.withAlpha(ConfigStyle.colors().panelBorder(), 160));
            }
            case CHOICES -> {
                CycleButton<?> setting = (CycleButton<?>) part.widget();
                boolean active = setting.active;
                ConfigStyle.text(graphics, font, part.name, left + 1, top + 2, part.width, active ? ConfigStyle.colors().textDim() : ConfigStyle.colors().textMuted());
                List<?> values = values(setting);
                int[] lefts = choiceLefts(part, values.size());
                for (int i = 0; i < values.size(); i++) {
                    int x = lefts[i];
                    int width = lefts[i + 1] - 2 - x;
                    boolean chosen = Objects.equals(setting.getValue(), values.get(i));
                    // Hover counts only inside a segment's own band, matching the click test in
                    // mouseClicked.
                    boolean over = active && hovered && mouseX >= x && mouseX < x + width
                            && mouseY >= top + 11 && mouseY < top + CHOICES - 3;
                    // The chosen segment is filled with the accent, or with the disabled colour
                    // when the setting cannot change.
                    int fill = chosen
                            ? (active ? ConfigStyle.accent() : ConfigStyle.colors().buttonDisabled())
                            : (over ? ConfigStyle.colors().buttonHover() : ConfigStyle.colors().button());
                    ConfigStyle.rect(graphics, x, top + 11, width, 16, fill);
                    ConfigStyle.outline(graphics, x, top + 11, width, 16, chosen && active
                            ? ConfigStyle.mix(ConfigStyle.accent(), 0xFF000000, 0.35F) : ConfigStyle.colors().panelBorder());
                    int color = !active ? ConfigStyle.colors().textMuted()
                            : (chosen ? ConfigStyle.readableOn(ConfigStyle.accent())
                            : (over ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim()));
                    ConfigStyle.centeredText(graphics, font, valueName(values.get(i)), x + width / 2, top + 11 + 4, width - 4, color);
                }
                // Hovering anywhere on the row shows the host widget's tooltip.
                if (hovered) explain(graphics, setting, mouseX, mouseY);
            }
            case SWITCH -> {
                CycleButton<?> setting = (CycleButton<?>) part.widget();
                boolean on = Boolean.TRUE.equals(setting.getValue());
                boolean active = setting.active;
                ConfigStyle.text(graphics, font, part.name, left + 1, top + 6, part.width - 64, active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted());
                // The switch track is 26 by 12, 58 pixels from the right edge, and the label is
                // cut 64 pixels short of it.
                int x = left + part.width - 58;
                int y = top + 4;
                // Hover covers everything from 2 pixels left of the track to the row's right edge.
                boolean over = active && hovered && mouseX >= x - 2;
                int off = over ? ConfigStyle.mix(ConfigStyle.colors().toggleOff(), ConfigStyle.colors().text(), 0.12F) : ConfigStyle.colors().toggleOff();
                ConfigStyle.rect(graphics, x, y, 26, 12, !active ? ConfigStyle.colors().buttonDisabled() : (on ? ConfigStyle.accent() : off));
                ConfigStyle.outline(graphics, x, y, 26, 12, active && on
                        ? ConfigStyle.mix(ConfigStyle.accent(), 0xFF000000, 0.35F) : ConfigStyle.colors().panelBorder());
                // The knob moves 14 pixels right when the setting is on.
                ConfigStyle.iconFrame(graphics, x + 1 + (on ? 14 : 0), y + 1, 10, 10,
                        active ? ConfigStyle.colors().knob() : ConfigStyle.colors().textMuted());
                // The on/off word sits right of the track in the remaining 26 pixels.
                ConfigStyle.text(graphics, font, valueName(on), x + 32, top + 6, 26,
                        !active ? ConfigStyle.colors().textMuted() : (on ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim()));
                if (hovered) explain(graphics, setting, mouseX, mouseY);
            }
            case CARDS -> {
                CycleButton<?> setting = (CycleButton<?>) part.widget();
                boolean lan = Boolean.TRUE.equals(setting.getValue());
                MinecraftServer.MultiplayerScope[] scopes = {MinecraftServer.MultiplayerScope.OFF, MinecraftServer.MultiplayerScope.LAN};
                int half = (part.width - 4) / 2;
                for (int i = 0; i < scopes.length; i++) {
                    int x = left + i * (half + 4);
                    // The LAN card is chosen when the setting is true, the off card otherwise.
                    boolean chosen = lan == (i == 1);
                    boolean over = setting.active && hovered && mouseX >= x && mouseX < x + half;
                    // The LAN card is tinted with the success colour, and the off card with the
                    // dim text colour.
                    int color = i == 1 ? ConfigStyle.colors().success() : ConfigStyle.colors().textDim();
                    ConfigStyle.rect(graphics, x, top + 2, half, 20,
                            ConfigStyle.mix(ConfigStyle.colors().button(), color, chosen ? 0.22F : (over ? 0.12F : 0.04F)));
                    ConfigStyle.outline(graphics, x, top + 2, half, 20, chosen
                            ? ConfigStyle.accent() : ConfigStyle.withAlpha(ConfigStyle.colors().panelBorder(), over ? 255 : 176));
                    (i == 1 ? ConfigIcons.LAN : ConfigIcons.LOCK).draw(graphics, x + 6, top + 7, 10,
                            chosen ? ConfigStyle.accent() : ConfigStyle.colors().textDim());
                    ConfigStyle.text(graphics, font, scopes[i].getDisplayName().copy().withStyle(ChatFormatting.BOLD),
                            x + 21, top + 8, half - 25, chosen ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
                    // Each card shows its own scope's tooltip rather than the host widget's.
                    if (hovered && mouseX >= x && mouseX < x + half) {
                        graphics.setTooltipForNextFrame(font, scopes[i].getTooltip(), mouseX, mouseY);
                    }
                }
            }
            case PORT -> {
                EditBox box = (EditBox) part.widget();
                ConfigStyle.text(graphics, font, part.name, left + 1, top + 6, part.width - 82,
                        box.active ? ConfigStyle.colors().text() : ConfigStyle.colors().textMuted());
                // While the host reports the port as invalid, the first line of the field's
                // tooltip is drawn in the error colour below the label.
                if (!((MultiplayerOptionsScreenAccessor) game).glazedmenu$portValid()) {
                    Tooltip said = tooltip(box);
                    List<FormattedCharSequence> lines = said == null ? List.of() : said.toCharSequence(minecraft);
                    if (!lines.isEmpty()) {
                        graphics.text(font, lines.getFirst(), left + 1, top + 21, ConfigStyle.colors().error(), false);
                    }
                }
                if (hovered) explain(graphics, box, mouseX, mouseY);
            }
        }
    }
}
