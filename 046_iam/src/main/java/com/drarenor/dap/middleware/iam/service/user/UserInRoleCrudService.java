package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.roleuser.RoleUserListVO;
import com.drarenor.dap.middleware.iam.domain.roleuser.UserRoleListVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.service.EntityWithPartitionManagerService;

import java.util.List;

/**
 * A user's roles (association rows), keyed by (tenantSid, userSid, roleSid).
 */
public interface UserInRoleCrudService extends EntityWithPartitionManagerService<Association> {

    /**
     * The order is tenant, user, role for all three union-key methods. All are long, so a mix-up
     * still compiles.
     */
    Association findByUnionKey(long tenantSid, long userSid, long roleSid);

    boolean existsByUnionKey(long tenantSid, long userSid, long roleSid);

    void deleteByUnionKey(long tenantSid, long userSid, long roleSid);

    List<QueryRoleResultVO> getUserInRoleByUser(long tenantSid, long userSid);

    List<UserRoleListVO> findRoleByUserSid(long tenantSid, long userSid, boolean onlyValid);

    List<RoleUserListVO> findUserByRoleSid(long tenantSid, long roleSid);

    void updateStatus(long tenantSid, boolean status, List<Long> sids);
}
