/*
 * Holds the static start-of-request step that the servlet filter runs for each request. It sets
 * the request to decode as UTF-8. If the response has no trace-id header yet, it adds one carrying
 * the current DwMDC value. It also holds the shared in-flight request counter.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.dapper;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class DwDapperWebProcessor {

    private DwDapperWebProcessor() {}

    /**
     * The servlet filter increments this on entry and decrements it in its finally block, so it
     * tracks requests currently inside the filter.
     */
    public static final AtomicInteger Concurrency = new AtomicInteger();

    /**
     * http 请求开始时处理
     */
    @SneakyThrows
    public static void dapper(HttpServletRequest request, HttpServletResponse response) {

        // 请求编码设为 UTF-8
        request.setCharacterEncoding(StandardCharsets.UTF_8.name());

        // 响应输出记录 traceId
        if(DwStringUtil.isEmpty(response.getHeader(DwMDC.KeyTraceId))){
            // Listing the header in Access-Control-Expose-Headers lets browser scripts read the
            // trace id on cross-origin responses; setHeader replaces any earlier list.
            response.setHeader("Access-Control-Expose-Headers", DwMDC.KeyTraceId);
            response.addHeader(DwMDC.KeyTraceId, DwMDC.get());
        }
    }

}
