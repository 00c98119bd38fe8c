package com.drarenor.dap.middleware.util;

import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.domain.ErrorType;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.exception.StdError;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientResponseException;

/**
 * Logging and answering of errors outside the MVC exception handlers.
 */
public final class ExceptionUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionUtils.class);

    private ExceptionUtils() {
    }

    /**
     * Logs a failed call to {@code url} with its parameters and returns the message logged.
     */
    public static String logError(String message, String url, Object params, Exception e) {
        // A String params value is logged as it is; anything else is written as JSON. If params
        // cannot be written as JSON, this throws before anything is logged.
        String log = String.format("%s, url: %s, params: %s, error: %s", message, url,
                params instanceof String ? params : JsonUtils.objToJson(params), e.getMessage());
        LOGGER.error(log, e);
        return log;
    }

    /**
     * The status to answer with for a failed outside call: the one it answered with, 503 when it
     * could not be reached, else 500.
     */
    public static HttpStatus getHttpStatus(Exception e) {
        if (e instanceof RestClientResponseException) {
            // resolve returns null for a code that HttpStatus does not define, such as 599. That
            // case falls back to 500.
            HttpStatus status = HttpStatus.resolve(((RestClientResponseException) e).getRawStatusCode());
            return status == null ? HttpStatus.INTERNAL_SERVER_ERROR : status;
        }
        // Raised for I/O failures such as a refused connection or a timeout, where the other side
        // never answered.
        if (e instanceof ResourceAccessException) {
            return HttpStatus.SERVICE_UNAVAILABLE;
        }
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }

    /**
     * Answers 401 with the error as a {@link StdError}.
     */
    public static void writeUnAuth(HttpServletRequest request, HttpServletResponse response, String appName,
                                   Exception e) throws IOException {
        StdError error = e instanceof DapException
                ? StdError.of(upper(appName), (DapException) e, request.getRequestURI())
                : StdError.of(upper(appName));
        // A DapException carries its own type and message. Any other exception is reported as
        // Business, with its message and the request path.
        if (!(e instanceof DapException)) {
            error.setErrorType(ErrorType.Business.name());
            error.setMessage(e.getMessage());
            error.setPath(request.getRequestURI());
        }
        write(response, error);
    }

    public static void writeUnAuth(HttpServletRequest request, HttpServletResponse response, String appName,
                                   ErrorHandler errorHandler) throws IOException {
        write(response, StdError.of(upper(appName), ErrorType.Business.name(), errorHandler, request.getRequestURI()));
    }

    private static void write(HttpServletResponse response, StdError error) throws IOException {
        // The code is always overwritten with 401, whatever the error carried.
        error.setCode(HttpStatus.UNAUTHORIZED.value());
        response.setStatus(HttpStatus.UNAUTHORIZED.value());
        // The encoding must be set before getWriter. Once the writer exists, setCharacterEncoding
        // no longer has any effect.
        response.setCharacterEncoding("UTF-8");
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.getWriter().write(JsonUtils.objToJson(error));
    }

    private static String upper(String appName) {
        // A null app name stays null instead of throwing.
        return appName == null ? null : appName.toUpperCase();
    }
}
