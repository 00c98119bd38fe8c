package com.drarenor.dap.middleware.lmc.domain.stats;

import java.util.List;

import lombok.Data;

/**
 * Ids of statistics rows to delete.
 */
@Data
public class StatsDistDetailDelRequest {

    /**
     * Nothing here rejects null, empty or duplicate ids.
     */
    private List<String> ids;
}
