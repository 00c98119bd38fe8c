/*
 * Mutable query filter holding an app id, goods codes and three lists of module criteria. Every
 * field stays null unless set, and the setters store lists by reference, so later changes a caller
 * makes to a list it passed in show up in the condition.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.util.List;

public class CustomQueryCondition {
    /**
     * The app whose authorizations the module conditions narrow; IAM asks by goodsCodes instead. The lists may stay null.
     */
    private String appId;
    //商品编号: every tenant's authorization of these goods
    private List<String> goodsCodes;
    /**
     * Kept apart from includeModulesOnly; this class neither merges the two lists nor checks them
     * against each other.
     */
    private List<PurchaseModuleVO> modules;
    private List<PurchaseModuleVO> includeModulesOnly;
    //未到期模組ID
    private List<String> unexpiredModules;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this condition.
     */
    public List<String> getGoodsCodes() {
        return goodsCodes;
    }

    public void setGoodsCodes(List<String> goodsCodes) {
        this.goodsCodes = goodsCodes;
    }

    public List<PurchaseModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<PurchaseModuleVO> modules) {
        this.modules = modules;
    }

    /**
     * Null and empty are distinct states here; this class does not turn one into the other.
     */
    public List<PurchaseModuleVO> getIncludeModulesOnly() {
        return includeModulesOnly;
    }

    public void setIncludeModulesOnly(List<PurchaseModuleVO> includeModulesOnly) {
        this.includeModulesOnly = includeModulesOnly;
    }

    public List<String> getUnexpiredModules() {
        return unexpiredModules;
    }

    public void setUnexpiredModules(List<String> unexpiredModules) {
        this.unexpiredModules = unexpiredModules;
    }
}
