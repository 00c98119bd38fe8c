package com.drarenor.dap.middleware.iam.domain.request;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppDTO;

import java.util.List;

import lombok.Data;

/**
 * Users (by id) filtered by app and tenants.
 */
@Data
public class UsersByConditionRequest {
    private List<String> userIds;
    private String appId;
    private List<String> tenantIds;

    /**
     * userIds is not carried over; only the app and tenant filters go into the DTO.
     */
    public TenantAppDTO toTenantAppDTO() {
        TenantAppDTO dto = new TenantAppDTO();
        dto.setAppId(appId);
        dto.setTenantIds(tenantIds);
        return dto;
    }
}
