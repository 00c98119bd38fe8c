package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

@Data
public class ReassignAdminVO {
    /**
     * A role, by id, and the users for it.
     */
    private String roleId;
    private List<String> userIds;
}
