package com.drarenor.dap.nest.kernel.meta.handler;

/**
 * This interface represent the handler handle the mdc or logback. get the trace id from mdc or logback
 */
@FunctionalInterface
public interface JaMDCHandler {
    /**
     * get the trace id from mdc or logback (you may need use the tracing system
     * to generate the trace id and write it to mdc)
     * @return trace id
     */
    String get();
}
