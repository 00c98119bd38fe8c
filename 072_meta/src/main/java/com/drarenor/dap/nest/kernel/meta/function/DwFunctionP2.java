package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 二参数、无返回值
 *
 * @param <P1> 第1个参数泛型
 * @param <P2> 第2个参数泛型
 */
@FunctionalInterface
public interface DwFunctionP2<P1, P2> extends DwOrder {

    /**
     * Two-argument consumer; it declares no checked exceptions, unlike the T-prefixed variants.
     */
    void apply(P1 p1, P2 p2);

}
