/*
 * Carries one API permission lookup result: a numeric id, the API name, and the row and column
 * permission values, held as strings that are not parsed here.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

/**
 * IAM API权限查询
 */
public class ApiPermissionQueryResultVO {
    /**
     * 权限ID
     */
    private long sid;
    /**
     * api权限名称
     */
    private String api;
    /**
     * 行权限
     */
    private String rowPermission;
    /**
     * 栏权限
     */
    private String colPermission;

    /**
     * sid is a primitive long, so an unset result reads 0 rather than null.
     */
    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getRowPermission() {
        return rowPermission;
    }

    public void setRowPermission(String rowPermission) {
        this.rowPermission = rowPermission;
    }

    public String getColPermission() {
        return colPermission;
    }

    public void setColPermission(String colPermission) {
        this.colPermission = colPermission;
    }
}
