/*
 * Wraps a permission query together with its combined result for return to the caller.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

public class UserPermissionResultVO {

    private UserPermissionVO query;

    private UserPermissionResult result;

    public UserPermissionResultVO() {
    }

    /**
     * Sets only the query, leaving result null until setResult is called.
     */
    public UserPermissionResultVO(UserPermissionVO query) {
        this.query = query;
    }

    public UserPermissionResultVO(UserPermissionVO query, UserPermissionResult result) {
        this.query = query;
        this.result = result;
    }

    public UserPermissionVO getQuery() {
        return query;
    }

    public void setQuery(UserPermissionVO query) {
        this.query = query;
    }

    public UserPermissionResult getResult() {
        return result;
    }

    public void setResult(UserPermissionResult result) {
        this.result = result;
    }
}
