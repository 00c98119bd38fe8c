package com.drarenor.dap.middleware.omc.domain.stream;

/**
 * Carries both tenantId and tenantSid; nothing here checks that they name the same tenant.
 */
public class TenantChangeInfoDTO {

    /**
     * changeType may be null.
     */
    private Integer changeType;
    private String tenantId;
    private Long tenantSid;

    public Integer getChangeType() {
        return changeType;
    }

    public void setChangeType(Integer changeType) {
        this.changeType = changeType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }
}
