// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.jetbrains.annotations.Nullable;

/** A button that steps through a list of values, showing "Name: value". Shift steps backwards. */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component message, Component name, int index, T value, List<T> values,
                Function<T, Component> valueStringifier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, message);
        this.name = name;
        this.index = index;
        this.value = value;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
        return new Builder<>(valueStringifier).withInitialValue(initialValue);
    }

    public static Builder<Boolean> onOffBuilder() {
        return new Builder<Boolean>(value -> value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF)
            .withValues(List.of(Boolean.TRUE, Boolean.FALSE));
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return onOffBuilder().withInitialValue(initial);
    }

    @Override
    public void onPress(InputWithModifiers input) {
        this.cycleValue(input.hasShiftDown() ? -1 : 1);
    }

    private void cycleValue(int step) {
        this.index = Math.floorMod(this.index + step, this.values.size());
        T next = this.values.get(this.index);
        this.updateValue(next);
        this.onValueChange.onValueChange(this, next);
    }

    public void setValue(T value) {
        int at = this.values.indexOf(value);
        if (at != -1) {
            this.index = at;
        }
        this.updateValue(value);
    }

    public T getValue() {
        return this.value;
    }

    private void updateValue(T value) {
        this.setMessage(this.createLabelForValue(value));
        this.value = value;
    }

    /**
     * The label is always "Name: value"; Minecraft's CycleButton builder can also be set to show
     * only the value, and adds tooltips and narration that this stub lacks.
     */
    private Component createLabelForValue(T value) {
        return createFullName(this.name, this.valueStringifier.apply(value));
    }

    private static MutableComponent createFullName(Component name, Component value) {
        return CommonComponents.optionNameValue(name, value);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        @Nullable
        private T initialValue;
        private int initialIndex;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return this.withValues(List.of(values));
        }

        public Builder<T> withInitialValue(T value) {
            this.initialValue = value;
            int at = this.values.indexOf(value);
            if (at != -1) {
                this.initialIndex = at;
            }
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            if (this.values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button");
            }
            T value = this.initialValue != null ? this.initialValue : this.values.get(this.initialIndex);
            int index = Math.max(0, this.values.indexOf(value));
            Component message = createFullName(name, this.valueStringifier.apply(value));
            return new CycleButton<>(x, y, width, height, message, name, index, value, this.values, this.valueStringifier,
                onValueChange);
        }
    }
}
