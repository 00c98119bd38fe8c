/*
 * Builds a JSON-like text block describing a failed HTTP request, for logging. The block is
 * assembled once in the constructor and returned by toString. It holds the handler kind
 * (UNEXPECTED when none is given), the message, the method, the request path, the URI from
 * HttpUtils, and the non-null request headers.
 */
package com.drarenor.dap.middleware.exception;

import com.drarenor.dap.middleware.domain.ErrorHeadEnum;
import com.drarenor.dap.middleware.util.HttpUtils;

import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

public class DapLog {

    private StringBuilder builder;

    public DapLog(String message, HttpServletRequest req) {
        builder = getLogMessage(ErrorHeadEnum.UNEXPECTED, message, req);
    }

    public DapLog(ErrorHeadEnum handler, String message, HttpServletRequest req) {
        builder = getLogMessage(handler, message, req);
    }

    private StringBuilder getLogMessage(ErrorHeadEnum handler, String message, HttpServletRequest req) {
        HttpUtils request = HttpUtils.build(req);
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%n{%n"));
        builder.append(String.format("    \"handler\": \"%s\",%n", handler.value()));
        builder.append(String.format("    \"message\": \"%s\",%n", message));
        builder.append(String.format("    \"method\": \"%s\",%n", req.getMethod()));
        builder.append(String.format("    \"path\": \"%s\",%n", req.getRequestURI()));
        builder.append(String.format("    \"uri\": \"%s\",%n", request.getUri()));
        Map<String, String> headers = request.getHeaders();
        // The header block is written only when at least one header value is non-null. For
        // example, headers {Accept: "x", Host: null} yield one line ending in a comma, and that
        // comma is then removed. Without this check, the comma after the uri line would be removed
        // by mistake, because it would be the last comma.
        if (headers.values().stream().anyMatch(Objects::nonNull)) {
            builder.append(String.format("    \"headers\": {%n"));
            headers.forEach((key, value) -> {
                if (value != null) {
                    builder.append(String.format("        \"%s\": \"%s\"," + "\n", key, value));
                }
            });
            // 移除最后一个逗号
            builder.deleteCharAt(builder.lastIndexOf(","));
            builder.append(String.format("    }%n"));
        } else {
            builder.append(String.format("    \"headers\": {}%n"));
        }
        builder.append("}");
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
