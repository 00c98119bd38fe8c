/*
 * Assigns each DAP exception category a fixed integer order: EXCEPTION_DAP 0, EXCEPTION_DATA -100,
 * EXCEPTION_CLOUD -200.
 */
package com.drarenor.dap.middleware.exception;

public enum DapExceptionOrderEnum {
    /**
     * Dap Exception Order
     */
    EXCEPTION_DAP(0),
    EXCEPTION_DATA(-100),
    EXCEPTION_CLOUD(-200);


    private final int order;

    DapExceptionOrderEnum(int order) {
        this.order = order;
    }

    public int order() {
        return this.order;
    }
}
