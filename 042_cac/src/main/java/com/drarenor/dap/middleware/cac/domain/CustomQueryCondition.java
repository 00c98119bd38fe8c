package com.drarenor.dap.middleware.cac.domain;

import java.util.List;

import javax.validation.constraints.NotNull;

public class CustomQueryCondition {
    /**
     * Checked only when bean validation runs on this object. The other lists may stay null.
     */
    @NotNull
    private String appId;
    private List<PurchaseModuleVO> modules;
    /**
     * A separate list from modules; this class does not combine the two.
     */
    private List<PurchaseModuleVO> includeModulesOnly;
    //未到期模組ID
    private List<String> unexpiredModules;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<PurchaseModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<PurchaseModuleVO> modules) {
        this.modules = modules;
    }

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
