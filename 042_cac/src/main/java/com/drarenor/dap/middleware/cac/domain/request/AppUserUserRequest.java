/*
 * A plain holder for a list of application IDs and two nullable Boolean flags, read and written
 * through getters and setters. It performs no validation, so a null list or unset flags are passed
 * on unchanged to whatever code reads them.
 */
package com.drarenor.dap.middleware.cac.domain.request;

import java.util.List;

/**
 * 根据应用信息获得授权用户Request
 *
 */
public class AppUserUserRequest {
    /**
     * 应用ID
     */
    private List<String> appIds;
    private Boolean excludeDrarenor;
    /**
     * 显示详情
     */
    private Boolean showDetail;

    public List<String> getAppIds() {
        return appIds;
    }

    public void setAppIds(List<String> appIds) {
        this.appIds = appIds;
    }

    public Boolean getExcludeDrarenor() {
        return excludeDrarenor;
    }

    public void setExcludeDrarenor(Boolean excludeDrarenor) {
        this.excludeDrarenor = excludeDrarenor;
    }

    public Boolean getShowDetail() {        return showDetail;    }

    public void setShowDetail(Boolean showDetail) {        this.showDetail = showDetail;    }
}
