// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.stats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public interface StatFormatter {
    DecimalFormat DECIMAL_FORMAT = new DecimalFormat("########0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

    StatFormatter DEFAULT = NumberFormat.getIntegerInstance(Locale.US)::format;
    StatFormatter DIVIDE_BY_TEN = value -> DECIMAL_FORMAT.format(value * 0.1);
    /** Centimetres, shown in cm, m or km. */
    StatFormatter DISTANCE = centimetres -> {
        double metres = centimetres / 100.0;
        double kilometres = metres / 1000.0;
        if (kilometres > 0.5) return DECIMAL_FORMAT.format(kilometres) + " km";
        return metres > 0.5 ? DECIMAL_FORMAT.format(metres) + " m" : centimetres + " cm";
    };
    /** Game ticks, shown in the largest unit past a half. */
    StatFormatter TIME = ticks -> {
        double seconds = ticks / 20.0;
        double minutes = seconds / 60.0;
        double hours = minutes / 60.0;
        double days = hours / 24.0;
        double years = days / 365.0;
        if (years > 0.5) return DECIMAL_FORMAT.format(years) + " y";
        if (days > 0.5) return DECIMAL_FORMAT.format(days) + " d";
        if (hours > 0.5) return DECIMAL_FORMAT.format(hours) + " h";
        return minutes > 0.5 ? DECIMAL_FORMAT.format(minutes) + " min" : seconds + " s";
    };

    String format(int value);
}
