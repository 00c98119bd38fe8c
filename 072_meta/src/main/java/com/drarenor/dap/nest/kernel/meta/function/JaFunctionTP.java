/*
 * One-argument action with no result whose apply may throw any Throwable.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

@FunctionalInterface
public interface JaFunctionTP<P> extends JaOrder{

    void apply(P p) throws Throwable;

}
