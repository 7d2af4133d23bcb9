/*
 * Wraps the game's world-edit warning screens in a themed popup while the game's own screen object
 * keeps doing the real work. replace() picks out a BackupConfirmScreen, or a ConfirmScreen whose
 * title key starts with "selectWorld.warning.", and hands back a face that holds that screen.
 * initPopup re-initialises the held screen at the popup's size, collects its buttons and checkbox,
 * wraps its message and builds matching flat buttons. Each flat button fires a synthetic left
 * click on its game button. tick() and follow() keep the buttons' active states in step, and
 * Escape and checkbox clicks are passed through to the game screen.
 */
package net.lannetra.glazedmenu.internal.game;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.style.ThemeResources;
import net.lannetra.glazedmenu.internal.mixin.BackupConfirmScreenAccessor;
import net.lannetra.glazedmenu.internal.style.ConfigIcons;
import net.lannetra.glazedmenu.internal.style.ConfigStyle;
import net.lannetra.glazedmenu.internal.style.FlatButton;
import net.lannetra.glazedmenu.internal.style.GlazedBrand;
import net.lannetra.glazedmenu.internal.style.StyledPopup;
import net.lannetra.glazedmenu.internal.style.StyledScreen;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * Themes vanilla's world-edit warning popups in Glazed's language. The game's own screen is kept alive
 * inside, and the face's buttons and checkbox press the game's own widgets, so its logic keeps running.
 */
public final class GlazedWarningScreen extends StyledPopup {
    /**
     * Exact runtime class names: replace() needs both a name match and an instanceof check, so
     * subclasses of either screen stay unwrapped.
     */
    private static final String CONFIRM = "net.minecraft.client.gui.screens.ConfirmScreen";
    private static final String BACKUP = "net.minecraft.client.gui.screens.BackupConfirmScreen";

    /**
     * WIDTH is the preferred panel width, LINE the pixel height of one message line, and MAX_LINES
     * the cap on wrapped lines shown.
     */
    private static final int WIDTH = 300, LINE = 10, MAX_LINES = 9, KEY_ESCAPE = 256; // GLFW key code

    /**
     * Held weakly so the cache never keeps a finished face alive, while replace() can still return
     * the same face when the game sets the same screen again.
     */
    private static WeakReference<GlazedWarningScreen> current = new WeakReference<>(null);

    private final Screen game;
    /**
     * Index-aligned with buttons: entry i of each list is the same choice, which follow() relies
     * on.
     */
    private final List<Button> gameButtons = new ArrayList<>();
    private final List<FlatButton> buttons = new ArrayList<>();
    private @Nullable Checkbox gameCheckbox;
    private List<FormattedCharSequence> lines = List.of();
    private boolean stacked;
    /**
     * Top of the checkbox row, set in initPopup and read by both mouseClicked and extractPopup for
     * the 14-pixel hit and hover band.
     */
    private int checkboxY;

    private GlazedWarningScreen(final @Nullable Screen parent, final Screen game) {
        super(parent, game.getTitle(), ThemeResources.resolve("glazedmenu", GlazedBrand.THEME));
        this.game = game;
    }

    /** Wraps a world-edit warning in Glazed's face, or returns any other screen untouched. */
    public static @Nullable Screen replace(final @Nullable Screen screen) {
        // Null input and a disabled setting both pass straight through.
        if (screen == null || !GlazedSettings.replaceWarnings()) return screen;
        final String name = screen.getClass().getName();
        final boolean warning = (name.equals(BACKUP) && screen instanceof BackupConfirmScreen)
                || (name.equals(CONFIRM) && screen instanceof ConfirmScreen
                && screen.getTitle().getContents() instanceof final TranslatableContents title
                && title.getKey().startsWith("selectWorld.warning."));
        if (!warning) return screen;
        GlazedWarningScreen face = current.get();
        if (face != null && face.game == screen) return face; // re-open mid-warning: keep the face
        // The currently open screen becomes the parent only when it is a StyledScreen; otherwise
        // the popup gets no parent.
        final Screen open = Minecraft.getInstance().gui.screen();
        face = new GlazedWarningScreen(open instanceof StyledScreen ? open : null, screen);
        current = new WeakReference<>(face);
        return face;
    }

