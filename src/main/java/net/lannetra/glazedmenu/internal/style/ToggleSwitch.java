/*
 * Draws an on/off switch whose state is read from a supplier on demand, so it shows the value no
 * matter who changed it. A press runs the caller's action first and then refreshes the label from
 * the supplier. Each draw refreshes the label again before it lays out a track, a knob and, if
 * there is width left, the label.
 */
package net.lannetra.glazedmenu.internal.style;

import java.util.function.BooleanSupplier;

import net.lannetra.glazedmenu.api.config.ConfigColorScheme;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.CommonComponents;

/**
 * An on/off switch: a track with a knob, and On or Off beside it when there is room. It shows the
 * value it reads; pressing it runs the action, which is to flip that value.
 */
public class ToggleSwitch extends FlatButton {
    /**
     * Widest the track gets; a narrower widget shrinks the track to its own width.
     */
    private static final int TRACK_WIDTH = 26;

    /**
     * The only record of on or off; the widget keeps nothing but the label text derived from it.
     */
    private final BooleanSupplier value;

    public ToggleSwitch(int width, int height, BooleanSupplier value, OnPress onPress) {
        // The caller's action runs before follow(), so the label is read after the value has
        // flipped.
        super(width, height, CommonComponents.optionStatus(value.getAsBoolean()), button -> {
            onPress.onPress(button);
            ((ToggleSwitch) button).follow();
        });
        this.value = value;
    }

    /** Shows the value as it is now. */
    private void follow() {
        setMessage(CommonComponents.optionStatus(value.getAsBoolean()));
    }

    @Override
    protected void extractButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Refreshing on every draw keeps the label right when the value changes outside this
        // widget.
        follow();
        ConfigColorScheme colors = ConfigStyle.colors();
        boolean on = value.getAsBoolean();
        boolean lit = active && isHoveredOrFocused();
        int x = getX(), y = getY(), height = getHeight();
        // The track is clamped to the widget: a 20-high widget gets a 12-high track at trackY = y
        // + 4.
        int trackWidth = Math.min(TRACK_WIDTH, getWidth());
        int trackHeight = Math.min(12, height);
        int trackY = y + (height - trackHeight) / 2;

        int track = on ? ConfigStyle.accent() : colors.toggleOff();
        if (!active) {
            // A disabled switch blends toward the disabled colour; an active one that is hovered
            // or focused is instead blended with white by 0.12.
            track = ConfigStyle.mix(track, colors.buttonDisabled(), 0.6F);
        } else if (lit) {
            track = ConfigStyle.mix(track, 0xFFFFFFFF, 0.12F);
        }
        // Two overlapping rects, one inset a pixel sideways and one a pixel vertically, leave the
        // four corner pixels unpainted.
        ConfigStyle.rect(graphics, x + 1, trackY, trackWidth - 2, trackHeight, track);
        ConfigStyle.rect(graphics, x, trackY + 1, trackWidth, trackHeight - 2, track);

        int knob = trackHeight - 4;
        // The knob is 4 smaller than the track with a 2-pixel margin: with trackHeight 12 it is 8
        // square, and on puts it at x + 26 - 2 - 8 = x + 16.
        int knobX = on ? x + trackWidth - 2 - knob : x + 2;
        ConfigStyle.rect(graphics, knobX, trackY + 2, knob, knob, active ? colors.knob() : colors.textMuted());

        int labelX = x + trackWidth + 5;
        // The label needs width past the track and a 5-pixel gap; a widget only 26 wide gives room
        // -5, so no label is drawn.
        int room = getWidth() - trackWidth - 5;
        if (room > 0) {
            Font font = Minecraft.getInstance().font;
            int ink = !active ? colors.textMuted() : on ? colors.text() : colors.textDim();
            // The label is centred as 8 pixels tall and clipped to room.
            ConfigStyle.text(graphics, font, getMessage(), labelX, y + (height - 8) / 2, room, ink);
        }
    }
}
