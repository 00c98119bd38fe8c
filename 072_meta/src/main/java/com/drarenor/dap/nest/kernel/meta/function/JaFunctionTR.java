/*
 * Zero-argument function returning R; apply may throw any Throwable, not only Exception.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

/**
 *  就是  Callable<R>
 */
@FunctionalInterface
public interface JaFunctionTR<R> extends JaOrder{

    R apply() throws Throwable;

}
