/*
 * Two-argument action with no result; order() defaults to zero through JaOrder.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

@FunctionalInterface
public interface JaFunctionP2<P1, P2> extends JaOrder{

    void apply(P1 p1, P2 p2);

}
