package net.lannetra.glazedmenu.api.config.type;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The outcome of checking a value: the value when it passes, the reason when it fails.
 *
 * @param <T> the checked value type
 */
public final class ValidationResult<T> {
    private final boolean ok;
    private final @Nullable T value;
    /**
     * A pass holds a value and no message; a failure holds a message and no value.
     */
    private final @Nullable Component message;

    private ValidationResult(boolean ok, @Nullable T value, @Nullable Component message) {
        this.ok = ok;
        this.value = value;
        this.message = message;
    }

    public static <T> ValidationResult<T> ok(T value) {
        return new ValidationResult<>(true, value, null);
    }

    public static <T> ValidationResult<T> error(Component message) {
        return new ValidationResult<>(false, null, message);
    }

    /**
     * Runs the next check on a passing value; a failure passes through without running it.
     */
    @SuppressWarnings("unchecked")
    public <R> ValidationResult<R> then(Function<T, ValidationResult<R>> next) {
        // A failure holds no value, so the same object can stand for a failed result of any type.
        return this.ok ? next.apply(this.value) : (ValidationResult<R>) this;
    }

    public boolean isOk() {
        return this.ok;
    }

    /**
     * Whether there is a value to use: the same as {@link #isOk()}.
     */
    public boolean hasValue() {
        return this.ok;
    }

    /**
     * The passing value.
     *
     * @throws IllegalStateException on a failure
     */
    public T value() {
        // The failure's message becomes part of the exception text.
        if (!this.ok) throw new IllegalStateException("No value: " + messageString());
        return this.value;
    }

    /**
     * The reason of a failure; empty on a pass.
     */
    public Optional<Component> message() {
        return Optional.ofNullable(this.message);
    }

    public String messageString() {
        // Empty text on a pass; value() and toString() use this.
        return this.message == null ? "" : this.message.getString();
    }

    @Override
    public String toString() {
        return this.ok ? "ok(" + this.value + ")" : "error(" + messageString() + ")";
    }
}
