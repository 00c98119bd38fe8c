/*
 * Zero-argument function returning a value, plus JaOrder's overridable order() value.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

/**
 *  就是  Supplier<R>
 */
@FunctionalInterface
public interface JaFunctionR<R> extends JaOrder{

    R apply();

}
