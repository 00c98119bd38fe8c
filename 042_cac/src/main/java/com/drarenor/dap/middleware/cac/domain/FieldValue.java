package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * One node of IAM's row permission: an and/or group, or a field condition that getWhere writes as SQL.
 */
@Data
@NoArgsConstructor
public class FieldValue {
    private String filterType;
    private Object filterValue;
    private String filterField;

    /**
     * Missing keys leave the fields null; a type or field that is not a string is turned into text
     * with toString.
     */
    public FieldValue(Map<String, Object> map) {
        Object type = map.get("filterType");
        Object field = map.get("filterField");
        this.filterType = type == null ? null : type.toString();
        this.filterField = field == null ? null : field.toString();
        this.filterValue = map.get("filterValue");
    }

    /**
     * "in" over a list or "eq" over one value; the values are quoted as SQL literals.
     */
    public String getWhere() {
        // A node with no field or no value, such as a group, gives an empty condition.
        if (filterField == null || filterValue == null) {
            return "";
        }
        if ("in".equals(filterType) && filterValue instanceof List) {
            List<?> values = (List<?>) filterValue;
            // An empty list gives "" instead of "x in ()", which is not valid SQL.
            if (values.isEmpty()) {
                return "";
            }
            return String.format("%s in (%s)", filterField, values.stream().map(FieldValue::literal).collect(Collectors.joining(",")));
        }
        if ("eq".equals(filterType)) {
            return String.format("%s = %s", filterField, literal(filterValue));
        }
        // Any other filterType, and "in" over a value that is not a list, give no condition.
        return "";
    }

    private static String literal(Object value) {
        // Every value is quoted and inner quotes are doubled: it's becomes 'it''s', and the number
        // 5 becomes '5'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
