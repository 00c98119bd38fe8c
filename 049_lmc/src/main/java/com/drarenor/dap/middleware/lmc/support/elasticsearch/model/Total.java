package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * The total hit count of a search reply.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Total {

    /**
     * Only value is read. A capped count, which is 10,000 by default, cannot be told from an exact
     * one.
     */
    private Long value;
}
