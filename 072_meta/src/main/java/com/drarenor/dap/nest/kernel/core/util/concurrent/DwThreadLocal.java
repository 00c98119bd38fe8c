package com.drarenor.dap.nest.kernel.core.util.concurrent;

import java.util.function.Supplier;

public class DwThreadLocal<T> extends ThreadLocal<T> {

    private final Supplier<T> initial;

    public DwThreadLocal() {
        this(null);
    }

    /**
     * @param initial makes the value of {@link #getNotNull()} for a thread that has none
     */
    public DwThreadLocal(Supplier<T> initial) {
        this.initial = initial;
    }

    public T getNotNull() {
        T value = get();
        // A thread's value is made once and stored; after set(null) the next call makes it again.
        if (null == value) {
            value = initial.get();
            set(value);
        }
        return value;
    }
}
