/*
 * Declares Policy lookups scoped by tenant and narrowed by system, target type and target sids,
 * with deletes by tenant and type, a rename by policy sid and a batch update. The four-argument
 * findPolicy returns one Policy and is the lookup the exclude-self calculation uses to find a
 * target's own policy.
 */
package com.drarenor.dap.middleware.iam.service.policy;

import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.service.EntityWithPartitionManagerService;

import java.util.List;

public interface PolicyCrudService extends EntityWithPartitionManagerService<Policy> {
    Policy findPolicy(long tenantSid, long sysSid, long targetSid, String targetType);

    List<Policy> findPolicy(long tenantSid);

    List<Policy> findPolicy(long tenantSid, long sysSid);
    List<Policy> findPolicy(long tenantSid, long sysSid, String targetType);
    /**
     * Overload taking the enum rather than its name string.
     */
    List<Policy> findPolicy(long tenantSid, long sysSid, TargetType targetType);

    List<Policy> findPolicy(long tenantSid, long sysSid, List<Long> targetSid, String targetType);

    void deletePolicy(long tenantSid, String targetType);

    void deletePolicy(long tenantSid, long sysSid, String targetType);

    void updatePolicy(long tenantSid,long policySid, String name);

    void batchUpdatePolicy(List<Policy> policyList);

}
