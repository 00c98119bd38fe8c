package com.drarenor.dap.middleware.dwpay;

/**
 * The request could not be sent or its response could not be read.
 */
public class ClientException extends DwPayException {

    /**
     * The requestId may be null when the request never got one.
     */
    public ClientException(String message, String requestId, Throwable cause) {
        super(message, requestId, cause);
    }
}
