package net.lannetra.glazedmenu.api.config;

/**
 * The palette a screen is drawn with, every colour an ARGB int.
 *
 * @param text           main text
 * @param textDim        secondary text
 * @param textMuted      hints, notes and disabled text
 * @param panel          the glass panels' fill
 * @param panelBorder    the rim of panels, buttons and cards
 * @param popup          a popup card's fill
 * @param bar            the top and bottom bars' fill
 * @param backdrop       the full-screen background behind everything
 * @param button         a button's face
 * @param buttonHover    a hovered button's face
 * @param buttonDisabled an inactive button's face
 * @param field          a text field's face
 * @param fieldBorder    a text field's rim
 * @param rowHover       the wash over a hovered list row
 * @param toggleOff      the track of a switch that is off, and empty meters
 * @param knob           a switch's knob
 * @param success        good news
 * @param warning        caution
 * @param error          errors and destructive actions
 * @param modified       changed, unsaved values
 */
public record ConfigColorScheme(int text, int textDim, int textMuted, int panel, int panelBorder, int popup,
                                int bar, int backdrop, int button, int buttonHover, int buttonDisabled,
                                int field, int fieldBorder, int rowHover, int toggleOff, int knob,
                                int success, int warning, int error, int modified) {
}
