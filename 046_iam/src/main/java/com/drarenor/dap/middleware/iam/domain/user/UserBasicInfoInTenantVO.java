package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user as seen in one tenant, with the roles and orgs held there.
 */
@Data
@NoArgsConstructor
public class UserBasicInfoInTenantVO extends UserVO {
    private long tenantSid;
    private String tenantId;
    private String tenantName;
    private List<QueryRoleResultVO> roles;
    private List<QueryUserInOrgResultVO> orgs;

    /**
     * The user fields come from UserVO's constructor; roles and orgs stay null.
     */
    public UserBasicInfoInTenantVO(User user, Tenant tenant) {
        super(user);
        this.tenantSid = tenant.getSid();
        this.tenantId = tenant.getId();
        this.tenantName = tenant.getName();
    }

    public UserBasicInfoInTenantVO(User user, Tenant tenant, List<QueryRoleResultVO> roles, List<QueryUserInOrgResultVO> orgs) {
        // The lists are stored as given, not copied, so later changes to them show here too.
        this(user, tenant);
        this.roles = roles;
        this.orgs = orgs;
    }
}
