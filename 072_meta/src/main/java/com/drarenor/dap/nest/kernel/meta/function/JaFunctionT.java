package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

/**
 * Similar to the Runnable functional interface, but with the ability to pass Throwable out
 */
@FunctionalInterface
public interface JaFunctionT extends JaOrder{

    /**
     * Any Throwable, checked or not, passes straight to the caller.
     */
    void apply() throws Throwable;

}
