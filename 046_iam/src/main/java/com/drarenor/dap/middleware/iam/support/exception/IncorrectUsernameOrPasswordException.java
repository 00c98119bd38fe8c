/*
 * Signals a wrong username or password; the message constructors tag it with the generic business
 * error code, message and handler, while the handler constructor keeps the given handler.
 */
package com.drarenor.dap.middleware.iam.support.exception;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.exception.DapException;

public class IncorrectUsernameOrPasswordException extends DapException {
    public IncorrectUsernameOrPasswordException(String msg) {
        super(msg);
        setDefault();
    }

    public IncorrectUsernameOrPasswordException(String msg, Throwable t) {
        super(msg, t);
        setDefault();
    }

    public IncorrectUsernameOrPasswordException(ErrorHandler errorHandler) {
        super(errorHandler);
    }

    /**
     * Overwrites the inherited error fields after the super constructor has run.
     */
    void setDefault() {
        super.errorCode = CommonErrorCode.BUSINESS.getErrorCode();
        super.errorMessage = CommonErrorCode.BUSINESS.getErrorMessage();
        super.errorHandler = CommonErrorCode.BUSINESS;
    }

}
