// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.PrimitiveCodec;

import java.util.function.Function;

public interface Codec<A> {
    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        @Override public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        @Override public <T> T write(DynamicOps<T> ops, Boolean value) { return ops.createBoolean(value); }
    };
    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        @Override public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
        @Override public <T> T write(DynamicOps<T> ops, Integer value) { return ops.createNumeric(value); }
    };
    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
        @Override public <T> DataResult<Double> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
        @Override public <T> T write(DynamicOps<T> ops, Double value) { return ops.createNumeric(value); }
    };
    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        @Override public <T> DataResult<String> read(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        @Override public <T> T write(DynamicOps<T> ops, String value) { return ops.createString(value); }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return self.encodeStart(ops, from.apply(input));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(pair -> to.apply(pair.getFirst()).map(value -> Pair.<S, T>of(value, pair.getSecond())));
            }
        };
    }
}
