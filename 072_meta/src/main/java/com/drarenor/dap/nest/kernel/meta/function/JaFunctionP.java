/*
 * One-argument action with no result, carrying JaOrder's overridable order value.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

@FunctionalInterface
public interface JaFunctionP<P> extends JaOrder{

    void apply(P p);

}
