/*
 * Carries the settings of an app migration: source and target app ids, a target selling strategy
 * sid, the tenants to move, old and new module id lists, and three boolean switches. It has no
 * logic of its own; each field is read and written only through its getter and setter pair, and
 * the lists are stored by reference.
 */
package com.drarenor.dap.middleware.iam.domain.migration;

import java.util.List;

public class MigrateAppVO {
    // 来源应用Id
    private String sourceAppId;
    // 目标应用Id
    private String targetAppId;
    // 目标销售策略Id
    private Long targetSellingStrategySid;
    // 需要升级的租户集合
    private List<String> tenantIds;
    // 是否批量授权
    private boolean doAuthUsers;
    //是否使用策略过期时间
    private boolean useStrategyExpireDate;

    /**
     * Module ids on the old side; setOldModuleIds keeps the caller's list itself, so later changes
     * the caller makes to that list show up here.
     */
    private List<String> oldModuleIds;

    private List<String> newModuleIds;

    /**
     * Primitive booleans default to false when never set, so an absent switch and an explicit
     * false cannot be told apart.
     */
    private boolean doCopyCondition;

    public String getSourceAppId() {
        return sourceAppId;
    }

    public void setSourceAppId(String sourceAppId) {
        this.sourceAppId = sourceAppId;
    }

    public String getTargetAppId() {
        return targetAppId;
    }

    public void setTargetAppId(String targetAppId) {
        this.targetAppId = targetAppId;
    }

    public Long getTargetSellingStrategySid() {
        return targetSellingStrategySid;
    }

    public void setTargetSellingStrategySid(Long targetSellingStrategySid) {
        this.targetSellingStrategySid = targetSellingStrategySid;
    }

    public List<String> getTenantIds() {
        return tenantIds;
    }

    public void setTenantIds(List<String> tenantIds) {
        this.tenantIds = tenantIds;
    }

    public boolean isDoAuthUsers() {
        return doAuthUsers;
    }

    public void setDoAuthUsers(boolean doAuthUsers) {
        this.doAuthUsers = doAuthUsers;
    }

    public List<String> getOldModuleIds() {
        return oldModuleIds;
    }

    public void setOldModuleIds(List<String> oldModuleIds) {
        this.oldModuleIds = oldModuleIds;
    }

    public List<String> getNewModuleIds() {
        return newModuleIds;
    }

    public void setNewModuleIds(List<String> newModuleIds) {
        this.newModuleIds = newModuleIds;
    }

    public boolean isDoCopyCondition() {
        return doCopyCondition;
    }

    public void setDoCopyCondition(boolean doCopyCondition) {
        this.doCopyCondition = doCopyCondition;
    }

    public boolean isUseStrategyExpireDate() {
        return useStrategyExpireDate;
    }

    public void setUseStrategyExpireDate(boolean useStrategyExpireDate) {
        this.useStrategyExpireDate = useStrategyExpireDate;
    }
}
