package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Documents and stored bytes of one group value.
 */
@Data
public class EsStatisticsDiskUsageResult implements Serializable {

    private String key;

    private long docCount;

    /**
     * Primitive longs, so a value missing from the source reads as 0.
     */
    private long diskUsage;
}
