package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 两参数、一返回值
 *
 * @param <R>  返回值泛型
 * @param <P1> 第1个参数泛型
 * @param <P2> 第2个参数泛型
 */
@FunctionalInterface
public interface DwFunctionRP2<P1, P2, R> extends DwOrder {

    /**
     * The type parameters list the parameters first and R last, though the Javadoc names R first.
     */
    R apply(P1 p1, P2 p2);

}
