/*
 * Prepares each web request and response for tracing. It forces UTF-8 decoding of the request.
 * When the response has no trace id header yet, it adds one, taken from the current MDC value, and
 * names that header in the cross-origin expose list so browser scripts can read it.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.dapper;

import com.drarenor.dap.nest.kernel.core.dapper.log.JaMDC;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

public class JaDapperWebProcessor {

    private JaDapperWebProcessor() {
    }

    public static final AtomicInteger Concurrency = new AtomicInteger();

    @SneakyThrows
    public static void dapper(HttpServletRequest request, HttpServletResponse response) {
        // The servlet API applies this only if it runs before parameters or the body reader are
        // first read, so it must come first.
        request.setCharacterEncoding(StandardCharsets.UTF_8.name());
        // expose the trace id to the client unless a header is already set
        if (DwStringUtil.isEmpty(response.getHeader(JaMDC.KeyTraceId))) {
            // setHeader replaces any existing expose list instead of appending to it.
            response.setHeader("Access-Control-Expose-Headers", JaMDC.KeyTraceId);
            response.addHeader(JaMDC.KeyTraceId, JaMDC.get());
        }
    }
}
