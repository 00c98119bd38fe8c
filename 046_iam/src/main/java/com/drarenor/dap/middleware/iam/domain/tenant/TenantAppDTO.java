package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

@Data
public class TenantAppDTO {
    private String appId;
    private List<String> appIds;
    /**
     * The page fields and tenantSid are primitive and read 0 when unset.
     */
    private int pageNum;
    private int pageSize;
    private List<String> tenantIds;
    private long tenantSid;
    private String userId;
    private Long userSid;
}
