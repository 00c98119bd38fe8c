package com.drarenor.dap.middleware.dwpay.internal;

import com.drarenor.dap.middleware.dwpay.common.comm.ResponseHandler;
import com.drarenor.dap.middleware.dwpay.common.comm.ResponseMessage;
import com.drarenor.dap.middleware.dwpay.common.utils.DwPayUtils;
import com.drarenor.dap.middleware.dwpay.common.utils.ExceptionFactory;

/**
 * Turns a response with an error status into a ServiceException.
 */
public class ErrorResponseHandler implements ResponseHandler {

    @Override
    public void handle(ResponseMessage response) {
        if (!response.isSuccessful()) {
            // The response is closed first because the caller never receives it. Its status and
            // body were already read, so the exception message still has them.
            DwPayUtils.safeCloseResponse(response);
            throw ExceptionFactory.createServiceException(response);
        }
    }
}
