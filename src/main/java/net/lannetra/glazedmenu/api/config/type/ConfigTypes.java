/*
 * Holds the shared boolean and whole-number types and builds number and enum types; numbers start
 * without a slider, step or labels, which NumberType's with methods add.
 */
package net.lannetra.glazedmenu.api.config.type;

import com.mojang.serialization.Codec;

/**
 * The library's value types.
 */
public final class ConfigTypes {
    public static final ConfigType<Boolean> BOOLEAN = new BooleanType();
    /** Any whole number. */
    public static final ConfigType<Integer> INT = intRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

    private ConfigTypes() {
    }

    public static NumberType<Integer> intRange(int min, int max) {
        return new NumberType<>(Codec.INT, min, max, false, null, null);
    }

    public static NumberType<Double> doubleRange(double min, double max) {
        return new NumberType<>(Codec.DOUBLE, min, max, false, null, null);
    }

    public static <E extends Enum<E>> ConfigType<E> enumOf(Class<E> type) {
        return new EnumType<>(type);
    }
}
