/*
 * Finds and deletes a DataPolicySchemaField by its string id within one schema.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DataPolicySchemaField;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import org.springframework.transaction.annotation.Transactional;

public interface DataPolicySchemaFieldRepository extends BaseEntityRepository<DataPolicySchemaField, Long> {
    DataPolicySchemaField findByIdAndSchemaSid(String id, Long schemaSid);

    /**
     * The delete runs in its own transaction and rolls back on checked exceptions as well.
     */
    @Transactional(rollbackFor = Exception.class)
    void deleteByIdAndSchemaSid(String id, Long schemaSid);

}
