/*
 * Carries the parameters of a metadata sync: a sync type, an optional tenant sid and the app to
 * sync, with both strings marked for Bean Validation.
 */
package com.drarenor.dap.middleware.iam.domain.metadata;

import javax.validation.constraints.NotBlank;

public class MetadataSyncVO {
    @NotBlank
    private String syncType;
    /**
     * 同步指定租户的数据
     */
    private Long syncTenantSid;
    @NotBlank
    private String syncAppId; // 本次元数据同步的应用

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public Long getSyncTenantSid() {
        return syncTenantSid;
    }

    public void setSyncTenantSid(Long syncTenantSid) {
        this.syncTenantSid = syncTenantSid;
    }

    public String getSyncAppId() {
        return syncAppId;
    }

    public void setSyncAppId(String syncAppId) {
        this.syncAppId = syncAppId;
    }
}
