/*
 * Finds DataPolicySchema rows by actionId, optionally narrowed by tableId.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface DataPolicySchemaRepository extends BaseEntityRepository<DataPolicySchema, Long> {

    /**
     * The second argument is matched against tableId, and the method throws if several rows share
     * the pair.
     */
    DataPolicySchema findByActionIdAndTableId(String ActionId, String typeName);

    List<DataPolicySchema> findDataPolicySchemaByActionId(String actionId);

}
