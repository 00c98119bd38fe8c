package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 两参数、一返回值
 *
 * @param <R>  返回值泛型
 * @param <P1> 第一个参数泛型
 * @param <P2> 第二个参数泛型
 */
@FunctionalInterface
public interface DwFunctionTRP2<P1, P2, R> extends DwOrder {

    /**
     * Two-argument function that may throw Throwable; R is the last type parameter.
     */
    R apply(P1 p1, P2 p2) throws Throwable;
}
