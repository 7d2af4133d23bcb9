package net.lannetra.glazedmenu.internal.source;

import net.lannetra.glazedmenu.api.config.ConfigValue;

/**
 * Writes held values whose type is only known at run time.
 */
public final class Values {
    /**
     * There are no instances; the class only holds the static set.
     */
    private Values() {
    }

    /**
     * Sets {@code raw} on the value; the caller has checked it with the value's rules.
     */
    @SuppressWarnings("unchecked")
    public static void set(ConfigValue<?> value, Object raw) {
        ((ConfigValue<Object>) value).set(raw);
    }
}
