package com.drarenor.dap.middleware.dwpay.common.comm;

/**
 * Looks at a response before it is parsed; throws to stop the operation.
 */
public interface ResponseHandler {

    /**
     * Handlers run in list order after the body has been read. The first one that throws skips the
     * rest and ends the send.
     */
    void handle(ResponseMessage response);
}
