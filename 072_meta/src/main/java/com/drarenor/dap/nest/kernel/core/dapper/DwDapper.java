package com.drarenor.dap.nest.kernel.core.dapper;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwDapperLog;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.dapper.meta.RspSpan;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionP;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionTR;

public class DwDapper {

    private DwDapper() {
    }

    /**
     * Runs a traced call: logs the request, runs the call as the parent of the spans inside it, lets the
     * rspHandler shape the response span, then logs it.
     *
     * @return what the call returned
     */
    public static Object dapperR(NodeSpan nodeSpan, Object[] reqArgs, JaFunctionTR<Object> call, DwFunctionP<Object> rspHandler) throws Throwable {
        String spanId = nodeSpan.createSpanId();
        ThreadLocal<String> kindSpanId = nodeSpan.getNodeKind().getSpanIdThreadLocal();
        // Saved before the set below so the finally block can restore the outer span of this kind;
        // nested calls unwind in order.
        String kindParent = null == kindSpanId ? null : kindSpanId.get();
        String parent = DwMDC.getParentSpanId();
        if (null != kindSpanId) {
            kindSpanId.set(spanId);
        }
        // Spans started inside the call take this span as their parent.
        DwMDC.setParentSpanId(spanId);
        DwDapperLog.request(nodeSpan, reqArgs);
        RspSpan rspSpan = RspSpan.builder().nodeSpan(nodeSpan).build();
        try {
            Object result = call.apply();
            rspSpan.setResult(result);
            return result;
        } catch (Throwable e) {
            rspSpan.setThrowable(e);
            throw e;
        } finally {
            // Restored before the handler and response log run, and restored even when the call
            // throws, so the caller's trace state survives.
            DwMDC.setParentSpanId(parent);
            if (null != kindSpanId) {
                kindSpanId.set(kindParent);
            }
            // A runtime failure in the handler is only logged, so it never replaces the call's
            // result or exception.
            try {
                if (null != rspHandler) {
                    rspHandler.apply(rspSpan);
                }
            } catch (RuntimeException e) {
                DwLog.warn("dapper rspHandler error", e);
            }
            DwDapperLog.response(rspSpan);
        }
    }
}
