package com.drarenor.dap.nest.kernel.core.dapper.meta;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * The outcome of a traced call.
 */
@Getter
@Setter
@Builder
public class RspSpan {
    private NodeSpan nodeSpan;
    private Object result;
    private Throwable throwable;
    /**
     * Zero until set; the response log then fills in the current time.
     */
    private long endTime;
}
