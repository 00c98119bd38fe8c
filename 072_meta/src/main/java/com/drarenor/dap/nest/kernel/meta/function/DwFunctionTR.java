package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 无参数、一返回值
 *
 * @param <R> 返回值泛型
 */
@FunctionalInterface
public interface DwFunctionTR<R> extends DwOrder {

    /**
     * Like DwFunctionR but may throw any Throwable, which callers must handle.
     */
    R apply() throws Throwable;
}
