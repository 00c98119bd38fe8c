package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

@Data
public class UserInTenantDTO {
    private String appId;
    private String cardId;
    private String orderBy;
    private int pageNum;
    private int pageSize;
    private String roleId;
    private long tenantSid;
    private String userId;
    private List<String> userIds;
    /**
     * Stored in a byte, so values run from -128 to 127.
     */
    private byte userType;
}
