package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.domain.datapolicy.DataPolicyVO;
import com.drarenor.dap.middleware.iam.domain.permission.DataPermission;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionDataDTO;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.support.remote.domain.DataPermissionFilterable;

import java.util.List;

/**
 * Data Policy Service
 */
public interface DataPolicyService {
	
	/**
	 * Update Data Policy
	 * @param tenantSid
	 * @param policyVO
	 */
	void updateDataPolicy(final long tenantSid, final DataPolicyVO policyVO);
	
	/**
	 * Query DataPolicy of Application, Org, Role, and User
	 * @param tenantSid
	 * @param actionId
	 * @return entire DataPolicy
	 */
	DataPolicy getDataPolicy(final long tenantSid, final String actionId, final long orgSid, final long roleSid);
	
	/**
	 * Query DataPolicy of Application, Org, Role, and User
	 * @param tenantSid
	 * @param actionId
	 * @return entire DataPolicy
	 */
	DataPermission getDataPolicy(final long tenantSid, final String actionId, final long orgSid, final long roleSid, final long userSid, final Boolean multiOrg);

	/**
	 * Query Authorized DataPermissionFilters of Application, Org, Role, and User
	 * @param tenantSid
	 * @param roleSid
	 * @param dataPendingPermissionFilters
	 * @param actionId
	 * @param tableId
	 * @param fieldId
	 * @return authorized DataPermissionFilters
	 */
	List<DataPermissionFilterable> getActionData(final long tenantSid, long roleSid , List<DataPermissionFilterable> dataPendingPermissionFilters, final String actionId, final String tableId, final String fieldId) ;
	/**
	 * @param tenantSid
	 * @param updatePermissionDataDTO
	 */
	void updateDataPolicyForDev(final long tenantSid, final PermissionDataDTO updatePermissionDataDTO);
	
	/**
	 * The sids here are boxed and the system sid is a String, unlike the primitive long sids in
	 * the methods above. Null arguments can therefore reach the implementation, and callers must
	 * pass the system sid as text.
	 */
	void deleteSysDataPolicy(Long tenantSid,String sysSid,Long targetSid,Long targetType);
}
