package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.roleuser.RoleUserListVO;
import com.drarenor.dap.middleware.iam.domain.roleuser.UserRoleListVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.repository.AssociationRepository;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithPartitionManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * User-role links stored as Association rows, keyed by tenant, user and role.
 */
@Service
public class UserInRoleCrudServiceImpl extends BaseEntityWithPartitionManagerService<Association> implements UserInRoleCrudService {

    @Autowired
    private AssociationRepository associationRepository;

    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Override
    protected AssociationRepository getRepository() {
        return associationRepository;
    }

    /**
     * Unlike user-org links, the key here includes the tenant.
     */
    @Override
    public Association findByUnionKey(long tenantSid, long userSid, long roleSid) {
        return associationRepository.findByTenantSidAndUserSidAndRoleSid(tenantSid, userSid, roleSid);
    }

    @Override
    public boolean existsByUnionKey(long tenantSid, long userSid, long roleSid) {
        // Existence costs a full row lookup.
        return findByUnionKey(tenantSid, userSid, roleSid) != null;
    }

    @Override
    public void deleteByUnionKey(long tenantSid, long userSid, long roleSid) {
        // Removes by the full key, so a user's links in other tenants are untouched.
        associationRepository.removeByTenantSidAndUserSidAndRoleSid(tenantSid, userSid, roleSid);
    }

    @Override
    public List<QueryRoleResultVO> getUserInRoleByUser(long tenantSid, long userSid) {
        return userInRoleMapper.queryUserInRoleByUser(tenantSid, userSid);
    }

    @Override
    public List<UserRoleListVO> findRoleByUserSid(long tenantSid, long userSid, boolean onlyValid) {
        return userInRoleMapper.findRoleByUserSid(tenantSid, userSid, onlyValid);
    }

    @Override
    public List<RoleUserListVO> findUserByRoleSid(long tenantSid, long roleSid) {
        return userInRoleMapper.findUserByRoleSid(tenantSid, roleSid);
    }

    @Override
    public void updateStatus(long tenantSid, boolean status, List<Long> sids) {
        // Sets one status on all given link sids of the tenant in a single mapper call.
        userInRoleMapper.updateStatus(tenantSid, status, sids);
    }
}
