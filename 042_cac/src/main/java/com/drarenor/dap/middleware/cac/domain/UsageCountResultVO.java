package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a usage (quota) operation: whether it succeeded, the usage left and the usage bought.
 */
@Data
@NoArgsConstructor
public class UsageCountResultVO {
    private boolean success;
    private int remainingUsage;
    private int totalUsage;
    /**
     * Every instance starts with an empty map, whichever constructor built it, so callers can put
     * entries in directly.
     */
    private Map<String, Object> argument = new HashMap<>();

    public UsageCountResultVO(boolean success, int remainingUsage, int totalUsage) {
        this.success = success;
        this.remainingUsage = remainingUsage;
        this.totalUsage = totalUsage;
    }
}
