package com.drarenor.dap.middleware.domain;

import java.io.Serializable;

/**
 * Standard response body: code, message, success flag and data.
 */
public class StdData<T> implements Serializable {

    /**
     * Success is tied to this code: of(200, "x") is successful and of(404, "x") is not.
     */
    public static final int OK = 200;

    private int code;
    private String message;
    private boolean success;
    private T data;

    public StdData() {
    }

    public StdData(int code, String message, boolean success, T data) {
        this.code = code;
        this.message = message;
        this.success = success;
        this.data = data;
    }

    /**
     * A success with null data.
     */
    public static Builder ok() {
        return new Builder(null);
    }

    public static <T> StdData<T> ok(T data) {
        return new StdData<>(OK, "success", true, data);
    }

    public static <T> StdData<T> ofSuccess(T data) {
        return ok(data);
    }

    /**
     * of(int, String) returns StdData, while of(Object) returns a Builder. A single boxed Integer
     * picks the Builder.
     */
    public static <T> StdData<T> of(int code, String message) {
        return new StdData<>(code, message, code == OK, null);
    }

    public static Builder of(Object data) {
        return new Builder(data);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Builds a successful response.
     */
    public static class Builder {
        private final Object data;
        private String message = "success";

        Builder(Object data) {
            this.data = data;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
         * reads data.
         */
        @SuppressWarnings("unchecked")
        public <T> StdData<T> build() {
            return new StdData<>(OK, message, true, (T) data);
        }
    }
}
