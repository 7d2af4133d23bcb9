package net.lannetra.glazedmenu.internal.style;

import net.lannetra.glazedmenu.api.config.ConfigColorScheme;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The style's text field: a flat field with a rim that lights up in the accent while typing and turns
 * to the error colour while the text is invalid, and a muted placeholder while it is empty.
 */
public class StyledEditBox extends EditBox {
    /**
     * Kept here because the placeholder is drawn with this font.
     */
    private final Font font;
    private @Nullable Component placeholder;
    private boolean invalid;
    /** The text colour a caller chose; null to follow the palette. */
    private @Nullable Integer textColor;

    public StyledEditBox(Font font, int width, int height, Component narration) {
        super(font, width, height, narration);
        this.font = font;
    }

    /** The muted text shown while the field is empty and not being typed in. */
    public void setPlaceholder(@Nullable Component placeholder) {
        this.placeholder = placeholder;
    }

    /** Marks the text as invalid, or valid again. */
    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    @Override
    public void setTextColor(int color) {
        // Recorded so the per-frame recolouring below keeps the caller's choice instead of the
        // palette's.
        this.textColor = color;
        super.setTextColor(color);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) {
            return;
        }
        ConfigColorScheme colors = ConfigStyle.colors();
        int x = getX(), y = getY(), width = getWidth(), height = getHeight();
        // Usable means active and editable. Otherwise the fill is taken 60% toward the disabled
        // colour.
        boolean usable = this.active && isEditable();
        ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height - 2,
                usable ? colors.field() : ConfigStyle.mix(colors.field(), colors.buttonDisabled(), 0.6F));
        // Invalid wins over focus, and focus over hover. Hover only tints the rim of a usable
        // field.
        int rim = this.invalid ? colors.error()
                : isFocused() ? ConfigStyle.accent()
                : isHovered() && usable ? ConfigStyle.mix(colors.fieldBorder(), ConfigStyle.accent(), 0.4F)
                : colors.fieldBorder();
        ConfigStyle.outline(graphics, x, y, width, height, rim);

        // Calls super directly so the faded colour isn't recorded as the caller's choice.
        // Recording it would fade the text again every frame.
        super.setTextColor(GuiFade.apply(this.textColor != null ? this.textColor : colors.text()));
        setTextColorUneditable(GuiFade.apply(colors.textMuted()));
        super.extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);

        // Drawn after the field so it sits over the empty text area. It hides while the field has
        // focus.
        if (this.placeholder != null && getValue().isEmpty() && !isFocused()) {
            ConfigStyle.text(graphics, this.font, this.placeholder, x + 4, y + (height - 8) / 2, width - 8, colors.textMuted());
        }
    }
}
