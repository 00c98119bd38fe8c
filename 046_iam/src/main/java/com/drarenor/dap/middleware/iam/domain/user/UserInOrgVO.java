package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

@Data
public class UserInOrgVO {
    /**
     * A primitive, so it reads 0 when unset, while the other sids can be null.
     */
    private long roleSid;
    private String userName;
    private Long userSid;
    private Long orgSid;
    private String orgId;
    private String orgName;
    private String roleId;
    private String roleName;
}
