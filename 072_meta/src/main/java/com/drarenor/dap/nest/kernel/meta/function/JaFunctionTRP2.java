/*
 * Two-argument function whose apply may throw any Throwable; type parameters list both inputs
 * before the result.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

@FunctionalInterface
public interface JaFunctionTRP2<P1, P2, R> extends JaOrder{

    R apply(P1 p1, P2 p2) throws Throwable;

}
