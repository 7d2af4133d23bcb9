/*
 * Shows a yes/no modal. initPopup wraps the message, sizes the panel from the wrapped line count,
 * and places cancel and confirm buttons side by side on the footer row. extractPopup then draws
 * the stored lines. The confirm button passes true to answer; the cancel button and onClose pass
 * false.
 */
package net.lannetra.glazedmenu.internal.style;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.util.List;

import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A modal asking a yes/no question: a wrapped message and two buttons at the foot.
 * {@link #answer} receives {@code true} only for the confirming button; both the cancelling
 * button and closing the popup resolve with {@code false}.
 */
public final class ConfirmPopup extends StyledPopup {

    private static final int WIDTH = 240;

    private final Component message;
    private final Component yes;
    private final boolean destructive;
    private final BooleanConsumer answer;

    /**
     * Stays empty until initPopup runs, so nothing is drawn before then.
     */
    private List<FormattedCharSequence> lines = List.of();

    public ConfirmPopup(Screen parent, ConfigTheme theme, Component title, Component message,
            Component yes, boolean destructive, BooleanConsumer answer) {
        super(parent, title, theme);
        this.message = message;
        this.yes = yes;
        this.destructive = destructive;
        this.answer = answer;
    }

    @Override
    protected void initPopup() {
        // Wraps to 216 pixels (240 - 24). Three lines give a panel height of 30 + 30 + 4 + 26 + 12
        // = 102.
        lines = font.split(message, WIDTH - 24);
        // title, message lines, gap, button row and bottom padding
        setPanel(WIDTH, 30 + lines.size() * 10 + 4 + 26 + 12);

        // Two equal buttons with a 4-pixel gap: a content width of 216 gives (216 - 4) / 2 = 106
        // each.
        int buttonWidth = (contentWidth() - 4) / 2;
        int y = footerButtonY();

        FlatButton no = addRenderableWidget(FlatButton.of(CommonComponents.GUI_CANCEL, buttonWidth,
                b -> this.answer.accept(false)));
        no.setPosition(contentLeft(), y);

        FlatButton confirm = addRenderableWidget(FlatButton.of(yes, buttonWidth,
                        b -> this.answer.accept(true))
                .style(this.destructive ? FlatButton.Style.DANGER : FlatButton.Style.PRIMARY));
        // Right-aligned, so its right edge meets the content's right edge.
        confirm.setPosition(contentLeft() + contentWidth() - buttonWidth, y);
    }

    @Override
    protected void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        int y = contentTop();
        for (FormattedCharSequence line : lines) {
            graphics.text(font, line, contentLeft(), y, ConfigStyle.colors().textDim(), false);
            // This step matches the 10 pixels per line reserved in the panel height.
            y += 10;
        }
    }

    @Override
    public void onClose() {
        this.answer.accept(false);
    }
}
