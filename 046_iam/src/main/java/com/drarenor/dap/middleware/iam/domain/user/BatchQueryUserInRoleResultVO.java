package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

/**
 * The users found in one role, keyed by the role's sid.
 */
@Data
public class BatchQueryUserInRoleResultVO {
    private Long roleSid;
    private List<UserSimpleVO> users;
}
