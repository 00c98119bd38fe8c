package com.drarenor.dap.middleware.iam.domain.permission;

import lombok.Data;

/**
 * Search of the APIs apps declare.
 */
@Data
public class SpMetadataGetListRequest {
    private String app;
    private String method;
    private String path;

    /**
     * Copies app, method and path into a fresh query condition; null values pass through
     * unchanged.
     */
    public SpMetadataQueryCondition toCondition() {
        SpMetadataQueryCondition condition = new SpMetadataQueryCondition();
        condition.setApp(app);
        condition.setMethod(method);
        condition.setPath(path);
        return condition;
    }
}
