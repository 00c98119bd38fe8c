/*
 * Deletes DataPlusPolicy rows by sid and finds them by tenant, type, targetSid and optionally
 * resourceId.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPlusPolicy;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DataPlusPolicyRepository extends BaseEntityRepository<DataPlusPolicy, Long> {


    /**
     * 删除指定权限
     */
    void deleteBySidIn(List<Long> policySids);

    /**
     * Adding resourceId narrows the match to a single row; this returns null if none matches and
     * throws if several do.
     */
    DataPlusPolicy findByTenantSidAndTypeAndTargetSidAndResourceId(long tenantSid, String targetType, long targetSid, String resourceId);

    List<DataPlusPolicy> findByTenantSidAndTypeAndTargetSid(long tenantSid, String type, long targetSid);

    /**
     * Fetches the policies for many resourceIds in one query instead of calling the single lookup
     * repeatedly.
     */
    List<DataPlusPolicy> findByTenantSidAndTypeAndTargetSidAndResourceIdIn(long tenantSid, String type, long targetSid, List<String> templateOrgIds);
}
