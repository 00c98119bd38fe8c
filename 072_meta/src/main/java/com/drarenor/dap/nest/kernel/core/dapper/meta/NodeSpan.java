package com.drarenor.dap.nest.kernel.core.dapper.meta;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.util.algorithm.id.DwUUID;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * One traced call: its node, the trace it belongs to and its place in it.
 */
@Getter
@Setter
@Builder
public class NodeSpan {

    private NodeKind nodeKind;
    private String nodeId;
    /**
     * Defaults come from the building thread's MDC, so build the span on the thread making the
     * call. Building also starts a trace when there is none.
     */
    @Builder.Default
    private String traceId = DwMDC.get();
    @Builder.Default
    private String pspanId = DwMDC.getParentSpanId();
    private String spanId;
    @Builder.Default
    private long timestamp = System.currentTimeMillis();
    @Builder.Default
    private String threadName = Thread.currentThread().getName();

    /**
     * The first id is kept, so repeated calls return the same id.
     */
    public String createSpanId() {
        if (null == spanId) {
            spanId = DwUUID.UUID19();
        }
        return spanId;
    }
}
