/*
 * Holds a source system id and a list of actions, each with a module id, an action id, a self flag
 * and a tenant id. Call paramCheck before reading the actions: it replaces a null list with an
 * empty one, fills in a missing self flag, and rejects private actions that have no tenant.
 */
package com.drarenor.dap.middleware.iam.domain.request;

import com.drarenor.dap.middleware.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

public final class BatchDelActionsRequest {
    /**
     * 来源系统id
     */
    private String sysId;
    /**
     * 权限集合
     */
    private List<Action> actions;

    public String getSysId() {

        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    /**
     * Changes the actions in place. A null self becomes false and its tenantId is cleared, so the
     * second check fires only when self was explicitly true. Example: self=true with tenantId=null
     * throws, and the message holds the action id. Example: self=null with tenantId="t1" passes,
     * and tenantId ends up null. A null list yields an empty list and no error.
     */
    public void paramCheck() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.forEach(action -> {
            if (action.getSelf() == null) {
                action.setSelf(false);
                action.setTenantId(null);
            }
            // Only null is rejected here, so an empty tenantId string passes this check.
            if (action.getSelf() && action.getTenantId() == null) {
                throw new BusinessException("私有作业[" + action.getActionId() + "]，租户不能为空");
            }
        });
    }

    public static final class Action {
        /**
         * 功能分组id
         */
        private String moduleId;
        /**
         * 作业id
         */
        private String actionId;
        /**
         * 本租户 true ，共享 false/null
         */
        private Boolean self;
        /**
         * 当 self = true时不能为空
         */
        private String tenantId;

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public Boolean getSelf() {
            return self;
        }

        public void setSelf(Boolean self) {
            this.self = self;
        }

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }
    }
}
