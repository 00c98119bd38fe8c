/*
 * Wraps a functional permission query together with its result for return to the caller.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

public class UserFunctionalPermissionResultVO {

    private UserPermissionVO query;

    private UserFunctionalPermissionResult result;

    /**
     * Leaves both query and result null until set.
     */
    public UserFunctionalPermissionResultVO() {
    }

    public UserFunctionalPermissionResultVO(UserPermissionVO query, UserFunctionalPermissionResult result) {
        this.query = query;
        this.result = result;
    }

    public UserPermissionVO getQuery() {
        return query;
    }

    public void setQuery(UserPermissionVO query) {
        this.query = query;
    }

    public UserFunctionalPermissionResult getResult() {
        return result;
    }

    public void setResult(UserFunctionalPermissionResult result) {
        this.result = result;
    }
}
