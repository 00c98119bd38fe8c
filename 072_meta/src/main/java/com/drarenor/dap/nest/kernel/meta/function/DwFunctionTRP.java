/*
 * Orderable one-argument function whose apply may throw any Throwable, checked ones included.
 */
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
public interface DwFunctionTRP<P, R> extends DwOrder {

    R apply(P p) throws Throwable;


    /**
     * Builds an anonymous identity implementation and prints its result for the input "String", so
     * the output is String.
     */
    static void main(String[] args) throws Throwable {
        DwFunctionTRP<String, String> dwFunctionTRP = new DwFunctionTRP<String, String>() {
            // Overriding order is optional; 0 is also the default.
            @Override
            public int order() {
                return 0;
            }

            @Override
            public String apply(String s) throws Throwable {
                return s;
            }
        };
        String apply = dwFunctionTRP.apply("String");
        System.out.println(apply);
    }
}
