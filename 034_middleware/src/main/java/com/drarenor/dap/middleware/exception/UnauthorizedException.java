package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.domain.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * The request is not authenticated or not authorized; answered with 401 and the code it carries.
 */
public class UnauthorizedException extends DapException {

    /**
     * Starts at 401. It is replaced by a code passed to a constructor, or by a StdError's nonzero
     * code.
     */
    private int code = HttpStatus.UNAUTHORIZED.value();

    public UnauthorizedException(ErrorHandler errorHandler) {
        super(errorHandler);
    }

    public UnauthorizedException(ErrorHandler errorHandler, Object... args) {
        super(errorHandler, args);
    }

    public UnauthorizedException(ErrorHandler errorHandler, int code, String message) {
        super(errorHandler);
        this.code = code;
        // Replaces the handler's message. The error code stays the handler's.
        this.errorMessage = message;
    }

    public UnauthorizedException(ErrorHandler errorHandler, String message, int code, Throwable cause) {
        this(errorHandler, code, message);
        initCause(cause);
    }

    /**
     * Carries on the error another service answered with when it was called at {@code url}.
     */
    public UnauthorizedException(StdError stdError, String url, Throwable cause) {
        // Without a StdError the url becomes the message. A StdError code of 0 keeps the 401.
        super(stdError == null ? url : stdError.getMessage(), cause);
        if (stdError != null) {
            this.errorCode = stdError.getErrorCode();
            this.code = stdError.getCode() == 0 ? code : stdError.getCode();
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * These stay Business errors. The HTTP status comes from code instead.
     */
    @Override
    public ErrorType getErrorType() {
        return ErrorType.Business;
    }
}
