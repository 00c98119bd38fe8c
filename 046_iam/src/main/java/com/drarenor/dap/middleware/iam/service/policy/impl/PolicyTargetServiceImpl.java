package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedOrg;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedRole;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedUser;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetAction;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.PolicyMapper;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.repository.RoleRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyTargetService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The targets (user, role, org, and the app as "sys") that policies attach to. Implemented by the callers'
 * argument order: isSuperAdmin and getChildSidsByOrgSid take (tenantSid, targetSid, targetType).
 */
@Service
public class PolicyTargetServiceImpl implements PolicyTargetService {

    @Autowired
    private PolicyMapper policyMapper;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private RoleRepository roleRepository;

    @Autowired
    private OrgRepository orgRepository;

    @Autowired
    private OrgQueryService orgQueryService;

    @Override
    public long getTargetSid(long tenantSid, String targetType, String targetId) {
        // Target types are matched case-sensitively against the TargetType constant names. Any
        // other value, null included, falls through to the app ("sys") branch.
        if (TargetType.user.name().equals(targetType)) {
            return userCrudService.getSidById(targetId);
        }
        if (TargetType.role.name().equals(targetType)) {
            Role role = roleRepository.findByTenantSidAndId(tenantSid, targetId);
            // 0 stands for "not found" for roles and orgs.
            return role == null ? 0L : role.getSid();
        }
        if (TargetType.org.name().equals(targetType)) {
            List<Org> orgs = orgRepository.findByTenantSidAndId(tenantSid, targetId);
            // Org ids are looked up as a list within the tenant. The first match's sid is used,
            // and an empty result gives 0.
            return orgs.isEmpty() ? 0L : orgs.get(0).getSid();
        }
        // The app lookup goes by id alone, without the tenant sid.
        return sysCrudService.getSidById(targetId);
    }

    @Override
    public String getTargetId(long tenantSid, long targetSid, String targetType) {
        if (TargetType.user.name().equals(targetType)) {
            User user = userCrudService.findBySid(targetSid);
            // Every branch returns null when the target sid matches nothing.
            return user == null ? null : user.getId();
        }
        if (TargetType.role.name().equals(targetType)) {
            Role role = roleRepository.findByTenantSidAndSid(tenantSid, targetSid);
            return role == null ? null : role.getId();
        }
        if (TargetType.org.name().equals(targetType)) {
            Org org = orgRepository.findByTenantSidAndSid(tenantSid, targetSid);
            return org == null ? null : org.getId();
        }
        // Apps are found by sid alone; tenantSid plays no part here.
        Sys sys = sysCrudService.findBySid(targetSid);
        return sys == null ? null : sys.getId();
    }

    /**
     * A user holding the tenant's superadmin role, or that role itself.
     */
    @Override
    public boolean isSuperAdmin(long tenantSid, long targetSid, String targetType) {
        if (TargetType.user.name().equals(targetType)) {
            return userInRoleService.checkSuperAdmin(tenantSid, targetSid);
        }
        if (TargetType.role.name().equals(targetType)) {
            Role role = roleRepository.findByTenantSidAndSid(tenantSid, targetSid);
            // The superadmin role is recognized by its id, compared case-insensitively with
            // IamConstants.SUPERADMIN.
            return role != null && IamConstants.SUPERADMIN.equalsIgnoreCase(role.getId());
        }
        // Orgs, apps and unknown types are never superadmin.
        return false;
    }

    /**
     * The organizations below the given one, or with type role the roles of the organization and those below it.
     */
    @Override
    public List<Long> getChildSidsByOrgSid(long tenantSid, long orgSid, String targetType) {
        // For type role, the org's own sid is put first, so its roles come before those of the
        // orgs below it.
        List<Long> orgSids = orgQueryService.getChildrenOrgSids(orgSid);
        if (TargetType.role.name().equals(targetType)) {
            List<Long> roleSids = new ArrayList<>();
            orgSids.add(0, orgSid);
            orgSids.forEach(o -> roleRepository.findByTenantSidAndOrgSid(tenantSid, o).forEach(r -> roleSids.add(r.getSid())));
            return roleSids;
        }
        // Type org gives only the descendants, without orgSid itself. Any other type gives an
        // empty list.
        return TargetType.org.name().equals(targetType) ? orgSids : new ArrayList<>();
    }

    @Override
    public List<PolicyAttachedUser> findUsers(List<Long> userList) {
        // An empty input returns a fresh empty list without calling the mapper. The same holds for
        // the four lookups below.
        return userList.isEmpty() ? new ArrayList<>() : policyMapper.findUsers(userList);
    }

    @Override
    public List<PolicyAttachedRole> findRoles(long tenantSid, List<Long> roleList) {
        return roleList.isEmpty() ? new ArrayList<>() : policyMapper.findRoles(tenantSid, roleList);
    }

    @Override
    public List<PolicyAttachedOrg> findOrgList(long tenantSid, List<Long> orgList) {
        return orgList.isEmpty() ? new ArrayList<>() : policyMapper.findOrgList(tenantSid, orgList);
    }

    @Override
    public List<PolicyTargetAction> getAction(List<Long> actionSidList) {
        return actionSidList.isEmpty() ? new ArrayList<>() : policyMapper.getAction(actionSidList);
    }

    @Override
    public List<PolicyTargetAction> getModule(List<Long> moduleSidList) {
        return moduleSidList.isEmpty() ? new ArrayList<>() : policyMapper.getModule(moduleSidList);
    }
}
