/*
 * MyBatis queries over data-policy schemas, keyed by a schema action id plus table and field ids.
 * They return a schema's tables, a field's definition and values, and the API URI for a field's
 * values.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.datapolicy.SchemaFieldVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.Table;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DataPolicySchemaMapper {
    List<SchemaFieldVO> getFieldValues(@Param("schemaActionId") String schemaActionId, @Param("fieldId") String fieldId);

	List<Table> getSchemas(@Param("schemaActionId") String schemaActionId);

    /**
     * The appId argument is bound under the name id, not appId.
     */
    String getAppsByActionId(@Param("actionId") String actionId, @Param("tableId") String tableId, @Param("id") String appId);

	String getSchemaValueApiUri(@Param("schemaActionId") String schemaActionId, @Param("fieldId") String fieldId);

	SchemaFieldVO getSchemaField(@Param("actionId") String actionId, @Param("tableId") String tableId, @Param("fieldId") String fieldId);
}
