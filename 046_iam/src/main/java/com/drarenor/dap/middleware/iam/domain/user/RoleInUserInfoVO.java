package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

/**
 * Several role ids for one user.
 */
@Data
public class RoleInUserInfoVO {
    private List<String> roleIds;
    private String userId;
}
