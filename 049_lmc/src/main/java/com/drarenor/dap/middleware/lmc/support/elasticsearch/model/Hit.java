package com.drarenor.dap.middleware.lmc.support.elasticsearch.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * One search hit; only its source document is read.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Hit<T> {

    /**
     * The underscore makes the property bind to the reply's _source key. Null when the search
     * excludes the source.
     */
    private T _source;
}
