// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    public static final Enum<Boolean> BOOLEAN_VALUES = new Enum<>(List.of(Boolean.TRUE, Boolean.FALSE), Codec.BOOL);

    private final Component caption;
    private final Function<T, Component> toString;
    private final ValueSet<T> values;
    private final T initialValue;
    private T value;

    public OptionInstance(Component caption, Function<T, Component> toString, ValueSet<T> values, T initialValue) {
        this.caption = caption;
        this.toString = toString;
        this.values = values;
        this.initialValue = initialValue;
        this.value = initialValue;
    }

    public static OptionInstance<Boolean> createBoolean(Component caption, boolean initialValue) {
        return new OptionInstance<>(caption, value -> Options.genericValueLabel(caption, CommonComponents.optionStatus(value)), BOOLEAN_VALUES, initialValue);
    }

    public ValueSet<T> values() {
        return values;
    }

    public Codec<T> codec() {
        return values.codec();
    }

    public T get() {
        return value;
    }

    /** Sets the value if the value set accepts it; anything else is ignored, as the game does. */
    public void set(T value) {
        // Unlike the game, which logs a value outside the set, stores the initial value in its
        // place, and runs the option's change callback when the value changes while the client
        // runs, this stub keeps the current value on a rejected value and has no callback to run.
        values.validateValue(value).ifPresent(valid -> this.value = valid);
    }

    @Override
    public String toString() {
        return caption.getString();
    }

    public interface ValueSet<T> {
        Optional<T> validateValue(T value);

        Codec<T> codec();
    }

    public interface SliderableValueSet<T> extends ValueSet<T> {
        T fromSliderValue(double value);
    }

    public record Enum<T>(List<T> values, Codec<T> codec) implements ValueSet<T> {
        @Override
        public Optional<T> validateValue(T value) {
            return values.contains(value) ? Optional.of(value) : Optional.empty();
        }
    }

    public record IntRange(int minInclusive, int maxInclusive) implements SliderableValueSet<Integer> {
        @Override
        public Optional<Integer> validateValue(Integer value) {
            return value >= minInclusive && value <= maxInclusive ? Optional.of(value) : Optional.empty();
        }

        @Override
        public Integer fromSliderValue(double value) {
            return (int) Math.floor(minInclusive + Math.min(value, 0.99999) * (maxInclusive - minInclusive + 1.0));
        }

        @Override
        public Codec<Integer> codec() {
            return Codec.INT;
        }

        /** The same slider over other values: {@code to} maps each whole number, {@code from} maps back. */
        public <R> SliderableValueSet<R> xmap(IntFunction<R> to, ToIntFunction<R> from, Codec<R> codec) {
            IntRange range = this;
            return new SliderableValueSet<>() {
                @Override public Optional<R> validateValue(R value) { return range.validateValue(from.applyAsInt(value)).map(to::apply); }
                @Override public R fromSliderValue(double value) { return to.apply(range.fromSliderValue(value)); }
                @Override public Codec<R> codec() { return codec; }
            };
        }
    }

    public enum UnitDouble implements SliderableValueSet<Double> {
        INSTANCE;

        @Override
        public Optional<Double> validateValue(Double value) {
            return value >= 0.0 && value <= 1.0 ? Optional.of(value) : Optional.empty();
        }

        @Override
        public Double fromSliderValue(double value) {
            return value;
        }

        @Override
        public Codec<Double> codec() {
            return Codec.DOUBLE;
        }
    }
}
