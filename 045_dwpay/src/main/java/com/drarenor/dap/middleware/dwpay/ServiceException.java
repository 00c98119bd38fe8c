package com.drarenor.dap.middleware.dwpay;

/**
 * The payment service answered with an error status.
 */
public class ServiceException extends DwPayException {

    private final int statusCode;

    /**
     * The cause is always null, because the failure is the service's answer and not a thrown
     * exception.
     */
    public ServiceException(String message, int statusCode, String requestId) {
        super(message, requestId, null);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
