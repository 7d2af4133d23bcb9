package net.lannetra.glazedmenu.internal.style;

import net.lannetra.glazedmenu.api.config.ConfigColorScheme;
import net.lannetra.glazedmenu.api.theme.ConfigEffect;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The style's button: a flat face in one of four {@link Style styles}, with an optional icon before
 * the label or in place of it. Pressing it runs its action only while it is active, as any button.
 * Subclasses draw their own face by overriding {@link #extractButton}.
 */
public class FlatButton extends Button {
    /** The height of a standard button. */
    public static final int HEIGHT = 20;

    /**
     * The icon is a 10-pixel square. Beside a label it takes 14 pixels with the gap, both from the
     * label's room and from the centred group.
     */
    private static final int ICON = 10;
    private static final int ICON_GAP = 4;

    /** How a button's face is painted. */
    public enum Style {
        /** The ordinary face. */
        NORMAL,
        /** The main action: the accent, or the brand gradient. */
        PRIMARY,
        /** A destructive action, in the error colour. */
        DANGER,
        /** No face until hovered. */
        GHOST
    }

    private Style style = Style.NORMAL;
    private ConfigIcons.@Nullable Icon icon;
    /**
     * Zero by default, so an icon takes the label's ink until a colour is set.
     */
    private int iconColor;
    private boolean iconOnly;

    public FlatButton(int width, int height, Component message, OnPress onPress) {
        super(0, 0, width, height, message, onPress, DEFAULT_NARRATION);
    }

    /** A standard-height button with the label. */
    public static FlatButton of(Component label, int width, OnPress onPress) {
        return new FlatButton(width, HEIGHT, label, onPress);
    }

    /** A square button showing only the icon; the name is its tooltip and narration. */
    public static FlatButton icon(ConfigIcons.Icon icon, Component name, OnPress onPress) {
        // The name is the message, so screen readers still hear it. showIconOnly keeps it from
        // being drawn, and the tooltip shows it on hover.
        return new FlatButton(HEIGHT, HEIGHT, name, onPress).withIcon(icon).tooltip(name).showIconOnly();
    }

    /** Shows the icon alone, the label serving as narration only. */
    FlatButton showIconOnly() {
        this.iconOnly = true;
        return this;
    }

    public FlatButton style(Style style) {
        this.style = style;
        return this;
    }

    public FlatButton withIcon(ConfigIcons.@Nullable Icon icon) {
        this.icon = icon;
        return this;
    }

    /** The icon's colour; 0 for the label's colour. */
    public FlatButton iconColor(int argb) {
        this.iconColor = argb;
        return this;
    }

    /** Replaces the tooltip; {@code null} removes it. */
    public FlatButton tooltip(@Nullable Component tooltip) {
        setTooltip(tooltip == null ? null : Tooltip.create(tooltip));
        return this;
    }

    /** Which kind of widget the theme's effects treat this as. */
    protected ConfigEffect.WidgetKind effectKind() {
        return ConfigEffect.WidgetKind.BUTTON;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The face comes first so the theme's sheen and focus ring land on top of it.
        extractButton(graphics, mouseX, mouseY, partialTick);
        ThemeEffects.widget(graphics, effectKind(), getX(), getY(), getWidth(), getHeight(),
                isHovered(), isFocused(), active);
    }

    /** Draws the face, the icon and the label. */
    protected void extractButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ConfigColorScheme colors = ConfigStyle.colors();
        // A disabled button never lights up, even while hovered or focused.
        boolean lit = active && isHoveredOrFocused();
        int x = getX(), y = getY(), width = getWidth(), height = getHeight();
        int ink = face(graphics, colors, lit, x, y, width, height);

        Font font = Minecraft.getInstance().font;
        Component label = getMessage();
        // An empty label shows the icon alone, even without showIconOnly.
        boolean showLabel = !iconOnly && !label.getString().isEmpty();
        // A custom icon colour applies only while active. A disabled button's icon takes the muted
        // ink, like its label.
        int glyph = iconColor != 0 && active ? iconColor : ink;
        // A lone icon is centred in the whole button and no text is drawn.
        if (icon != null && !showLabel) {
            icon.drawCentered(graphics, x, y, width, height, glyph);
            return;
        }
        // The 8 pixels leave 4 on each side. A 100-wide button with an icon has 100 - 8 - 14 = 78
        // pixels for the label.
        int room = width - 8 - (icon != null ? ICON + ICON_GAP : 0);
        Component fitted = ConfigStyle.fit(font, label, room);
        // Measured from the fitted label so icon and label centre as one group. A 40-pixel label
        // with an icon gives a group of 54, so left = x + 23 on a 100-wide button.
        int group = font.width(fitted) + (icon != null ? ICON + ICON_GAP : 0);
        int left = x + (width - group) / 2;
        if (icon != null) {
            icon.draw(graphics, left, y + (height - ICON) / 2, glyph);
            left += ICON + ICON_GAP;
        }
        // The font's line height is 8, so on a 20-high button the text sits at y + 6.
        graphics.text(font, fitted, left, y + (height - 8) / 2, GuiFade.apply(ink), false);
    }

    /** Paints the face for the style and state; returns the colour to write on it. */
    private int face(GuiGraphicsExtractor graphics, ConfigColorScheme colors, boolean lit, int x, int y, int width, int height) {
        // Disabled buttons ignore hover and write in the muted colour in every style. GHOST gets a
        // fill of 0 and no outline.
        if (!active) {
            int fill = style == Style.GHOST ? 0 : style == Style.PRIMARY
                    ? ConfigStyle.mix(colors.buttonDisabled(), ConfigStyle.accent(), 0.25F) : colors.buttonDisabled();
            // Faces are inset by one pixel so the outline owns the border.
            ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height - 2, fill);
            if (style != Style.GHOST) {
                ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.withAlpha(colors.panelBorder(), 0x90));
            }
            return colors.textMuted();
        }
        switch (style) {
            case PRIMARY -> {
                // With the glazed theme the face is the brand gradient, shaded 14% at rest and
                // unshaded when lit. Its text is always white.
                if (ConfigStyle.isGlazed()) {
                    GlazedBrand.fill(graphics, x + 1, y + 1, width - 2, height - 2, 0xFF, lit ? 0.0F : 0.14F);
                    ConfigStyle.outline(graphics, x, y, width, height,
                            ConfigStyle.mix(GlazedBrand.now(0.5F), 0xFF000000, lit ? 0.15F : 0.35F));
                    return 0xFFFFFFFF;
                }
                // Lit lifts the accent 15% toward white. The outline is the fill taken 35% toward
                // black.
                int fill = lit ? ConfigStyle.mix(ConfigStyle.accent(), 0xFFFFFFFF, 0.15F) : ConfigStyle.accent();
                ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height - 2, fill);
                ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.mix(fill, 0xFF000000, 0.35F));
                return ConfigStyle.readableOn(fill);
            }
            case DANGER -> {
                // The error colour makes up 20% of the face at rest and 75% when lit.
                int fill = ConfigStyle.mix(colors.button(), colors.error(), lit ? 0.75F : 0.2F);
                ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height - 2, fill);
                ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.withAlpha(colors.error(), lit ? 0xFF : 0xB0));
                // At rest the label is written in the error colour itself.
                return lit ? ConfigStyle.readableOn(fill) : colors.error();
            }
            case GHOST -> {
                // Unlit, a ghost button paints nothing, not even an outline.
                if (lit) {
                    ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height - 2, colors.rowHover());
                    ConfigStyle.outline(graphics, x, y, width, height, ConfigStyle.withAlpha(colors.panelBorder(), 0xA0));
                }
                return lit ? colors.text() : colors.textDim();
            }
            default -> {
                ConfigStyle.rect(graphics, x + 1, y + 1, width - 2, height - 2, lit ? colors.buttonHover() : colors.button());
                ConfigStyle.outline(graphics, x, y, width, height,
                        lit ? ConfigStyle.mix(colors.panelBorder(), ConfigStyle.accent(), 0.7F) : colors.panelBorder());
                return colors.text();
            }
        }
    }
}
