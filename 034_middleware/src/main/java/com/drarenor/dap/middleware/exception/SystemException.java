package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.domain.ErrorType;

/**
 * A failure of the system itself, such as a failed call to another service (ErrorType System).
 */
public class SystemException extends DapException {

    /**
     * Leaves the code and message null. getErrorType still reports System.
     */
    public SystemException() {
    }

    public SystemException(ErrorHandler errorHandler) {
        super(errorHandler);
    }

    public SystemException(ErrorHandler errorHandler, Object[] args) {
        super(errorHandler, args);
    }

    /**
     * Overrides the Business default, so StdError.of reports these as System errors.
     */
    @Override
    public ErrorType getErrorType() {
        return ErrorType.System;
    }
}
