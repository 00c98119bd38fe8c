package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 三参数、无返回值
 *
 * @param <P1> 第1个参数泛型
 * @param <P2> 第2个参数泛型
 * @param <P3> 第3个参数泛型
 */
@FunctionalInterface
public interface DwFunctionP3<P1, P2, P3> extends DwOrder {

    /**
     * Three-argument consumer; it declares no checked exceptions, so lambdas must handle their
     * own.
     */
    void apply(P1 p1, P2 p2, P3 p3);

}
