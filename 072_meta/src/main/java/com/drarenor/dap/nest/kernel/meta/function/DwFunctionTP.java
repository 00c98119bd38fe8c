package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 一参数、无返回值
 *
 * @param <P> 参数泛型
 */
@FunctionalInterface
public interface DwFunctionTP<P> extends DwOrder {

    /**
     * Like DwFunctionP but may throw any Throwable, which callers must handle.
     */
    void apply(P p) throws Throwable;
}
