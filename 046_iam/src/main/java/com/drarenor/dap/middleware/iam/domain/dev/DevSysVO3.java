/*
 * Result holder pairing one DevSysDTO with lists of DevModuleVO and DevActionVO. All three start
 * as null, not empty, so readers must handle unset values.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import java.util.List;

/**
 * 查询产品和下面关联所有模块
 */
public class DevSysVO3 {

    /**
     * 查询产品
     */
    private DevSysDTO app;

    /**
     * 查询模块
     */
    private List<DevModuleVO> modules;

    /**
     * 查询动作
     */
    private List<DevActionVO> actions;

    public DevSysDTO getApp() {
        return app;
    }

    public void setApp(DevSysDTO app) {
        this.app = app;
    }

    /**
     * Returns the list reference itself, or null if setModules was never called.
     */
    public List<DevModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<DevModuleVO> modules) {
        this.modules = modules;
    }

    public List<DevActionVO> getActions() {
        return actions;
    }

    public void setActions(List<DevActionVO> actions) {
        this.actions = actions;
    }
}
