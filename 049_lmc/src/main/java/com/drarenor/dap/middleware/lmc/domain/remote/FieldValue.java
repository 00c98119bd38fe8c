/*
 * Describes one filter (target field, filter kind, value, data type and a numeric sid) and turns
 * it into a query condition for a chosen backend. An instance is filled through its setters or
 * from a loosely typed map, and getCondition then reads filterType, filterField and filterValue,
 * so those fields must be set before it is called.
 */
package com.drarenor.dap.middleware.lmc.domain.remote;

import com.drarenor.dap.middleware.lmc.constant.enums.DataSourceEnum;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.util.CollectionUtils;

public class FieldValue {
    private Long sid;
    private String filterType;
    private Object filterValue;
    private String filterField;
    private String dataType;


    public FieldValue() {
    }

    /**
     * Copies only the five known keys. Any other key is ignored, and a key missing from the map
     * leaves its field null. A null value under any known key except filterValue throws
     * NullPointerException at toString. sid is parsed from its text form, so 42 or "42" both give
     * 42L, while "x" throws NumberFormatException.
     */
    public FieldValue(Map<String, Object> map) {

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            switch (entry.getKey()) {
                case "sid":
                    this.sid = Long.parseLong(entry.getValue().toString());
                    break;
                case "filterType":
                    this.filterType = entry.getValue().toString();
                    break;
                case "filterValue":
                    this.filterValue = entry.getValue();
                    break;
                case "filterField":
                    this.filterField = entry.getValue().toString();
                    break;
                case "dataType":
                    this.dataType = entry.getValue().toString();
                    break;
                default:
            }
        }
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }

    public String getFilterField() {
        return filterField;
    }

    public void setFilterField(String filterField) {
        this.filterField = filterField;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns null for "eq", and for an "in" filter whose list is null or empty. For "in" with
     * field status and values [A, B], MONGODB gives Criteria status in [A, B] and ES_API gives
     * {"terms": {"status": [A, B]}}. A null filterType throws NullPointerException at the switch.
     */
    public Object getCondition(DataSourceEnum dataSourceEnum) {
        switch (this.filterType) {
            case "eq":
                return null;
            case "in":
                List<String> values = (List<String>) filterValue;
                if (CollectionUtils.isEmpty(values)) {
                    return null;
                }
                if (DataSourceEnum.MONGODB.equals(dataSourceEnum)) {
                    return Criteria.where(this.filterField).in(values);
                } else if (DataSourceEnum.ES_API.equals(dataSourceEnum)) {
                    return Collections.singletonMap("terms", Collections.singletonMap(this.filterField, values));
                }
            // Other data sources fall through from the "in" case to here and also get null.
            default:
                return null;
        }
    }
}
