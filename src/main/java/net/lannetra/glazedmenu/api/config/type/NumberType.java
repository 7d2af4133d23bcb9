package net.lannetra.glazedmenu.api.config.type;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A whole or decimal number within bounds, optionally on a step from the lower bound, and
 * optionally edited with a slider that shows a label per value. Each {@code with} method
 * returns a changed copy.
 *
 * @param <N> {@link Integer} or {@link Double}
 */
public final class NumberType<N extends Number & Comparable<N>> implements ConfigType<N> {
    private final Codec<N> codec;
    private final N min;
    private final N max;
    private final boolean slider;
    /**
     * Either null or above 1 when set through withStep.
     */
    private final @Nullable Integer step;
    private final @Nullable Function<N, @Nullable String> labels;

    NumberType(Codec<N> codec, N min, N max, boolean slider, @Nullable Integer step, @Nullable Function<N, @Nullable String> labels) {
        this.codec = codec;
        this.min = min;
        this.max = max;
        this.slider = slider;
        this.step = step;
        this.labels = labels;
    }

    public NumberType<N> withSlider(boolean slider) {
        return new NumberType<>(this.codec, this.min, this.max, slider, this.step, this.labels);
    }

    /**
     * Only values {@code min + k * step} pass; {@code null} (or a step of 1 or less) allows
     * every value in range.
     */
    public NumberType<N> withStep(@Nullable Integer step) {
        // A step of 1 is dropped too, so on a decimal range it allows every value, not only whole
        // offsets from the minimum.
        return new NumberType<>(this.codec, this.min, this.max, this.slider, step != null && step > 1 ? step : null, this.labels);
    }

    /**
     * How a value is shown on the slider; a {@code null} label shows the number itself.
     */
    public NumberType<N> withLabels(Function<N, @Nullable String> labels) {
        return new NumberType<>(this.codec, this.min, this.max, this.slider, this.step, labels);
    }

    public boolean slider() {
        return this.slider;
    }

    /**
     * Integer or Double is told apart by the minimum's class alone.
     */
    private boolean isInteger() {
        return this.min instanceof Integer;
    }

    /**
     * The value at a position on the slider, {@code 0} at the lower bound and {@code 1} at the
     * upper one, on the step.
     */
    @SuppressWarnings("unchecked")
    public N atFraction(double fraction) {
        double low = this.min.doubleValue(), high = this.max.doubleValue();
        double raw = low + Math.clamp(fraction, 0.0, 1.0) * (high - low);
        // Snaps to the nearest step from the minimum, but never past the last whole step below the
        // maximum. With 0 to 10 on steps of 4, the top end rounds to 12 and is held at 8.
        if (this.step != null) raw = low + Math.min(Math.round((raw - low) / this.step), Math.floor((high - low) / this.step)) * this.step;
        // Keeps floating-point drift from leaving the bounds.
        raw = Math.clamp(raw, low, high);
        // Integers are rounded last, after snapping, so the step is kept.
        return (N) (isInteger() ? (Object) (int) Math.round(raw) : (Object) raw);
    }

    /**
     * Where a value sits on the slider, from 0 to 1.
     */
    public double fractionOf(N value) {
        double low = this.min.doubleValue(), high = this.max.doubleValue();
        // An empty or inverted range gives 0 instead of dividing by zero; values outside the
        // bounds sit at an end.
        return high <= low ? 0 : Math.clamp((value.doubleValue() - low) / (high - low), 0.0, 1.0);
    }

    /**
     * The value one step (or one unit, or a hundredth of a decimal range) up or down.
     */
    public N nudge(N value, int direction) {
        double range = this.max.doubleValue() - this.min.doubleValue();
        // With no step, a decimal range moves by a hundredth of its width: 0 to 2 moves by 0.02.
        double by = this.step != null ? this.step : isInteger() ? 1 : range / 100;
        // Goes through atFraction, so the result is clamped and snapped. At the top, 10 nudged up
        // in 0 to 10 stays 10.
        return atFraction(range <= 0 ? 0 : (value.doubleValue() + direction * by - this.min.doubleValue()) / range);
    }

    /**
     * The slider's text for a value.
     */
    public String label(N value) {
        String label = this.labels != null ? this.labels.apply(value) : null;
        // Locale.ROOT keeps a dot as the decimal separator; 1.5, for example, shows as 1.50.
        return label != null ? label : isInteger() ? value.toString() : String.format(java.util.Locale.ROOT, "%.2f", value.doubleValue());
    }

    @Override
    public Codec<N> codec() {
        return this.codec;
    }

    @Override
    public ValidationResult<N> validate(N value) {
        // NaN is caught first because Double.compareTo ranks it above every number, so it would
        // otherwise fail as too large.
        if (value == null || Double.isNaN(value.doubleValue())) {
            return ValidationResult.error(Component.translatableWithFallback("glazedmenu.error.number", "A number is needed"));
        }
        if (value.compareTo(this.min) < 0) {
            return ValidationResult.error(Component.translatableWithFallback("glazedmenu.error.min", "Must be at least %s", this.min));
        }
        if (value.compareTo(this.max) > 0) {
            return ValidationResult.error(Component.translatableWithFallback("glazedmenu.error.max", "Must be at most %s", this.max));
        }
        if (this.step != null) {
            double steps = (value.doubleValue() - this.min.doubleValue()) / this.step;
            // The 1e-9 tolerance, measured in steps, absorbs rounding. For 4.1 with a minimum of
            // 0.1 and steps of 2, the step count computes as 1.9999999999999998, and the value
            // still passes.
            if (Math.abs(steps - Math.rint(steps)) > 1e-9) {
                return ValidationResult.error(Component.translatableWithFallback("glazedmenu.error.step", "Must be %s plus a multiple of %s", this.min, this.step));
            }
        }
        return ValidationResult.ok(value);
    }

    @Override
    public List<Component> describe() {
        List<Component> lines = new ArrayList<>();
        // Bounds at the type's extremes, as in ConfigTypes.INT, count as unbounded and add no
        // range line.
        boolean bounded = isInteger()
                ? this.min.intValue() != Integer.MIN_VALUE || this.max.intValue() != Integer.MAX_VALUE
                : this.min.doubleValue() != -Double.MAX_VALUE || this.max.doubleValue() != Double.MAX_VALUE;
        if (bounded) lines.add(Component.translatableWithFallback("glazedmenu.info.range", "From %s to %s", this.min, this.max));
        if (this.step != null) lines.add(Component.translatableWithFallback("glazedmenu.info.step", "In steps of %s", this.step));
        return lines;
    }
}
