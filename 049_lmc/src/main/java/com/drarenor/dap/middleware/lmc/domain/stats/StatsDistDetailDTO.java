package com.drarenor.dap.middleware.lmc.domain.stats;

import lombok.Data;

/**
 * Statistics search conditions.
 */
@Data
public class StatsDistDetailDTO {

    private String appId;
    /**
     * Dates are plain strings. Their format is not checked here.
     */
    private String createDateStart;
    private String createDateEnd;
}
