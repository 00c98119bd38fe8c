/*
 * Storage operations for data-plus operation units beyond the base entity manager: batch deletes
 * by sid or by policy, batch enable or disable, and lookup by policy.
 */
package com.drarenor.dap.middleware.iam.service.dataplus;

import com.drarenor.dap.middleware.iam.entity.DataPlusOperationUnit;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface DataPlusOperationUnitCrudService extends EntityManagerService<DataPlusOperationUnit> {

    void deleteBySids(long tenantSid, List<Long> sids);

    void deleteByPolicySids(String type, List<Long> policySids);

    void updateStatus(long tenantSid, boolean enabled, List<Long> sids);

    List<DataPlusOperationUnit> findByPolicySids(String type, List<Long> policySids);
}
