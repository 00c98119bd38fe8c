package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 三参数、一返回值
 *
 * @param <R>  返回值泛型
 * @param <P1> 第1个参数泛型
 * @param <P2> 第2个参数泛型
 * @param <P3> 第3个参数泛型
 */
@FunctionalInterface
public interface DwFunctionRP3<P1, P2, P3, R> extends DwOrder {

    /**
     * R is the last type parameter, so declare the types as P1, P2, P3, R.
     */
    R apply(P1 p1, P2 p2, P3 p3);

}
