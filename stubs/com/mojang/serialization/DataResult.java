// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> {
    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    Optional<R> result();

    Optional<Error<R>> error();

    <T> DataResult<T> map(Function<? super R, ? extends T> function);

    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function);

    record Success<R>(R value) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.of(value); }
        @Override public Optional<Error<R>> error() { return Optional.empty(); }
        @Override public <T> DataResult<T> map(Function<? super R, ? extends T> function) { return new Success<>(function.apply(value)); }
        @Override public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) { return function.apply(value); }
    }

    /**
     * Carries no partial value or lifecycle, unlike DataFixerUpper's Error, so map and flatMap
     * keep only the message.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() { return messageSupplier.get(); }
        @Override public Optional<R> result() { return Optional.empty(); }
        @Override public Optional<Error<R>> error() { return Optional.of(this); }
        @Override public <T> DataResult<T> map(Function<? super R, ? extends T> function) { return new Error<>(messageSupplier); }
        @Override public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) { return new Error<>(messageSupplier); }
    }
}
