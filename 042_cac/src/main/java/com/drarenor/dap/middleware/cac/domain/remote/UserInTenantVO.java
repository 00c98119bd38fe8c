package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

import java.util.List;

/**
 * Users of one tenant to look up in IAM.
 */
@Data
public class UserInTenantVO {
    private String tenantId;
    /**
     * Every user looked up belongs to tenantId.
     */
    private List<String> userIds;
}
