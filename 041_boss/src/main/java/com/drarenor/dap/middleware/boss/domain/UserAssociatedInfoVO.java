package com.drarenor.dap.middleware.boss.domain;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;

import lombok.Data;

/**
 * 用户所属的租户、组织、角色
 */
@Data
public class UserAssociatedInfoVO {

    /**
     * One tenant of the user; role and userInOrg are this tenant's roles and organizations.
     */
    private Tenant tenant;

    private List<QueryRoleResultVO> role;

    private List<QueryUserInOrgResultVO> userInOrg;
}
