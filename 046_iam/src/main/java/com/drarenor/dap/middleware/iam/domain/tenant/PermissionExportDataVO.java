package com.drarenor.dap.middleware.iam.domain.tenant;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A permission export file of a tenant (tenant_data_export_record with perm set).
 */
@Data
public class PermissionExportDataVO {
    private long sid;
    private String id;
    /**
     * The boxed state may be null.
     */
    private Integer state;
    private String url;
    private LocalDateTime expireDate;
    private LocalDateTime createDate;
    private String createById;
    /**
     * The export's parameters, stored as a single string.
     */
    private String exportParams;
    private String remark;
}
