package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One API call reported by the platform, counted against an API or API-quota goods.
 */
@Getter
@Setter
@Entity
@Table(name = "invoke_log")
public class InvokeLog extends BaseEntity {

    private String logId;
    /**
     * Text here, while DecreaseLog.type is an Integer.
     */
    private String type;
    private String tenantId;
    private String tenantName;
    private String appTenantId;
    private String appTenantName;
    private String appId;
    private String productCode;
    private String productName;
    private String userId;
    private String userName;
    private String method;
    @Column(length = 1000)
    private String path;
    private String apiDisplayName;
    private String requestStatus;
    /**
     * TEXT column, so the request body is not held to the 1000-character limit on path.
     */
    @Column(columnDefinition = "TEXT")
    private String requestInfo;
}
