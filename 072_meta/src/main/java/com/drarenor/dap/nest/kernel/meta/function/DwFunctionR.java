package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 无参数、一返回值
 *
 * @param <R> 返回值泛型
 */
@FunctionalInterface
public interface DwFunctionR<R> extends DwOrder {

    /**
     * Supplier with no checked exceptions; DwFunctionTR is the version that may throw.
     */
    R apply();
}
