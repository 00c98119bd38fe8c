package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.domain.ErrorType;

/**
 * A request that cannot be served as sent (ErrorType Business).
 */
public class BusinessException extends DapException {

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }

    public BusinessException(ErrorHandler errorHandler) {
        super(errorHandler);
    }

    public BusinessException(ErrorHandler errorHandler, Object... args) {
        super(errorHandler, args);
    }

    /**
     * Carries on an error another service answered with.
     */
    public BusinessException(StdError stdError) {
        // Keeps the remote error's message and errorCode only. Its code, expId and debug info are
        // dropped.
        super(stdError.getMessage());
        this.errorCode = stdError.getErrorCode();
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.Business;
    }
}
