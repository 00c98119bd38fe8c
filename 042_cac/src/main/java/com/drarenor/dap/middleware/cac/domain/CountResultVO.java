package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a seat operation: whether it succeeded, the seats now used and the seats bought.
 */
@Data
@NoArgsConstructor
public class CountResultVO {
    private Boolean success;
    private int currentCount;
    private int totalCount;
    /**
     * Starts empty, for extra values of the result.
     */
    private Map<String, Object> argument = new HashMap<>();

    /**
     * Counts stay 0 when only the outcome is given.
     */
    public CountResultVO(boolean success) {
        this.success = success;
    }

    public CountResultVO(boolean success, int currentCount, int totalCount) {
        this.success = success;
        this.currentCount = currentCount;
        this.totalCount = totalCount;
    }
}
