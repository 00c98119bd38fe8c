package com.drarenor.dap.middleware.iam.domain.permission;

import lombok.Data;

/**
 * Conditions of an API search.
 */
@Data
public class SpMetadataQueryCondition {
    /**
     * An API is identified by its app, method and path together.
     */
    private String app;
    private String method;
    private String path;
}
