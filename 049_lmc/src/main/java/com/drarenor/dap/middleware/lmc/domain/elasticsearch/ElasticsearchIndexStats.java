package com.drarenor.dap.middleware.lmc.domain.elasticsearch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * One row of _cat/indices in JSON.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ElasticsearchIndexStats {

    private String index;

    /**
     * _cat returns counts and sizes as text, e.g. "12345" and "1.2gb", so these fields stay
     * strings.
     */
    @JsonProperty("docs.count")
    private String docsCount;

    @JsonProperty("docs.deleted")
    private String docsDeleted;

    @JsonProperty("store.size")
    private String storeSize;
}
