package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 一参数、无返回值
 *
 * @param <P> 参数泛型
 */
@FunctionalInterface
public interface DwFunctionP<P> extends DwOrder {

    /**
     * Single-argument consumer; it declares no checked exceptions, unlike DwFunctionTP.
     */
    void apply(P p);

}
