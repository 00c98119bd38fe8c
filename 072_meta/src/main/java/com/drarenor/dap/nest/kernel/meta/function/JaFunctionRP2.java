/*
 * Maps two arguments to a result, with the result type parameter listed last.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

@FunctionalInterface
public interface JaFunctionRP2<P1, P2, R> extends JaOrder{

    R apply(P1 p1, P2 p2);

}
