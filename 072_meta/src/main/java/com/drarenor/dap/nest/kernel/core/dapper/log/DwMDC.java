package com.drarenor.dap.nest.kernel.core.dapper.log;

import com.drarenor.dap.nest.kernel.core.util.algorithm.id.DwUUID;

import java.util.Map;

import org.slf4j.MDC;

/**
 * The trace of this thread, kept in the log MDC: the trace id and the id of the span the next span is a
 * child of. Both travel under these names as headers.
 */
public class DwMDC {

    public static final String KeyTraceId = "traceId";
    public static final String KeyParentSpanId = "parentSpanId";

    protected DwMDC() {
    }

    /**
     * @return this thread's trace id; a thread without one starts a trace
     */
    public static String get() {
        // The MDC is per thread, so each thread without a trace id gets a new one of its own.
        String traceId = MDC.get(KeyTraceId);
        if (null == traceId) {
            traceId = DwUUID.UUID19();
            MDC.put(KeyTraceId, traceId);
        }
        return traceId;
    }

    public static String getParentSpanId() {
        return MDC.get(KeyParentSpanId);
    }

    /**
     * Null removes the key instead of storing it.
     */
    public static void setParentSpanId(String spanId) {
        if (null == spanId) {
            MDC.remove(KeyParentSpanId);
        } else {
            MDC.put(KeyParentSpanId, spanId);
        }
    }

    /**
     * Continues the caller's trace from its headers, or starts one.
     */
    public static void inherit(Map<String, String> source) {
        String traceId = value(source, KeyTraceId);
        // An empty trace id starts a new trace, just as a missing one does. The parent span id is
        // set or cleared from the headers, never kept from before.
        MDC.put(KeyTraceId, null == traceId || traceId.isEmpty() ? DwUUID.UUID19() : traceId);
        setParentSpanId(value(source, KeyParentSpanId));
    }

    public static void remove() {
        MDC.remove(KeyTraceId);
        MDC.remove(KeyParentSpanId);
    }

    /**
     * Headers may arrive lower-cased (HTTP/2, Dubbo triple).
     */
    private static String value(Map<String, String> source, String key) {
        String value = source.get(key);
        // The exact key wins; the lower-cased key is tried only when it is absent, e.g. traceId,
        // then traceid.
        return null == value ? source.get(key.toLowerCase()) : value;
    }
}