    /** Triggers a game widget as a left click at its centre would. */
    private static void press(final AbstractWidget widget) {
        // Clicking the exact centre falls inside the widget's own bounds check, and
        // MouseButtonInfo(0, 0) is the left button with no modifiers.
        widget.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
                widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
    }

    /**
     * Reads the game screen's children, so it is only meaningful after game.init has built them; a
     * ConfirmScreen yields its first multi-line text widget, or empty if it has none.
     */
    private Component message() {
        if (game instanceof BackupConfirmScreen)
            return ((BackupConfirmScreenAccessor) game).glazedmenu$description();
        for (final var child : game.children()) {
            if (child instanceof final MultiLineTextWidget text) return text.getMessage();
        }
        return CommonComponents.EMPTY;
    }

    @Override
    protected void initPopup() {
        // The game screen was born at the game's own width — let it re-measure for ours.
        game.init(width, height);
        // Cleared first because initPopup runs again on every resize; buttons keep the game's
        // child order, and if there are several checkboxes the last one is kept.
        gameButtons.clear();
        gameCheckbox = null;
        for (final var child : game.children()) {
            if (child instanceof final Button button) gameButtons.add(button);
            else if (child instanceof final Checkbox checkbox) gameCheckbox = checkbox;
        }

        // A title too wide for the header is added to the top of the message.
        final int titleWidth = font.width(title.copy().withStyle(ChatFormatting.BOLD)) + LINE + 5;
        // Example: with a titleWidth of 290 on a 400-wide screen, wanted is max(300, 316) = 316
        // and inner is min(316, 384) - 24 = 292. Text wraps at 280, and since 290 is not over 292
        // the title is not prepended.
        final int wanted = Math.max(WIDTH, titleWidth + 24 + 2);
        final int inner = Math.min(wanted, width - 16) - 24;
        lines = new ArrayList<>(font.split(message(), inner - 12));
        if (titleWidth > inner) lines.addAll(0, font.split(title.copy().withStyle(ChatFormatting.BOLD), inner - 12));
        // subList keeps only the first nine lines; the rest are dropped.
        if (lines.size() > MAX_LINES) lines = lines.subList(0, MAX_LINES);

        final int[] widths = new int[gameButtons.size()];
        int row = 0;
        for (int i = 0; i < widths.length; i++) {
            // Each button is at least 70 pixels wide, otherwise its text plus 18; row adds 4-pixel
            // gaps, so widths 70 and 90 give a row of 164.
            widths[i] = Math.max(70, font.width(gameButtons.get(i).getMessage().getString()) + 18);
            row += widths[i] + (i == 0 ? 0 : 4);
        }
        stacked = row > inner;
        // Stacked buttons are 20 high with a 3-pixel gap, so three buttons take 3 * 23 - 3 = 66; a
        // single row takes 20.
        final int choices = stacked ? widths.length * 23 - 3 : 20;
        final int text = lines.size() * LINE + 10;
        final int checkbox = gameCheckbox == null ? 0 : 18;
        // Example: three message lines, no checkbox and one row give 30 + 40 + 6 + 0 + 20 + 6 + 12
        // = 114.
        setPanel(wanted, 30 + text + 6 + checkbox + choices + 6 + 12);

        final int left = contentLeft(), width = contentWidth();
        checkboxY = contentTop() + text + 6;

        buttons.clear();
        // Buttons sit against the content bottom. In a single row they are placed right to left,
        // so the first game button is rightmost and styled primary.
        final int y = contentBottom() - choices;
        int x = left + width;
        for (int i = 0; i < widths.length; i++) {
            final Button target = gameButtons.get(i);
            // Only the plain string is copied, so the label keeps none of the game button's
            // formatting.
            final FlatButton button = FlatButton.of(Component.literal(target.getMessage().getString()),
                    stacked ? width : widths[i], pressed -> press(target));
            if (i == 0) button.style(FlatButton.Style.PRIMARY);
            if (stacked) button.setPosition(left, y + i * 23);
            else {
                x -= widths[i];
                button.setPosition(x, y);
                x -= 4;
            }
            buttons.add(addRenderableWidget(button));
        }
        // Sets the active states at once rather than waiting for the next tick.
        follow();
    }

