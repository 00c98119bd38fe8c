/*
 * Groups an app with its modules and actions, plus a hash string. The lists start empty, but the
 * three-argument constructor assigns its arguments as given, so passing null leaves a null list.
 */
package com.drarenor.dap.middleware.iam.domain.policy;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制对象权限
 *
 */
public class PolicyPermission {

    public PolicyPermission() {
    }

    public PolicyPermission(PolicySys app, List<PolicyModule> modules, List<PolicyAction> actions) {
        this.app = app;
        this.modules = modules;
        this.actions = actions;
    }

    private PolicySys app;

    private List<PolicyModule> modules = new ArrayList<>();

    private List<PolicyAction> actions = new ArrayList<>();

    /**
     * Set only through setHash; nothing in this class computes it.
     */
    private String hash;

    public PolicySys getApp() {
        return app;
    }

    public void setApp(PolicySys app) {
        this.app = app;
    }

    public List<PolicyModule> getModules() {
        return modules;
    }

    public void setModules(List<PolicyModule> modules) {
        this.modules = modules;
    }

    public List<PolicyAction> getActions() {
        return actions;
    }

    public void setActions(List<PolicyAction> actions) {
        this.actions = actions;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
