package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import lombok.Data;

@Data
public class UserDataVO {
    private String roleName;
    private List<String> roles;
    private String tenantId;
    private Long tenantSid;
    private Boolean testTenant;
    private String userId;
    /**
     * A primitive, so it reads 0 when never set, unlike the boxed tenantSid.
     */
    private long userSid;
}
