package com.drarenor.dap.middleware.domain;

import java.util.function.Function;

/**
 * A value that is stored encrypted; the function, when set, turns a non-string value into the
 * text that is encrypted.
 */
public class SafeStorageValue {

    private final Object value;
    private final Function<Object, String> toStringFunc;

    public SafeStorageValue(Object value) {
        // No conversion function. toStringFunc is null.
        this(value, null);
    }

    public SafeStorageValue(Object value, Function<Object, String> toStringFunc) {
        this.value = value;
        this.toStringFunc = toStringFunc;
    }

    public Object get() {
        return value;
    }

    public Function<Object, String> getToStringFunc() {
        return toStringFunc;
    }

    @Override
    public String toString() {
        // Never uses toStringFunc. A null value gives "null".
        return String.valueOf(value);
    }
}
