package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.repository.PolicyRepository;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithPartitionManagerService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Functional policies, one per (tenant, app, target); implemented by the callers' argument order where the
 * interface's parameter names differ: deletePolicy and updatePolicy are keyed by the target and the policy.
 */
@Service
public class PolicyCrudServiceImpl extends BaseEntityWithPartitionManagerService<Policy> implements PolicyCrudService {

    @Autowired
    private PolicyRepository policyRepository;

    @Override
    protected PolicyRepository getRepository() {
        return policyRepository;
    }

    @Override
    public Policy findPolicy(long tenantSid, long sysSid, long targetSid, String targetType) {
        return policyRepository.findByTenantSidAndSysSidAndTargetSidAndType(tenantSid, sysSid, targetSid, targetType);
    }

    @Override
    public List<Policy> findPolicy(long tenantSid) {
        return policyRepository.findByTenantSid(tenantSid);
    }

    @Override
    public List<Policy> findPolicy(long tenantSid, long sysSid) {
        return policyRepository.findByTenantSidAndSysSid(tenantSid, sysSid);
    }

    @Override
    public List<Policy> findPolicy(long tenantSid, long sysSid, String targetType) {
        return policyRepository.findByTenantSidAndSysSidAndType(tenantSid, sysSid, targetType);
    }

    /**
     * Same as the string form, using the enum's name.
     */
    @Override
    public List<Policy> findPolicy(long tenantSid, long sysSid, TargetType targetType) {
        return findPolicy(tenantSid, sysSid, targetType.name());
    }

    @Override
    public List<Policy> findPolicy(long tenantSid, long sysSid, List<Long> targetSids, String targetType) {
        // A null or empty sid list returns an empty list without a query.
        if (targetSids == null || targetSids.isEmpty()) {
            return new ArrayList<>();
        }
        return policyRepository.findByTenantSidAndSysSidAndTargetSidInAndType(tenantSid, sysSid, targetSids, targetType);
    }

    /**
     * The target's policies in every tenant and app.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deletePolicy(long targetSid, String targetType) {
        policyRepository.removeByTargetSidAndType(targetSid, targetType);
    }

    /**
     * The target's policies in every app of the tenant.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deletePolicy(long tenantSid, long targetSid, String targetType) {
        policyRepository.removeByTenantSidAndTargetSidAndType(tenantSid, targetSid, targetType);
    }

    /**
     * Sets the statement of the policy.
     */
    @Override
    public void updatePolicy(long policySid, long tenantSid, String statementValue) {
        // Matches by policy sid within the tenant; only the statement value changes.
        policyRepository.updatePolicy(policySid, tenantSid, statementValue);
    }

    @Override
    public void batchUpdatePolicy(List<Policy> policyList) {
        // An empty list is skipped.
        if (!policyList.isEmpty()) {
            updateAll(policyList);
        }
    }
}
