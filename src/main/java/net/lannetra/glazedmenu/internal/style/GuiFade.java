package net.lannetra.glazedmenu.internal.style;

/**
 * The opacity the style's drawing is currently faded to, for screens that fade in or out.
 * <p>
 * The effective fade is a base times the current value. A screen sets and resets the current value
 * around what it draws; whoever draws that screen nested inside another (a preview) sets the base, so
 * the nested screen's own fades come on top of it.
 * </p>
 */
public final class GuiFade {
    /**
     * Static state, shared by all style drawing. Whoever sets a value must put it back afterwards.
     */
    private static float base = 1.0F;
    private static float current = 1.0F;

    private GuiFade() {
    }

    /** The effective fade, 0 to 1. */
    public static float get() {
        return base * current;
    }

    public static void set(float alpha) {
        current = Math.clamp(alpha, 0.0F, 1.0F);
    }

    /** Back to no fade of one's own: the base alone. */
    public static void reset() {
        current = 1.0F;
    }

    /** Sets the base under the current value, and clears the current value so it isn't counted twice. */
    public static void setBase(float alpha) {
        base = Math.clamp(alpha, 0.0F, 1.0F);
        current = 1.0F;
    }

    /** The colour with its alpha multiplied by the effective fade. */
    public static int apply(int argb) {
        float fade = get();
        // At full opacity the colour is returned untouched, without rounding.
        if (fade >= 1.0F) {
            return argb;
        }
        // An alpha of 0xFF at a fade of 0.5 rounds to 128.
        int alpha = Math.round((argb >>> 24) * fade);
        return alpha << 24 | argb & 0xFFFFFF;
    }
}
