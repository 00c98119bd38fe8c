package com.drarenor.dap.middleware.lmc.request;

import java.util.List;
import java.util.Map;

/**
 * Body of LMC's POST /api/lmc/v1/oplog/compare/direct: LMC diffs originJson against modifyJson
 * on the fields of logFieldList.
 */
public class SaveCompareOpLog extends SaveOpLog {
    private String tableName;
    private List<Map<String, String>> logFieldList;
    private List<Map<String, String>> primaryKeyList;
    private Map<String, Object> originJson;
    private Map<String, Object> modifyJson;
    private Map<String, Object> content;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<Map<String, String>> getLogFieldList() {
        return logFieldList;
    }

    public void setLogFieldList(List<Map<String, String>> logFieldList) {
        this.logFieldList = logFieldList;
    }

    public List<Map<String, String>> getPrimaryKeyList() {
        return primaryKeyList;
    }

    public void setPrimaryKeyList(List<Map<String, String>> primaryKeyList) {
        this.primaryKeyList = primaryKeyList;
    }

    public Map<String, Object> getOriginJson() {
        return originJson;
    }

    public void setOriginJson(Map<String, Object> originJson) {
        this.originJson = originJson;
    }

    public Map<String, Object> getModifyJson() {
        return modifyJson;
    }

    public void setModifyJson(Map<String, Object> modifyJson) {
        this.modifyJson = modifyJson;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }
}
