// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;
import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    public static String get(String key, Object... args) {
        String format = Language.getInstance().getOrDefault(key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException bad) {
            return "Format error: " + format;
        }
    }
}
