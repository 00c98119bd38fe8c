/*
 * Carries, for one application id, a back URI and a list of role-permission entries. It has plain
 * accessors only, so the list stays null until setData is called.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import java.util.List;

public class AppRolePermissionVO {

    private String appId;

    private String backUri;

    private List<RolePermissionVO> data;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public List<RolePermissionVO> getData() {
        return data;
    }

    public void setData(List<RolePermissionVO> data) {
        this.data = data;
    }
}
