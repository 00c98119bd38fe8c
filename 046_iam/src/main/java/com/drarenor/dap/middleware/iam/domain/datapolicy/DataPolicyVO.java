/*
 * Carries one data policy's settings and rewrites its row permission as a JSON object keyed by
 * table name. markRowPermissionTableName takes rowPermissions, or rowPermission when that is
 * empty, parses it with Jackson as one object or an array of objects, and writes the keyed result
 * back into rowPermissions. checkDuplicateTable and findTableName use RowFilter.extractName to
 * find the table names each parsed entry refers to. Set the row permission fields before calling
 * it, because it replaces rowPermissions in place.
 */
package com.drarenor.dap.middleware.iam.domain.datapolicy;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.constraints.NotBlank;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class DataPolicyVO {

    /**
     * Under javax validation this rejects a null, empty or whitespace-only type, but only when the
     * object is actually validated.
     */
    @NotBlank
    private String type;

    private long targetSid;

    private long sysSid;

    private long actionSid;

    private String rowPermission;

    /**
     * Holds the table-keyed JSON written by markRowPermissionTableName, for example
     * {"default":{...}} or {"orders":{...},"users":{...}}.
     */
    private String rowPermissions;

    private String colPermission;

    /**
     * Boxed, so it may be null; the other sids are primitives that default to 0.
     */
    private Long tenantSid;

    public String getRowPermissions() {
        return rowPermissions;
    }

    public void setRowPermissions(String rowPermissions) {
        this.rowPermissions = rowPermissions;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(long targetSid) {
        this.targetSid = targetSid;
    }

    public long getSysSid() {
        return sysSid;
    }

    public void setSysSid(long sysSid) {
        this.sysSid = sysSid;
    }

    public long getActionSid() {
        return actionSid;
    }

    public void setActionSid(long actionSid) {
        this.actionSid = actionSid;
    }

    public String getRowPermission() {
        return rowPermission;
    }

    public void setRowPermission(String rowPermission) {
        this.rowPermission = rowPermission;
    }

    public String getColPermission() {
        return colPermission;
    }

    public void setColPermission(String colPermission) {
        this.colPermission = colPermission;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    /**
     * 1. 单个表或未开启多表模式时，采用默认策略，以default为键存入rowPermissions字段
     * 2. 多个表时，以表名为键，把多个表存入rowPermissions字段
     * @param enableMultiRow 是否需要保存成多表模式
     */
    public void markRowPermissionTableName(boolean enableMultiRow) {
        // Prefers the already table-keyed rowPermissions and falls back to the raw rowPermission;
        // if both are empty, there is nothing to process.
        String filter = getRowPermissions();
        if (StringUtils.isEmpty(filter)) {
            filter = getRowPermission();
        }
        if (StringUtils.isEmpty(filter)) {
            return;
        }
        List<Map> row;
        try {
            // A leading "[" selects list parsing; any other text is read as a single object and
            // wrapped in a one-element list.
            if (filter.startsWith("[")) {
                row = JsonUtils.createObjectMapper().readValue(filter, new TypeReference<List<Map>>() {});
            } else {
                row = Collections.singletonList(JsonUtils.createObjectMapper().readValue(filter, Map.class));
            }
        } catch (IOException e) {
            // Malformed JSON, or JSON of the wrong shape, becomes an empty list, so the method
            // returns below and leaves both fields unchanged.
            row = new ArrayList<>();
        }
        // 没有可解析的行过滤条件时不做处理
        if (row.isEmpty()) {
            return;
        }
        // The single-table form is used when multi-table mode is off or there is exactly one
        // entry. For example, enableMultiRow=false with three entries keeps only the first entry,
        // stored under "default".
        boolean storeAsDefault = !enableMultiRow || row.size() == 1;
        if (storeAsDefault) {
            HashMap<String, Map> defaultTable = new HashMap<>();
            defaultTable.put("default", row.get(0));
            setRowPermissions(JsonUtils.objToJson(defaultTable));
        } else {
            // Validates before the map is built, so a repeated table fails with a business error
            // rather than a duplicate-key exception from Collectors.toMap.
            this.checkDuplicateTable(row);
            // Each entry is keyed by its table name; the entry map itself becomes the value.
            Map<String, Map> nameMap = row.stream().collect(Collectors.toMap(this::findTableName, r -> r));
            setRowPermissions(JsonUtils.objToJson(nameMap));
        }
    }

    /**
     * Requires each entry to name exactly one table, with no table named by two entries. For
     * entries naming {a}, {a,b}, the second throws DUPLICATE_TABLE; for {a}, {a}, the second
     * throws TABLE_INTERSECT.
     */
    private void checkDuplicateTable(List<Map> row) {
        HashSet<String> namesOccurred = new HashSet<>();
        for (Map map : row) {
            HashSet<String> tableNames = RowFilter.extractName(map);
            // An entry that names no table stops the check at once, and the remaining entries are
            // not examined.
            if (tableNames.isEmpty()) {
                return;
            }
            if (tableNames.size() > 1) {
                throw new BusinessException(I18nError.DATA_PERMISSION_DUPLICATE_TABLE);
            }
            String tableName = tableNames.iterator().next();
            if (namesOccurred.contains(tableName)) {
                throw new BusinessException(I18nError.DATA_PERMISSION_TABLE_INTERSECT);
            }
            namesOccurred.add(tableName);
        }
        if (!CollectionUtils.isEmpty(row) && namesOccurred.isEmpty()) {
            throw new BusinessException(I18nError.DATA_PERMISSION_NO_TABLE);
        }
    }

    /**
     * Precondition: the entry names at least one table, otherwise iterator().next() throws
     * NoSuchElementException.
     */
    private String findTableName(Map map) {
        HashSet<String> names = RowFilter.extractName(map);
        return names.iterator().next();
    }
}
