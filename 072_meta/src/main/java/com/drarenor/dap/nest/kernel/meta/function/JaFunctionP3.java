/*
 * Three-argument action with no result; order() defaults to zero through JaOrder.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

@FunctionalInterface
public interface JaFunctionP3<P1, P2, P3> extends JaOrder{

    void apply(P1 p1, P2 p2, P3 p3);

}
