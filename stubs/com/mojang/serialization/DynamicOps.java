// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T createBoolean(boolean value);

    T createNumeric(Number value);

    T createString(String value);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);
}
