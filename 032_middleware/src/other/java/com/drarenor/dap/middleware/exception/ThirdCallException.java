/*
 * Exception for failed calls to other HTTP services, carrying an HTTP status and a
 * StdError.Instructors holder. The status is INTERNAL_SERVER_ERROR by default. Only the
 * constructor taking an HttpStatusCodeException replaces it with the remote response's status and
 * records the URL and error details as sourceAPI.
 */
package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHandler;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

public class ThirdCallException extends SystemException {

    private HttpStatus statusCode = HttpStatus.INTERNAL_SERVER_ERROR;

    private StdError.Instructors instructors = new StdError.Instructors();

    public ThirdCallException() {
        super();
    }

    public ThirdCallException(ErrorHandler errorHandler) {
        super(errorHandler);
    }

    public ThirdCallException(ErrorHandler errorHandler, Object[] args) {
        super(errorHandler, args);
    }

    public ThirdCallException(ErrorHandler errorHandler, String url, HttpStatusCodeException e) {
        this(errorHandler);
        // Chaining through this(errorHandler) first runs the field initializers, so the default
        // status and the empty Instructors exist before this body overwrites them.
        statusCode = e.getStatusCode();
        instructors.setSourceAPI(StdError.getThirdData(url, e));
    }

    public HttpStatus getStatusCode() {
        return statusCode;
    }

    public StdError.Instructors getInstructors() {
        return instructors;
    }
}
