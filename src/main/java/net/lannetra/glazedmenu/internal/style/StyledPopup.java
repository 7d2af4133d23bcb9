package net.lannetra.glazedmenu.internal.style;

import net.lannetra.glazedmenu.api.config.ConfigColorScheme;
import net.lannetra.glazedmenu.api.config.ConfigTheme;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A modal card over its parent screen, which stays visible, dimmed, behind it. The card has a header
 * with an icon, the title and an optional note, the content below it, and a footer row for buttons.
 * <p>
 * Subclasses size the card with {@link #setPanel} in {@link #initPopup}, place their widgets with the
 * content and footer measures, and draw their content in {@link #extractPopup}. Closing returns to the
 * parent.
 * </p>
 */
public abstract class StyledPopup extends Screen {
    /**
     * The least space kept between the card and each screen edge.
     */
    private static final int EDGE = 8;
    private static final int PADDING = 12;
    private static final int HEADER = 30;
    private static final int FOOTER = 26;
    private static final int ICON = 10;

    protected final @Nullable Screen parent;
    protected final ConfigTheme theme;

    protected int panelX;
    protected int panelY;
    protected int panelWidth;
    protected int panelHeight;

    protected StyledPopup(@Nullable Screen parent, Component title, ConfigTheme theme) {
        super(title);
        this.parent = parent;
        this.theme = theme;
    }

    /** Sizes the card, kept inside the screen, and centres it. */
    protected void setPanel(int width, int height) {
        // Sizes are only capped from above. With an 8-pixel edge on each side, a 300-wide screen
        // allows at most a 284-wide card.
        this.panelWidth = Math.min(width, this.width - 2 * EDGE);
        this.panelHeight = Math.min(height, this.height - 2 * EDGE);
        // A 300-wide card on a 400-wide screen starts at x 50.
        this.panelX = (this.width - this.panelWidth) / 2;
        this.panelY = (this.height - this.panelHeight) / 2;
    }

    protected int contentLeft() {
        return this.panelX + PADDING;
    }

    protected int contentWidth() {
        return this.panelWidth - 2 * PADDING;
    }

    protected int contentTop() {
        return this.panelY + HEADER;
    }

    /** The bottom of the content on a card without a footer row. */
    protected int contentBottom() {
        return this.panelY + this.panelHeight - PADDING - 6;
    }

    /** The top of the footer row. */
    protected int footerTop() {
        // A card at y 50, 200 high, has its footer at 212 and its buttons at 218. Their bottom,
        // 238, sits 12 pixels above the card's bottom.
        return this.panelY + this.panelHeight - PADDING - FOOTER;
    }

    /** The y of a standard button in the footer row. */
    protected int footerButtonY() {
        return footerTop() + FOOTER - FlatButton.HEIGHT;
    }

    /** The icon before the title. */
    protected ConfigIcons.Icon titleIcon() {
        return ConfigIcons.CHECK;
    }

    /** A note at the header's right; none by default. */
    protected @Nullable Component titleNote() {
        return null;
    }

    /** Sizes the card and adds its widgets. */
    protected abstract void initPopup();

    /** Draws the content, under the widgets. */
    protected abstract void extractPopup(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    @Override
    protected void init() {
        // The theme is chosen before laying out the parent and the card, since both may read the
        // style.
        ConfigStyle.use(this.theme);
        // The parent is drawn behind the card at this screen's size.
        if (this.parent != null && (this.parent.width != this.width || this.parent.height != this.height)) {
            this.parent.init(this.width, this.height);
        }
        initPopup();
    }

    @Override
    public void onClose() {
        // With no parent this passes null.
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (this.parent != null) {
            // The parent as it stands, out of the pointer's reach, dimmed.
            this.parent.extractBackground(graphics, -1, -1, partialTick);
            this.parent.extractRenderState(graphics, -1, -1, partialTick);
            // The parent's drawing may select its own theme, so this one is selected again.
            ConfigStyle.use(this.theme);
            // A new stratum puts the dimming and the card over everything the parent drew.
            graphics.nextStratum();
            ConfigStyle.rect(graphics, 0, 0, this.width, this.height, 0x90000000);
        } else {
            ConfigStyle.use(this.theme);
            ConfigStyle.background(graphics, this.width, this.height, () -> {
            });
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ConfigStyle.use(this.theme);
        // Order matters: card, then content, then widgets through super, so the widgets stay on
        // top.
        extractCard(graphics);
        extractPopup(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** The card: its face, the brand strip on top, the header's icon, title and note. */
    private void extractCard(GuiGraphicsExtractor graphics) {
        ConfigColorScheme colors = ConfigStyle.colors();
        int x = this.panelX, y = this.panelY, width = this.panelWidth, height = this.panelHeight;
        // A drop shadow 3 pixels deep below the card, shifted 2 pixels right.
        ConfigStyle.rect(graphics, x + 2, y + height, width - 2, 3, 0x38000000);
        ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height - 2, colors.popup());
        ConfigStyle.outline(graphics, x, y, width, height, colors.panelBorder());
        // A 2-pixel brand strip over the card's top border.
        GlazedBrand.fill(graphics, x + 1, y, width - 2, 2, 0xFF);

        int left = contentLeft();
        int right = left + contentWidth();
        titleIcon().draw(graphics, left, y + 11, ConfigStyle.accent());
        Component note = titleNote();
        if (note != null) {
            // The note gets at most half the content width. The title gets the rest, less a
            // 6-pixel gap.
            int noteWidth = Math.min(this.font.width(note), contentWidth() / 2);
            ConfigStyle.text(graphics, this.font, note, right - noteWidth, y + 12, noteWidth, colors.textMuted());
            right -= noteWidth + 6;
        }
        // The title starts after the 10-pixel icon and a 5-pixel gap.
        int titleX = left + ICON + 5;
        ConfigStyle.titleText(graphics, this.font, this.title, titleX, y + 12, right - titleX, colors.text());
        // The header's divider lies 4 pixels above the content's top.
        ConfigStyle.rect(graphics, x + 1, y + HEADER - 4, width - 2, 1, colors.panelBorder());
    }
}
