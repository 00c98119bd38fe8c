/*
 * Binds a table name to a list of field conditions, and parses a JSON array string into a list of
 * these filters.
 */
package com.drarenor.dap.middleware.iam.domain.dataplus;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class DataPlusFieldFilterVO {

    private String table;
    private List<TargetCondition> fields;

    /**
     * Delegates to JsonUtils.jsonToObj with an anonymous TypeReference so the list element type
     * survives erasure; each array element maps by property name onto table and fields.
     */
    public static List<DataPlusFieldFilterVO> get(String conditionValue) {
        return JsonUtils.jsonToObj(conditionValue, new TypeReference<List<DataPlusFieldFilterVO>>() {});
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public List<TargetCondition> getFields() {
        return fields;
    }

    public void setFields(List<TargetCondition> fields) {
        this.fields = fields;
    }
}
