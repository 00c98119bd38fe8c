package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import lombok.Data;

/**
 * The body of an Elasticsearch search reply: hits and aggregations.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EsSearchResult<T> {

    private HitsResult<T> hits;

    /**
     * Aggregation name to its raw body. Null when the reply holds none.
     */
    private Map<String, Map<String, Object>> aggregations;
}
