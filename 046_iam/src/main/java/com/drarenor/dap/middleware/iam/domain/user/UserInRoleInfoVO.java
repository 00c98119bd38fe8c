package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

@Data
public class UserInRoleInfoVO {
    private String roleId;
    private String status;
    private List<String> tenantIds;
    private List<String> userIds;
    private Boolean withoutDrarenorUser;
}
