package com.drarenor.dap.middleware.lmc.domain.elasticsearch;

import java.util.Map;

import lombok.Data;

/**
 * An Elasticsearch request: HTTP method, endpoint and JSON body.
 */
@Data
public class ExecuteDTO {

    /**
     * For example method "POST", endpoint "/logs/_search", with the query in dslMap.
     */
    private String method;

    private String endpoint;

    private Map<String, Object> dslMap;
}
