package com.drarenor.dap.middleware.dwpay.common.utils;

import com.drarenor.dap.middleware.dwpay.ClientException;
import com.drarenor.dap.middleware.dwpay.DwPayException;
import com.drarenor.dap.middleware.dwpay.ServiceException;
import com.drarenor.dap.middleware.dwpay.common.comm.ResponseMessage;

import static com.drarenor.dap.middleware.dwpay.common.utils.DwPayUtils.DW_PAY_RESOURCE_MANAGER;

/**
 * Builds the SDK's exceptions with their localized messages (i18n/dwpay).
 */
public final class ExceptionFactory {

    private ExceptionFactory() {
    }

    public static ClientException createNetworkException(String uri, Exception cause) {
        // No request id is passed, since no response was read. The message carries the URI and the
        // cause's message.
        return new ClientException(DW_PAY_RESOURCE_MANAGER.getFormattedString("dwpay.sdk.request.failed", uri, cause.getMessage()), null, cause);
    }

    public static DwPayException createInvalidResponseException(String requestId, String message, Throwable cause) {
        // Declared as DwPayException but built as a ClientException. It keeps the request id so
        // the bad response can be traced.
        return new ClientException(DW_PAY_RESOURCE_MANAGER.getFormattedString("dwpay.sdk.response.invalid", message), requestId, cause);
    }

    public static ServiceException createServiceException(ResponseMessage response) {
        // The message holds the status code and the raw body. MessageFormat prints a null body as
        // "null".
        return new ServiceException(DW_PAY_RESOURCE_MANAGER.getFormattedString("dwpay.sdk.response.error", response.getStatusCode(), response.getContent()),
                response.getStatusCode(), response.getRequestId());
    }
}
