package com.drarenor.dap.middleware.dwpay;

/**
 * Base of the SDK's unchecked exceptions; carries the id of the request that failed, when known.
 */
public class DwPayException extends RuntimeException {

    /**
     * Null when one of the constructors without a requestId is used.
     */
    private String requestId;

    public DwPayException(String message) {
        super(message);
    }

    public DwPayException(String message, Throwable cause) {
        super(message, cause);
    }

    public DwPayException(String message, String requestId, Throwable cause) {
        super(message, cause);
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
