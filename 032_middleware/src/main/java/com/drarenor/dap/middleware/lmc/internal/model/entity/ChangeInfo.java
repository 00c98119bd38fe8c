package com.drarenor.dap.middleware.lmc.internal.model.entity;

import java.util.Map;

/**
 * One changed field of an operation log, as LMC stores it.
 */
public class ChangeInfo {
    private String key;
    private String displayName;
    private String originValue;
    private String modifyValue;
    private Map<String, Object> insertInfo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getOriginValue() {
        return originValue;
    }

    public void setOriginValue(String originValue) {
        this.originValue = originValue;
    }

    public String getModifyValue() {
        return modifyValue;
    }

    public void setModifyValue(String modifyValue) {
        this.modifyValue = modifyValue;
    }

    public Map<String, Object> getInsertInfo() {
        return insertInfo;
    }

    public void setInsertInfo(Map<String, Object> insertInfo) {
        this.insertInfo = insertInfo;
    }
}
