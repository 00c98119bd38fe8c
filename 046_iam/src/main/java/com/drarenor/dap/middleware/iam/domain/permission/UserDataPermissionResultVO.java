/*
 * Pairs a data permission query with its result, so one response carries both what was asked and
 * what was found.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

public class UserDataPermissionResultVO {

    private UserPermissionVO query;

    private UserDataPermissionResult result;

    /**
     * Leaves both query and result null until the setters run.
     */
    public UserDataPermissionResultVO() {
    }

    public UserDataPermissionResultVO(UserPermissionVO query, UserDataPermissionResult result) {
        this.query = query;
        this.result = result;
    }

    public UserPermissionVO getQuery() {
        return query;
    }

    public void setQuery(UserPermissionVO query) {
        this.query = query;
    }

    public UserDataPermissionResult getResult() {
        return result;
    }

    public void setResult(UserDataPermissionResult result) {
        this.result = result;
    }
}
