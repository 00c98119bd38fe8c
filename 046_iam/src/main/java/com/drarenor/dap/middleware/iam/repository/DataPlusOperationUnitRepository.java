/*
 * Deletes and finds DataPlusOperationUnit rows by tenant and sid, or by type and policySid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPlusOperationUnit;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DataPlusOperationUnitRepository extends BaseEntityRepository<DataPlusOperationUnit, Long> {

    /**
     * 删除指定租戶的指定操作单元
     */
    void deleteByTenantSidAndSidIn(long tenantSid, List<Long> operationUnitSids);

    /**
     * 删除指定权限主体类型的主体权限
     */
    void deleteByTypeAndPolicySidIn(String type, List<Long> operationUnitSids);

    /**
     * This single long value is matched against policySid, not against an operation unit sid.
     */
    List<DataPlusOperationUnit> findByTypeAndPolicySid(String type, long operationUnitSids);

    List<DataPlusOperationUnit> findByTypeAndPolicySidIn(String type, List<Long> policyStatementSids);
}
