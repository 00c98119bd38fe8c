/*
 * Orderable action with no argument and no result, whose apply may throw any Throwable.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.DwOrder;

/**
 * 函数式接口.
 * 无参数、无返回值
 */
@FunctionalInterface
public interface DwFunctionT extends DwOrder {

    void apply() throws Throwable;
}
