package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.user.RoleInUserInfoVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.repository.AssociationRepository;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Changes which roles users hold; every link is created through addRole, so a role is never linked
 * twice.
 */
@Service
public class UserInRoleServiceImpl implements UserInRoleService {

    @Autowired
    private UserInRoleCrudService userInRoleCrudService;

    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Autowired
    private AssociationRepository associationRepository;

    @Autowired
    private RoleCrudService roleCrudService;

    @Override
    public boolean checkSuperAdmin(long tenantSid, long userSid) {
        // Super admin means holding the role whose id is IamConstants.SUPERADMIN in that tenant.
        return userInRoleMapper.hasRole(tenantSid, userSid, IamConstants.SUPERADMIN);
    }

    @Override
    public void addAdminRole(Tenant tenant, User user) {
        Role admin = roleCrudService.findByTenantSidAndId(tenant.getSid(), IamConstants.SUPERADMIN);
        // A tenant without that role gets no link and no error.
        if (admin != null) {
            addRole(tenant.getSid(), user.getSid(), admin.getSid());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateUserInRoleByUser(long tenantSid, long userSid, List<String> roleIds) {
        // Replace mode: ids with no role in the tenant are dropped, so a held role whose id cannot
        // be resolved is removed.
        setRoles(tenantSid, userSid, roleSidsOfIds(tenantSid, roleIds), true);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateRoleByUserWithAction(long tenantSid, long userSid, RoleInUserInfoVO roleInUserInfoVO) {
        // Add-only: roles the user holds but not listed are kept.
        setRoles(tenantSid, userSid, roleSidsOfIds(tenantSid, roleInUserInfoVO.getRoleIds()), false);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateByUserRoles(long tenantSid, long userSid, List<GeneralParametersVO> roles, UpdateModeEnum updateMode) {
        List<Long> roleSids = new ArrayList<>();
        for (GeneralParametersVO role : roles) {
            // A positive sid wins over the id; a null or non-positive sid falls back to the id,
            // and entries with neither are ignored.
            if (role.getSid() != null && role.getSid() > 0) {
                roleSids.add(role.getSid());
            } else if (role.getId() != null) {
                roleSids.addAll(roleSidsOfIds(tenantSid, Collections.singletonList(role.getId())));
            }
        }
        // Only UpdateModeEnum.all removes roles not listed; any other mode only adds.
        setRoles(tenantSid, userSid, roleSids, updateMode == UpdateModeEnum.all);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addUsersInRole(long roleSid, List<Long> userSids, long tenantSid) {
        // Users already in the role are skipped by addRole.
        userSids.forEach(userSid -> addRole(tenantSid, userSid, roleSid));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteUsersInRole(long roleSid, List<Long> userSids, long tenantSid) {
        // A null or empty list deletes nothing and skips the mapper.
        if (!CollectionUtils.isEmpty(userSids)) {
            userInRoleMapper.deleteRoleUsers(tenantSid, roleSid, userSids);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateUserInRole(long tenantSid, long roleSid, List<User> users) {
        // A set, so duplicate users collapse into one link.
        Set<Long> userSids = users.stream().map(User::getSid).collect(Collectors.toSet());
        for (Association association : associationRepository.findByTenantSidAndRoleSid(tenantSid, roleSid)) {
            // remove returns true for users both linked and listed; what is left in the set are
            // the users still to add. Example: linked {1, 2}, given {2, 3}: link 1 is deleted, 2
            // kept, 3 added.
            if (!userSids.remove(association.getUserSid())) {
                userInRoleCrudService.deleteById(association.getSid());
            }
        }
        userSids.forEach(userSid -> addRole(tenantSid, userSid, roleSid));
    }

    @Override
    public void deleteRoleInUser(long tenantSid, long userSid) {
        associationRepository.deleteAllByTenantSidAndUserSid(tenantSid, userSid);
    }

    @Override
    public void deleteUserInRole(long roleSid, long tenantSid, String sysId) {
        associationRepository.deleteAllByTenantSidAndRoleSid(tenantSid, roleSid);
    }

    private List<Long> roleSidsOfIds(long tenantSid, List<String> roleIds) {
        List<Long> roleSids = new ArrayList<>();
        // Ids with no role in the tenant are dropped without error.
        for (String roleId : roleIds) {
            Role role = roleCrudService.findByTenantSidAndId(tenantSid, roleId);
            if (role != null) {
                roleSids.add(role.getSid());
            }
        }
        return roleSids;
    }

    /**
     * Adds the missing roles; with replace, also removes the roles not given.
     */
    private void setRoles(long tenantSid, long userSid, List<Long> roleSids, boolean replace) {
        // Role sids held before any change; null sids are dropped.
        List<Long> existing = userInRoleCrudService.getUserInRoleByUser(tenantSid, userSid).stream()
                .map(r -> r.getSid()).filter(Objects::nonNull).collect(Collectors.toList());
        // distinct keeps a repeated sid from being added twice in one call.
        roleSids.stream().distinct().filter(s -> !existing.contains(s)).forEach(s -> addRole(tenantSid, userSid, s));
        if (replace) {
            // Only roles held before the call can be removed, so roles just added stay.
            existing.stream().filter(s -> !roleSids.contains(s))
                    .forEach(s -> userInRoleCrudService.deleteByUnionKey(tenantSid, userSid, s));
        }
    }

    private void addRole(long tenantSid, long userSid, long roleSid) {
        // New links always start with status true.
        if (!userInRoleCrudService.existsByUnionKey(tenantSid, userSid, roleSid)) {
            Association association = new Association();
            association.setTenantSid(tenantSid);
            association.setUserSid(userSid);
            association.setRoleSid(roleSid);
            association.setStatus(true);
            userInRoleCrudService.create(association);
        }
    }
}
