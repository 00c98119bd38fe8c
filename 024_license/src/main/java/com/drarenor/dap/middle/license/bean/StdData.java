package com.drarenor.dap.middle.license.bean;

/**
 * The platform's standard response body, as the licence routes answer it.
 */
public class StdData<T> extends com.drarenor.dap.middleware.domain.StdData<T> {

    public StdData(int code, String message, boolean success, T data) {
        super(code, message, success, data);
    }

    public static <T> StdData<T> ofSuccess(T data) {
        // Always a success body: code OK, message "success" and the given data, which may be null.
        return new StdData<>(OK, "success", true, data);
    }
}
