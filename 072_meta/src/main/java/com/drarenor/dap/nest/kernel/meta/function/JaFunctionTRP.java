/*
 * One-argument function whose apply may throw any Throwable; type parameters list input, then
 * result.
 */
package com.drarenor.dap.nest.kernel.meta.function;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

@FunctionalInterface
public interface JaFunctionTRP<P, R> extends JaOrder{

    R apply(P p) throws Throwable;

    /**
     * Example entry point that builds an anonymous implementation returning its argument
     * unchanged, then prints what applying it to a literal gives.
     */
    static void main(String[] args) throws Throwable {
        JaFunctionTRP<String, String> jaFunctionTRP = new JaFunctionTRP<String, String>() {
            @Override
            public int order() {
                return 0;
            }

            @Override
            public String apply(String s) throws Throwable {
                return s;
            }
        };

        String apply = jaFunctionTRP.apply("String");
        System.out.println(apply);

    }
}
