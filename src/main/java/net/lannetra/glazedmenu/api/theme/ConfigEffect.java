package net.lannetra.glazedmenu.api.theme;

/**
 * The effects a theme may lay over the screens drawn with it.
 */
public enum ConfigEffect {
    /** A soft accent glow from the top of the screen. */
    GLOW,
    /** A shade over the screen's bottom edge. */
    VIGNETTE,
    /** A sheen over the widget under the pointer. */
    SHEEN;

    /** The kinds of widget an effect tells apart. */
    public enum WidgetKind {
        /** A large tile: a card, a shelf entry. */
        CARD,
        /** An ordinary button. */
        BUTTON
    }
}
