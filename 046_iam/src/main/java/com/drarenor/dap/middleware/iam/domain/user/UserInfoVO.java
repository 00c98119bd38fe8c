package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;

import java.util.List;

import lombok.Data;

@Data
public class UserInfoVO {
    private String customerId;
    private String email;
    private String id;
    private String language;
    private List<QueryRoleResultVO> roles;
    /**
     * sid and tenantSid are primitives and read 0 when unset.
     */
    private long sid;
    private String tenantId;
    private long tenantSid;
    private List<QueryUserInOrgResultVO> userInOrgs;
}
