package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/**
 * The "hits" part of a search reply.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class HitsResult<T> {

    /**
     * Elasticsearch omits total when hit counting is turned off. It is then null.
     */
    private Total total;

    private List<Hit<T>> hits;
}
