/*
 * Maps one P to an R, with the result type parameter listed first.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

@FunctionalInterface
public interface JaFunctionRP<R, P> extends JaOrder{

    R apply(P p);

}
