/*
 * Models row-level filter conditions as a tree of RowFilter nodes and combines lists of them under
 * new parent nodes. buildRowFilter4OR and buildRowFilter4Group create a parent node with a
 * SnowFlake id whose filterValue holds the given filters. extractName walks either RowFilter
 * objects or their parsed Map form to collect every table name a filter touches; DataPolicyVO uses
 * it to key row permissions. The fetch methods collect leaf values and labels from the children of
 * a list-valued node.
 */
package com.drarenor.dap.middleware.iam.domain.datapolicy;

import com.drarenor.dap.middleware.util.SnowFlake;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.util.StringUtils;

/**
 * A node in a row-filter tree: filterValue holds leaf values, a list of child filters for "or", or
 * a table-name map for "group". Its JSON leaves out what is not set, so the empty filter (no row
 * permission) is {}, as the other applications read it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RowFilter {

    //利用static final的“安全发布”特性，让NULL_ROW_FILTER 成为“NULL”对象
    public static final RowFilter NULL_ROW_FILTER = new RowFilter();

    /**
     * Node id; the builders below fill it from SnowFlake.
     */
    Long sid;

    /**
     * The builders set this to "or" or "group"; the shape of filterValue depends on it.
     */
    String filterType;

    String filterField;

    //table_name
    String filterTable;

    //数据表中文名称
    String filterTableName;

    /**
     * Typed as Object because, depending on filterType, it holds leaf values, a list of child
     * RowFilters, or a table-name map.
     */
    Object filterValue;

    String filterTypeName;

    //filterValue对应的中文描述
    List<String> filterValueName;

    String dataType;

    String fieldName;

    String dataSource;

    public RowFilter() {

    }

    public RowFilter(Long sid, String filterType, String filterTypeName, String filterTable, String filterTableName,
                     String filterField, String fieldName, Object filterValue, List<String> filterValueName,
                     String dataType, String dataSource) {
        this.sid = sid;
        this.filterType = filterType;
        this.filterField = filterField;
        this.filterTable = filterTable;
        this.filterTableName = filterTableName;
        this.filterValue = filterValue;
        this.filterTypeName = filterTypeName;
        this.filterValueName = filterValueName;
        this.dataType = dataType;
        this.fieldName = fieldName;
        this.dataSource = dataSource;
    }

    /**
     * A single-element list returns that element itself, without a new node or id. Otherwise the
     * result is an "or" node whose filterValue is the given list, and an empty list gives an "or"
     * node with no children.
     */
    public static RowFilter buildRowFilter4OR(List<RowFilter> input) {
        if (input.size() == 1) {
            return input.get(0);
        } else {
            RowFilter result = new RowFilter();
            result.setSid(SnowFlake.getInstance().newId());
            result.setFilterType("or");
            result.setFilterValue(input);
            return result;
        }
    }

    /**
     * Builds a "group" node whose map is keyed by table name. For example, inputs naming {orders},
     * {users} and {orders,users} produce the keys orders, users and default; a later filter with
     * the same key replaces the earlier one.
     */
    public static RowFilter buildRowFilter4Group(List<RowFilter> input) {
        HashMap<String, RowFilter> tables = new HashMap<>();
        RowFilter result = new RowFilter();
        result.setSid(SnowFlake.getInstance().newId());
        result.setFilterType("group");
        // The map is attached before the loop fills it, so the returned node sees every entry put
        // below.
        result.setFilterValue(tables);
        for (RowFilter aTable : input) {
            HashSet<String> names = extractName(aTable);
            if (names.isEmpty()) {
                // A filter that names no table is left out of the group.
                continue;
            }
            String tableName = names.iterator().next();
            if (names.size() > 1) {
                // A filter that spans several tables is stored under "default".
                tableName = "default";
            }
            if (StringUtils.isEmpty(tableName)) {
                continue;
            }
            tables.put(tableName, aTable);
        }
        return result;
    }

    /**
     * Recursively collects table names. A RowFilter contributes its filterTable plus the names
     * inside its filterValue; a Map is read the same way through its "filterTable" and
     * "filterValue" keys; a List gives the union over its elements; anything else gives an empty
     * set. For example, {filterTable:"a", filterValue:[{filterTable:"b"}]} gives {a,b}.
     */
    public static HashSet<String> extractName(Object filterValue) {
        HashSet<String> namesOccurredInThisValue = new HashSet<>();
        if (filterValue instanceof RowFilter) {
            Object valueOfRowFilter = ((RowFilter) filterValue).getFilterValue();
            String filterTable = ((RowFilter) filterValue).getFilterTable();
            if (filterTable != null) {
                namesOccurredInThisValue.add(filterTable);
            }
            namesOccurredInThisValue.addAll(extractName(valueOfRowFilter));
            return namesOccurredInThisValue;
        } else if (filterValue instanceof String) {
            return namesOccurredInThisValue;
        } else if (filterValue instanceof Map) {
            Object valueOfMap = ((Map) filterValue).get("filterValue");
            Object tableOfMap = ((Map) filterValue).get("filterTable");
            if (tableOfMap != null) {
                // The cast requires a string filterTable in the parsed map; any other type throws
                // ClassCastException.
                namesOccurredInThisValue.add((String) tableOfMap);
            }
            namesOccurredInThisValue.addAll(extractName(valueOfMap));
            return namesOccurredInThisValue;
        } else if (filterValue instanceof List) {
            for (Object o : ((List<?>) filterValue)) {
                namesOccurredInThisValue.addAll(extractName(o));
            }
            return namesOccurredInThisValue;
        } else {
            return namesOccurredInThisValue;
        }

    }

    @JsonIgnore
    public boolean isNull() {
        return this == NULL_ROW_FILTER;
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

    public String getFilterField() {
        return filterField;
    }

    public void setFilterField(String filterField) {
        this.filterField = filterField;
    }

    public String getFilterTable() {
        return filterTable;
    }

    public void setFilterTable(String filterTable) {
        this.filterTable = filterTable;
    }

    public String getFilterTableName() {
        return filterTableName;
    }

    public void setFilterTableName(String filterTableName) {
        this.filterTableName = filterTableName;
    }

    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }

    public String getFilterTypeName() {
        return filterTypeName;
    }

    public void setFilterTypeName(String filterTypeName) {
        this.filterTypeName = filterTypeName;
    }

    public List<String> getFilterValueName() {
        return filterValueName;
    }

    public void setFilterValueName(List<String> filterValueName) {
        this.filterValueName = filterValueName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    // 汇总各子过滤条件的filterValue
    public List<String> fetchAllValues() {
        // Assumes filterValue is a list of child RowFilters; each child adds its own value list.
        // For example, children holding ["1","2"] and ["3"] give ["1","2","3"]. A child whose
        // value is not a list adds nothing.
        List<String> values = new ArrayList<>();
        if (filterValue instanceof List) {
            ((List) filterValue).forEach((Consumer<RowFilter>) o -> values.addAll(o.fetchValues()));
        }
        return values;
    }

    public List<String> fetchValues() {
        if (filterValue instanceof List) {
            // Returns the stored list itself through an unchecked cast, so changing the result
            // changes this filter.
            return (List<String>) filterValue;
        }
        return new ArrayList<>();
    }

    public List<String> fetchAllNames() {
        // Each child must have a non-null filterValueName, because addAll(null) throws
        // NullPointerException.
        List<String> values = new ArrayList<>();
        if (filterValue instanceof List) {
            ((List) filterValue).forEach((Consumer<RowFilter>) o -> values.addAll(o.getFilterValueName()));
        }
        return values;
    }
}
