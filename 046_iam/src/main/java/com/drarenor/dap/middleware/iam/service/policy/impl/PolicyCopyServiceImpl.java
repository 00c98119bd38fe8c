package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.CopyPermissionDataVO;
import com.drarenor.dap.middleware.iam.domain.policy.CopyPermissionVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.PolicyRepository;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCopyService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Copies functional policies. Implemented by the callers' argument order: copyPolicy(tenantSid, sysId, roleId)
 * gives the tenant's role the policy that the role with the same id has in the default tenant for that app, and
 * copyPolicy(sourceTenantSid, newTenantSid, maps) copies a tenant's policies to a copy of it, the maps taking the
 * source targets' sids to the new targets.
 */
@Service
public class PolicyCopyServiceImpl implements PolicyCopyService {

    @Autowired
    private PolicyCrudService policyCrudService;

    @Autowired
    private PolicyRepository policyRepository;

    @Autowired
    private PolicyHandleService policyHandleService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * Gives each target the source's policy in every app where the source has one. A target that
     * matches the source in both sid and type is skipped. An existing policy on a target is
     * overwritten, not merged.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void copyPolicy(long tenantSid, CopyPermissionVO copyPermissionVO) {
        CopyPermissionDataVO source = copyPermissionVO.getSource();
        for (Policy policy : policyRepository.findByTenantSidAndTargetSidAndType(tenantSid, source.getSid(), source.getType())) {
            for (CopyPermissionDataVO target : copyPermissionVO.getTargets()) {
                if (target.getSid() != source.getSid() || !target.getType().equals(source.getType())) {
                    put(tenantSid, policy.getSysSid(), target.getSid(), target.getType(), policy.getStatementValue());
                }
            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void copyPolicy(long tenantSid, String sysId, String roleId) {
        // The template is the role with the same id in the default tenant. Nothing changes when
        // either role is missing, when the app sid is 0, or when the template has no policy for
        // the app.
        long defaultTenantSid = tenantCrudService.getSidById(IamConstants.DEFAULT_TENANT_ID);
        long sysSid = sysCrudService.getSidById(sysId);
        Role template = roleCrudService.findByTenantSidAndId(defaultTenantSid, roleId);
        Role role = roleCrudService.findByTenantSidAndId(tenantSid, roleId);
        if (template == null || role == null || sysSid == 0) {
            return;
        }
        Policy policy = policyCrudService.findPolicy(defaultTenantSid, sysSid, template.getSid(), TargetType.role.name());
        if (policy != null) {
            put(tenantSid, sysSid, role.getSid(), TargetType.role.name(), policy.getStatementValue());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void copyPolicy(long sourceTenantSid, long newTenantSid, Map<Long, Org> orgMap, Map<Long, Role> roleMap, Map<Long, User> userMap) {
        for (Policy policy : policyCrudService.findPolicy(sourceTenantSid)) {
            // Any type other than org or role is looked up in userMap. A policy whose target has
            // no entry in its map is not copied.
            Map<Long, ? extends BaseEntity> targets = TargetType.org.name().equals(policy.getType()) ? orgMap
                    : TargetType.role.name().equals(policy.getType()) ? roleMap : userMap;
            BaseEntity target = targets.get(policy.getTargetSid());
            if (target != null) {
                put(newTenantSid, policy.getSysSid(), target.getSid(), policy.getType(), policy.getStatementValue());
            }
        }
    }

    /**
     * Keeps one policy per (tenant, app, target, type): inserts it when absent, otherwise replaces
     * its statement.
     */
    private void put(long tenantSid, long sysSid, long targetSid, String targetType, String statementValue) {
        Policy policy = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, targetType);
        if (policy == null) {
            policyHandleService.savePolicy(tenantSid, sysSid, targetSid, targetType, statementValue);
        } else {
            policyCrudService.updatePolicy(policy.getSid(), tenantSid, statementValue);
        }
    }
}
