package com.drarenor.dap.middleware.iam.domain.service.permission;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An API an app declares (service_metadata_api).
 */
@Data
@NoArgsConstructor
public class MetadataApiVO {
    private String app;
    private String method;
    private String path;
    private String displayName;
    private String tableName;
    private Boolean anonymous;
    private String remark;

    /**
     * Copies the seven API fields and drops dataSid and type, so the result compares by the API
     * alone. The relation must be non-null.
     */
    public MetadataApiVO(MetadataApiRelationVO relation) {
        this.app = relation.getApp();
        this.method = relation.getMethod();
        this.path = relation.getPath();
        this.displayName = relation.getDisplayName();
        this.tableName = relation.getTableName();
        this.anonymous = relation.getAnonymous();
        this.remark = relation.getRemark();
    }
}
