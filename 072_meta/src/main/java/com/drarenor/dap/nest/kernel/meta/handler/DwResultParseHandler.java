/*
 * Declares accessors for a parsed result: a success flag, a code, a message and typed data.
 */
package com.drarenor.dap.nest.kernel.meta.handler;

public interface DwResultParseHandler<T>{
    Boolean success();
    String code();
    String message();
    T data();
}
