/*
 * Storage and read operations for data-plus policies, each tied to a tenant, a target type, a
 * target sid and a resource id, together with the statements and operation units that depend on
 * them.
 */
package com.drarenor.dap.middleware.iam.service.dataplus;

import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusOperationUnitVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.OperationUnitTargetEnum;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceActionConditionVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceCondition;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceConditionPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceConditionVO;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.entity.DataPlusPolicy;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface DataPlusPolicyCrudService extends EntityManagerService<DataPlusPolicy> {

    /**
     * Removes the policies for the listed resources of one target, along with their statements and
     * operation units.
     */
    void batchDel(long tenantSid, String type, long userSid, List<String> resourceIds);

    /**
     * Removes only the statements and operation units that depend on the given policy sids.
     */
    void batchDel(List<Long> policySids);

    List<ResourceConditionVO> findResourceCondition(long tenantSid, String type, long userSid, List<String> resourceIds);

    List<ResourceActionConditionVO> findActionCondition(long tenantSid, String type, long userSid, List<String> resourceIds);

    /**
     * Assembles the full permission of one resource for a target, or returns null when the target
     * has no policy for it.
     */
    DataPlusPermission findDetail(long tenantSid, String type, long userSid, String resourceId, boolean enabled);

    /**
     * Returns null rather than an empty list when nothing is found.
     */
    List<DataPlusOperationUnitVO> findOperationUnits(OperationUnitTargetEnum type, long target, boolean onlyValid);

    ResourceConditionPermission findCondition(long tenantSid, TargetType userType, long userSid, String resourceId);

    List<ResourceCondition> findActionByResourceId(long tenantSid, String type, long userSid, String resourceId);
}
