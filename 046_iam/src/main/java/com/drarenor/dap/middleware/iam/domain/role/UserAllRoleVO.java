package com.drarenor.dap.middleware.iam.domain.role;

import java.util.List;

import lombok.Data;

/**
 * All roles of one user, each in the simple form.
 */
@Data
public class UserAllRoleVO {
    private List<RoleSimplInfoVO> roles;
    private String userId;
    private Long userSid;
}
