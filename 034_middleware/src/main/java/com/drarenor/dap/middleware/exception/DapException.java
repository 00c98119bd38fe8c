package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.domain.ErrorType;

/**
 * Base of the platform's exceptions: an error code, its localized message and the handler they
 * came from.
 */
public abstract class DapException extends RuntimeException {

    protected String errorCode;
    protected String errorMessage;
    protected ErrorHandler errorHandler;

    /**
     * Leaves the code, message and handler null, so getMessage returns null.
     */
    protected DapException() {
    }

    protected DapException(String message) {
        super(message);
        this.errorMessage = message;
    }

    protected DapException(String message, Throwable cause) {
        super(message, cause);
        this.errorMessage = message;
    }

    protected DapException(Throwable cause) {
        super(cause);
        // A null cause leaves errorMessage null, and getMessage then falls back to the super
        // message.
        this.errorMessage = cause == null ? null : cause.getMessage();
    }

    protected DapException(ErrorHandler errorHandler) {
        this(errorHandler, null);
    }

    protected DapException(ErrorHandler errorHandler, Object[] args) {
        // The exception's own message is the error code. getMessage still returns the localized
        // text because errorMessage is set.
        super(errorHandler.getErrorCode());
        this.errorHandler = errorHandler;
        this.errorCode = errorHandler.getErrorCode();
        this.errorMessage = args == null ? errorHandler.getErrorMessage() : errorHandler.getErrorMessage(args);
    }

    /**
     * Business unless a subclass says otherwise.
     */
    public ErrorType getErrorType() {
        return ErrorType.Business;
    }

    @Override
    public String getMessage() {
        // The super message shows only when no errorMessage was set.
        return errorMessage != null ? errorMessage : super.getMessage();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }
}
