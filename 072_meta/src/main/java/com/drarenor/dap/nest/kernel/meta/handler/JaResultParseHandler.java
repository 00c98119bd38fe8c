/*
 * Reads success, code, message and data from a result; success() returns a boxed Boolean.
 */
package com.drarenor.dap.nest.kernel.meta.handler;

public interface JaResultParseHandler<T> {
    Boolean success();
    String code();
    String message();
    T data();
}
