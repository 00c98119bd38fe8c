package com.drarenor.dap.middleware.gmc.domain.recommendactivity;

import lombok.Data;

/**
 * Whether the achievements of an activity are shared to its referrers.
 */
@Data
public class QueryParemater {
    /**
     * Primitives: a missing sid reads as 0 and shareAchievement as false.
     */
    private long sid;
    private boolean shareAchievement;
}