    /** Every face button mirrors the game's live state, so anything that flips a button flips here too. */
    private void follow() {
        for (int i = 0; i < buttons.size(); i++)
            buttons.get(i).active = gameButtons.get(i).active;
    }

    @Override
    public void tick() {
        super.tick();
        game.tick(); // the game screen keeps updating its own state
        follow();
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        // Escape is handled by the game screen.
        if (event.key() == KEY_ESCAPE) return game.keyPressed(event);
        return super.keyPressed(event);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Returning false stops the base popup from closing itself on Escape; keyPressed sends
        // Escape to the game screen instead.
        return false;
    }

    @Override
    public void onClose() {
        // Closing is left to the game screen's own buttons.
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        final Checkbox checkbox = gameCheckbox;
        // Only a left click counts, anywhere across the full content width in the 14-pixel band
        // starting at checkboxY, matching the hover test used when drawing.
        if (checkbox != null && event.button() == 0 && event.x() >= contentLeft()
                && event.x() < contentLeft() + contentWidth()
                && event.y() >= checkboxY && event.y() < checkboxY + 14) {
            press(checkbox);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public Component getNarrationMessage() {
        // Narration reuses message(), so it reads the same text the face shows.
        return CommonComponents.joinForNarration(title, message());
    }

    @Override
    protected ConfigIcons.Icon titleIcon() {
        return ConfigIcons.WARNING;
    }

    @Override
    protected void extractPopup(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                final float partialTick) {
        final int left = contentLeft(), width = contentWidth();
        int y = contentTop();
        // Same height formula as text in initPopup, so the box ends exactly 6 pixels above
        // checkboxY.
        final int height = lines.size() * LINE + 10;
        ConfigStyle.rect(graphics, left, y, width, height, ConfigStyle.withAlpha(ConfigStyle.colors().field(), 0x90));
        ConfigStyle.outline(graphics, left, y, width, height, ConfigStyle.withAlpha(0xFFE0B040, 0xA0));
        for (int i = 0; i < lines.size(); i++)
            graphics.text(font, lines.get(i), left + 6, y + 5 + i * LINE, ConfigStyle.colors().text(), false);

        final Checkbox checkbox = gameCheckbox;
        if (checkbox != null) {
            final boolean hovered = mouseX >= left && mouseX < left + width && mouseY >= checkboxY && mouseY < checkboxY + 14;
            // Read from the game checkbox every frame, so a toggle made by press() shows on the
            // next frame.
            final boolean on = checkbox.selected();
            ConfigStyle.rect(graphics, left + 1, checkboxY + 2, 10, 10, on ? ConfigStyle.accent() : ConfigStyle.colors().field());
            if (on) ConfigIcons.CHECK.draw(graphics, left + 2, checkboxY + 3, 8, 0xFFFFFFFF);
            else ConfigStyle.outline(graphics, left + 1, checkboxY + 2, 10, 10, ConfigStyle.colors().panelBorder());
            ConfigStyle.text(graphics, font, Component.literal(checkbox.getMessage().getString()), left + 16, checkboxY + 3,
                    width - 18, hovered ? ConfigStyle.colors().text() : ConfigStyle.colors().textDim());
        }
    }
}
