package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * An API call log with its app name.
 */
@Data
public class InvokeLogVO {
    private String logId;
    private String type;
    private String tenantId;
    private String tenantName;
    /**
     * This is a separate field from tenantId, so the app's tenant need not be the calling tenant.
     */
    private String appTenantId;
    private String appTenantName;
    private String appId;
    private String appName;
    private String productCode;
    private String productName;
    private String userId;
    private String userName;
    private String method;
    private String path;
    private String apiDisplayName;
    private String requestStatus;
    private String requestInfo;
    /**
     * Local time with no zone, so writer and reader must use the same zone.
     */
    private LocalDateTime invokeTime;
}
