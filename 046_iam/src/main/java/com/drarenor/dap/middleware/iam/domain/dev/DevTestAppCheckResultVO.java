/*
 * Per-app entry in a tenant check result, collected in DevTestCheckResultVO.apps. The entry reads
 * as absent until existed is set.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

public class DevTestAppCheckResultVO {

    /**
     * 应用id
     */
    public String appId;

    /**
     * 租户下是否存在指定应用，true：存在；false：不存在
     */
    private Boolean existed = false;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Boolean getExisted() {
        return existed;
    }

    /**
     * Accepts null, after which getExisted returns null instead of the false default.
     */
    public void setExisted(Boolean existed) {
        this.existed = existed;
    }
}
