/*
 * Unchecked exception for internal failures, offering the same five constructors as
 * RuntimeException, each passing its arguments straight to the super constructor.
 */
package com.drarenor.dap.middleware.lmc.support.exception;

/**
 * <p>
 * 	内部异常
 * </p>
 */
public class LmcInternalException extends RuntimeException {

    public LmcInternalException() {
    }

    public LmcInternalException(String message) {
        super(message);
    }

    public LmcInternalException(String message, Throwable cause) {
        super(message, cause);
    }

    public LmcInternalException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets callers turn off suppression or stack trace capture.
     */
    public LmcInternalException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
