/*
 * Pairs two values of unrelated types so one method can return both; Lombok supplies constructors,
 * accessors and a builder.
 */
package com.drarenor.dap.nest.kernel.meta;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 函数返回值为二值情况，返回值封装定义
 *
 * @param <R1> 返回值1
 * @param <R2> 返回值2
 */
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@Builder
public class DwReturn2<R1, R2> {
    private R1 r1;
    private R2 r2;
}
