package com.drarenor.dap.middleware.iam.service.datapolicy;

import com.drarenor.dap.middleware.iam.domain.datapolicy.SchemaFieldVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.Table;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionDataDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.DataPermissionFilterable;

import java.util.List;

/**
 * Data Policy Schema Service
 */
public interface DataPolicySchemaService {

	/**
	 * Query Schemas
	 * @param actionId
	 * @return List<Table>
	 */
	List<Table> getSchemas(String actionId);
	/**
	 * Query Tree of Apps by ActionId.
	 *
	 * @return List<DataPermissionFilterable> apps
	 */
	List<DataPermissionFilterable> getAppsByActionId(final String sysName, final String orgId, final String id,final String lang,final String lang2);
	/**
	 * Query SchemaField
	 * @param actionId
	 * @param tableId
	 * @param fieldId
	 * @return SchemaField
	 */
	SchemaFieldVO getSchemaField(final String actionId,final String tableId, final String fieldId);

	/**
	 * Saves a batch of permission data entries in one call; this interface sets no rule for an
	 * empty or null list.
	 */
	void saveDatas(List<PermissionDataDTO> datas);
	
}
