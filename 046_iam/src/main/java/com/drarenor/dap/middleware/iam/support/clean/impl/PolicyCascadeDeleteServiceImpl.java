/*
 * Cascades the removal of a user, role or org to the policies attached to it. Each method first
 * asks PolicyCrudService to drop the function policies bound to the target, passing the TargetType
 * name as the target kind. It then finds the data-policy links through the matching repository and
 * deletes each linked data policy by its policy sid through DataPolicyCrudService. Only
 * deleteUser(tenantSid, userSid) checks a data policy's tenant before deleting it; the role and
 * org paths use the tenant only for the function policies.
 */
package com.drarenor.dap.middleware.iam.support.clean.impl;

import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnOrg;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnRole;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnUser;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnOrgRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnRoleRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyOnUserRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.support.clean.PolicyCascadeDeleteService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PolicyCascadeDeleteServiceImpl implements PolicyCascadeDeleteService {

    @Autowired
    private PolicyCrudService policyCrudService;

    @Autowired
    private DataPolicyCrudService dataPolicyCrudService;

    @Autowired
    private DataPolicyOnUserRepository dataPolicyOnUserRepository;

    @Autowired
    private DataPolicyOnRoleRepository dataPolicyOnRoleRepository;

    @Autowired
    private DataPolicyOnOrgRepository dataPolicyOnOrgRepository;

    @Override
    public void deleteUser(long userSid) {
        // 功能权限
        this.policyCrudService.deletePolicy(userSid, TargetType.user.name());
        // 数据权限
        List<DataPolicyOnUser> dataPolicies = this.dataPolicyOnUserRepository.findByUserSid(userSid);
        for (DataPolicyOnUser dataPolicy : dataPolicies) {
            this.dataPolicyCrudService.deleteById(dataPolicy.getPolicySid());
        }
    }

    @Override
    public void deleteUser(long tenantSid, long userSid) {
        // 功能权限
        this.policyCrudService.deletePolicy(tenantSid, userSid, TargetType.user.name());
        // 数据权限
        List<DataPolicyOnUser> dataPolicies = this.dataPolicyOnUserRepository.findByUserSid(userSid);
        for (DataPolicyOnUser user : dataPolicies) {
            DataPolicy dataPolicy = this.dataPolicyCrudService.findBySid(user.getPolicySid());
            if (dataPolicy != null && dataPolicy.getTenantSid() == tenantSid) {
                this.dataPolicyCrudService.deleteById(user.getPolicySid());
            }
        }
    }

    @Override
    public void deleteRole(long tenantSid, long roleSid) {
        // 功能权限
        this.policyCrudService.deletePolicy(tenantSid, roleSid, TargetType.role.name());
        // 数据权限
        List<DataPolicyOnRole> dataPolicies = this.dataPolicyOnRoleRepository.findByRoleSid(roleSid);
        // Every data policy linked to the role is removed, with no tenant comparison.
        for (DataPolicyOnRole dataPolicy : dataPolicies) {
            this.dataPolicyCrudService.deleteById(dataPolicy.getPolicySid());
        }
    }

    @Override
    public void deleteOrg(long tenantSid, long orgSid) {
        // 功能权限
        this.policyCrudService.deletePolicy(tenantSid, orgSid, TargetType.org.name());
        // 数据权限
        List<DataPolicyOnOrg> dataPolicies = this.dataPolicyOnOrgRepository.findByOrgSid(orgSid);
        // As with roles, every data policy linked to the org is deleted regardless of tenant.
        for (DataPolicyOnOrg dataPolicy : dataPolicies) {
            this.dataPolicyCrudService.deleteById(dataPolicy.getPolicySid());
        }
    }
}
