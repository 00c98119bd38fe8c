/*
 * Describes one change between an earlier and a later version of a record as a mutable bean with
 * plain getters and setters and no checks. A node can nest further ChangeInfo objects in two
 * lists, so one change can form a tree. It also carries maps of inserted and deleted data. Setters
 * keep the reference passed in, and getters return that same reference without copying it.
 */
package com.drarenor.dap.middleware.lmc.entity.oplog;

import java.util.List;
import java.util.Map;

/**
 * @description 修改详情实体类
 */
public class ChangeInfo {

    /**
     * 变更类型:List/Object
     */
    private String changeType;

    /**
     * 用于记录Object的唯一标识 , 非list类型的置空
     */
    private String primaryKey;

    /**
     * 修改字段键
     */
    private String key;

    /**
     * 修改字段显示名
     */
    private String displayName;

    /**
     * 修改字段类型
     */
    private String type;

    /**
     * 原始数据值
     */
    private String originValue;

    /**
     * 修改后的数据值
     */
    private String modifyValue;

    /**
     * 改变详情(List层级)
     */
    private List<ChangeInfo> changeInfoList;

    /**
     * 改变集合(Object层级)
     */
    private List<ChangeInfo> changedSet;

    /**
     * 插入的数据集合
     */
    private Map<String, Object> insertInfo;

    /**
     * 删除的数据集合
     */
    private Map<String, Object> deleteInfo;


    public String getChangeType() {
        return changeType;
    }

    /**
     * Takes any String; nothing here limits it to the List/Object kinds described on the field.
     */
    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Nothing enforces the rule that non-list changes leave this empty; callers must keep it.
     */
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Returns the stored list itself, so changing it changes this object; it is null until set.
     */
    public List<ChangeInfo> getChangeInfoList() {
        return changeInfoList;
    }

    public void setChangeInfoList(List<ChangeInfo> changeInfoList) {
        this.changeInfoList = changeInfoList;
    }

    /**
     * Like changeInfoList, returns the stored list and is null until set; the two lists are
     * separate fields and nothing keeps them in step.
     */
    public List<ChangeInfo> getChangedSet() {
        return changedSet;
    }

    public void setChangedSet(List<ChangeInfo> changedSet) {
        this.changedSet = changedSet;
    }

    /**
     * Returns the live map, or null if none was set; callers should check for null before reading
     * entries.
     */
    public Map<String, Object> getInsertInfo() {
        return insertInfo;
    }

    public void setInsertInfo(Map<String, Object> insertInfo) {
        this.insertInfo = insertInfo;
    }

    public Map<String, Object> getDeleteInfo() {
        return deleteInfo;
    }

    public void setDeleteInfo(Map<String, Object> deleteInfo) {
        this.deleteInfo = deleteInfo;
    }
}
