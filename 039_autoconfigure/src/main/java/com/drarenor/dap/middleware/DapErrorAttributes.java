package com.drarenor.dap.middleware;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.ErrorType;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.exception.StdError;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Map;

import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.http.HttpStatus;
import org.springframework.web.context.request.WebRequest;

/**
 * The body of the {@code /error} page as a {@link StdError}.
 */
public class DapErrorAttributes extends DefaultErrorAttributes {

    private final DapEnv dapEnv;

    public DapErrorAttributes(DapEnv dapEnv) {
        this.dapEnv = dapEnv;
    }

    @Override
    public Map<String, Object> getErrorAttributes(WebRequest webRequest, ErrorAttributeOptions options) {
        // MESSAGE is always included, even when the server's own options leave the message out.
        Map<String, Object> attributes = super.getErrorAttributes(webRequest,
                options.including(ErrorAttributeOptions.Include.MESSAGE));
        Throwable error = getError(webRequest);
        // The app name is upper-cased; a missing name stays null.
        String app = dapEnv.getAppName() == null ? null : dapEnv.getAppName().toUpperCase();
        String path = (String) attributes.get("path");
        // No status attribute counts as 500.
        int status = (Integer) attributes.getOrDefault("status", HttpStatus.INTERNAL_SERVER_ERROR.value());
        StdError stdError;
        // A DapException brings its own type and code; anything else is Unexpected, and only a 404
        // maps to NOT_FOUND.
        if (error instanceof DapException) {
            stdError = StdError.of(app, (DapException) error, path);
        } else {
            stdError = StdError.of(app, ErrorType.Unexpected.name(),
                    status == HttpStatus.NOT_FOUND.value() ? CommonErrorCode.NOT_FOUND : CommonErrorCode.UNEXPECTED, path);
            stdError.setMessage(String.valueOf(attributes.get("message")));
        }
        // The code is always the HTTP status, whatever StdError.of set before.
        stdError.setCode(status);
        return JsonUtils.objToMap(stdError);
    }
}
