package com.drarenor.dap.nest.kernel.core.dapper.log;

import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.dapper.meta.RspSpan;
import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.DwJson;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionP3;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs the spans and hands each request and response log to the registered handlers, called with
 * (Long paramSize, String message, NodeSpan or RspSpan).
 */
@SuppressWarnings("rawtypes")
public class DwDapperLog {

    /**
     * Keyed by handler name; putting under an existing name replaces that handler.
     */
    private static final Map<String, JaFunctionP3> reqLogHandlerMap = new ConcurrentHashMap<>();
    private static final Map<String, JaFunctionP3> rspLogHandlerMap = new ConcurrentHashMap<>();

    private DwDapperLog() {
    }

    public static Map<String, JaFunctionP3> getReqLogHandlerMap() {
        return reqLogHandlerMap;
    }

    public static Map<String, JaFunctionP3> getRspLogHandlerMap() {
        return rspLogHandlerMap;
    }

    public static void logEntry(String nodeId, int concurrency) {
        DwLog.info("entry {} concurrency:{}", nodeId, concurrency);
    }

    public static void request(NodeSpan nodeSpan, Object[] reqArgs) {
        String message = toMessage(reqArgs);
        // "in" marks an entry node, "out" a call out of the process.
        DwLog.info("{} req {} {} span:{} parent:{} {}", nodeSpan.getNodeKind().isEntry() ? "in" : "out",
                nodeSpan.getNodeKind().getKind(), nodeSpan.getNodeId(), nodeSpan.getSpanId(), nodeSpan.getPspanId(), message);
        handle(reqLogHandlerMap, message, nodeSpan);
    }

    public static void response(RspSpan rspSpan) {
        // An end time the caller set is kept; zero means now.
        if (0 == rspSpan.getEndTime()) {
            rspSpan.setEndTime(System.currentTimeMillis());
        }
        NodeSpan nodeSpan = rspSpan.getNodeSpan();
        // A failed call logs the throwable's string form, not a serialized result.
        String message = null == rspSpan.getThrowable() ? toMessage(rspSpan.getResult()) : String.valueOf(rspSpan.getThrowable());
        // Cost in ms since the span was built, e.g. built at 1000 and ended at 1250 gives 250ms.
        long cost = rspSpan.getEndTime() - nodeSpan.getTimestamp();
        if (null == rspSpan.getThrowable()) {
            DwLog.info("rsp {} {} span:{} {}ms {}", nodeSpan.getNodeKind().getKind(), nodeSpan.getNodeId(), nodeSpan.getSpanId(), cost, message);
        } else {
            DwLog.error("rsp {} {} span:{} {}ms {}", nodeSpan.getNodeKind().getKind(), nodeSpan.getNodeId(), nodeSpan.getSpanId(), cost, message);
        }
        handle(rspLogHandlerMap, message, rspSpan);
    }

    @SuppressWarnings("unchecked")
    private static void handle(Map<String, JaFunctionP3> handlers, String message, Object span) {
        // paramSize is the message length in chars, and every handler gets the same value.
        Long paramSize = (long) message.length();
        // A runtime failure in one handler is logged and the remaining handlers still run.
        handlers.forEach((name, handler) -> {
            try {
                handler.apply(paramSize, message, span);
            } catch (RuntimeException e) {
                DwLog.warn("dapper log handler {} error", name, e);
            }
        });
    }

    private static String toMessage(Object value) {
        try {
            return DwJson.toString(value);
        } catch (Exception e) {
            // Fallback when JSON fails; an array lists its elements instead of printing its
            // identity.
            return value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
        }
    }
}
