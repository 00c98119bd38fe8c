/*
 * Contract for writing data-plus permissions: saving action permissions for a member within a
 * system, saving resource conditions or data-plus settings for a target, and deleting a single
 * policy.
 */
package com.drarenor.dap.middleware.iam.service.dataplus;

import com.drarenor.dap.middleware.iam.domain.dataplus.ActionPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourcePermission;

import java.util.List;

public interface DataPlusPolicyService {

    void saveAction(long tenantSid, long userSid, String memberId, long sysSid, List<ActionPlusPermission> actionPlusList);

    void saveCondition(long tenantSid, String type, long targetSid, List<ResourcePermission> resourcePermissions);

    void saveDataPlus(long tenantSid, String type, long targetSid, List<DataPlusPermission> dataPlus);

    void delete(long tenantSid, long sysSid, String type, long targetSid, long policySid);
}
