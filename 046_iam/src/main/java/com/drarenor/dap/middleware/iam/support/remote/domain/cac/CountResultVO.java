package com.drarenor.dap.middleware.iam.support.remote.domain.cac;

import java.util.Map;

import lombok.Data;

/**
 * CAC's answer to a seat count: current count and the message arguments.
 */
@Data
public class CountResultVO {
    private int currentCount;
    private Map<String, Object> argument;

    /**
     * The result for an app without authorization: no seat counted.
     */
    public static CountResultVO noAuth() {
        // All defaults: currentCount is 0 and argument is null, so callers must allow a null map.
        return new CountResultVO();
    }
}
