package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

/**
 * Users to add, by id, to the one named tenant.
 */
@Data
public class AddUsersToTenantVO {
    private String tenantId;
    private List<String> userIds;
}
