package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHandler;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestClientResponseException;

/**
 * Standard error body: where the error happened, its type and code, a message and, for
 * developers, debug details and the outside API that failed.
 */
public class StdError implements Serializable {

    /**
     * Stays false unless a caller sets it, because this body always reports a failure.
     */
    private boolean success;
    /**
     * Defaults to 500. Only the DapException overload changes it, and only for an
     * UnauthorizedException.
     */
    private int code = HttpStatus.INTERNAL_SERVER_ERROR.value();
    private String app;
    private String errorType;
    private String errorCode;
    private String message;
    private String path;
    private String expId;
    private Object debugInfo;
    private Instructors errorInstructors;

    public static StdError of(String app) {
        StdError error = new StdError();
        error.app = app;
        return error;
    }

    public static StdError of(String app, String errorType, ErrorHandler errorHandler, String path) {
        StdError error = of(app);
        error.errorType = errorType;
        error.errorCode = errorHandler.getErrorCode();
        // This takes the handler's message without arguments, unlike a DapException built with
        // args.
        error.message = errorHandler.getErrorMessage();
        error.path = path;
        return error;
    }

    public static StdError of(String app, DapException e, String path) {
        StdError error = of(app);
        error.errorType = e.getErrorType().name();
        error.errorCode = e.getErrorCode();
        // Goes through getMessage, so a localized or overridden errorMessage wins over the raw
        // super message.
        error.message = e.getMessage();
        error.path = path;
        if (e instanceof UnauthorizedException) {
            error.code = ((UnauthorizedException) e).getCode();
        }
        return error;
    }

    /**
     * The request and the exception, for the response body in development.
     */
    public static Map<String, Object> getDebugInfo(HttpServletRequest req, Exception e) {
        // LinkedHashMap keeps the keys in insertion order when the body is written out.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("method", req.getMethod());
        info.put("uri", req.getRequestURI());
        // This is null when the request has no query string.
        info.put("query", req.getQueryString());
        info.put("exception", e.getClass().getName());
        info.put("message", e.getMessage());
        // Only the first ten frames are sent, as strings, so the body stays small.
        info.put("stackTrace", Arrays.stream(e.getStackTrace()).limit(10).map(String::valueOf).toArray(String[]::new));
        return info;
    }

    /**
     * The outside call that failed: its url and, when it answered, status and body.
     */
    public static Map<String, Object> getThirdData(String url, Exception e) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url);
        // A remote that answered with an error status gives its raw status and body. Other
        // failures give only their message, and a null exception leaves just the url.
        if (e instanceof RestClientResponseException) {
            RestClientResponseException re = (RestClientResponseException) e;
            data.put("status", re.getRawStatusCode());
            data.put("response", re.getResponseBodyAsString());
        } else if (e != null) {
            data.put("message", e.getMessage());
        }
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public Object getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(Object debugInfo) {
        this.debugInfo = debugInfo;
    }

    public Instructors getErrorInstructors() {
        return errorInstructors;
    }

    public void setErrorInstructors(Instructors errorInstructors) {
        this.errorInstructors = errorInstructors;
    }

    /**
     * Hints about the error's origin: the outside API that failed.
     */
    public static class Instructors implements Serializable {

        private Object sourceAPI;

        public Object getSourceAPI() {
            return sourceAPI;
        }

        public void setSourceAPI(Object sourceAPI) {
            this.sourceAPI = sourceAPI;
        }
    }
}
