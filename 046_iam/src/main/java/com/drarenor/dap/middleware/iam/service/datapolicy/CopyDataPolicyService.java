/*
 * Declares one operation that copies data policies from a source to targets, given a
 * CopyPermissionVO and a tenant sid.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.domain.policy.CopyPermissionVO;

public interface CopyDataPolicyService {

	void copyDataPolicy(CopyPermissionVO copyPermissionVO,long tenantSid);
}
