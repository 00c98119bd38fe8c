package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 一参数、一返回值
 *
 * @param <R> 返回值泛型
 * @param <P> 参数泛型
 */
@FunctionalInterface
public interface DwFunctionRP<R, P> extends DwOrder {

    /**
     * Generic order is result then parameter, the reverse of DwFunctionTRP, which lists P first.
     */
    R apply(P p);

}
