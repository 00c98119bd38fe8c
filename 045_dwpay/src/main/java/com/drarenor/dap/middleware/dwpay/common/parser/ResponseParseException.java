package com.drarenor.dap.middleware.dwpay.common.parser;

/**
 * A response body that could not be turned into the expected result.
 */
public class ResponseParseException extends Exception {

    /**
     * Checked, so every parser must declare it; the cause keeps the underlying failure.
     */
    public ResponseParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
