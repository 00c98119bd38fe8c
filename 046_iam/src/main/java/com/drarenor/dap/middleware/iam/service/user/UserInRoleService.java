package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.user.RoleInUserInfoVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

public interface UserInRoleService {

    /**
     * Whether the user holds the tenant's superadmin role.
     */
    boolean checkSuperAdmin(long tenantSid, long userSid);

    /**
     * Gives the tenant's superadmin role to the user.
     */
    void addAdminRole(Tenant tenant, User user);

    /**
     * Makes the user's roles exactly the roles with the given ids.
     */
    void updateUserInRoleByUser(long tenantSid, long userSid, List<String> roleIds);

    /**
     * Adds the roles with the given ids to the user, keeping the others.
     */
    void updateRoleByUserWithAction(long tenantSid, long userSid, RoleInUserInfoVO roleInUserInfoVO);

    /**
     * Roles given by sid or id; mode "all" replaces the user's roles, "onlyAppend" adds to them.
     */
    void updateByUserRoles(long tenantSid, long userSid, List<GeneralParametersVO> roles, UpdateModeEnum updateMode);

    /**
     * The role sid comes first and the tenant sid last. Both are long, so swapped arguments still
     * compile.
     */
    void addUsersInRole(long roleSid, List<Long> userSids, long tenantSid);

    /**
     * Same argument order as addUsersInRole: role sid first, tenant sid last.
     */
    void deleteUsersInRole(long roleSid, List<Long> userSids, long tenantSid);

    /**
     * Makes the role's users exactly the given users.
     */
    void updateUserInRole(long tenantSid, long roleSid, List<User> users);

    void deleteRoleInUser(long tenantSid, long userSid);

    /**
     * Role sid first, then tenant sid, unlike most methods here.
     */
    void deleteUserInRole(long roleSid, long tenantSid, String sysId);
}
