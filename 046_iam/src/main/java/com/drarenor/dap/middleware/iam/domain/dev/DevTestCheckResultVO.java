/*
 * Check result for one tenant and its apps. A fresh instance reads as a missing tenant with no app
 * entries, because existed starts as false and apps as an empty ArrayList. Each app entry is a
 * DevTestAppCheckResultVO.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import java.util.ArrayList;
import java.util.List;

public class DevTestCheckResultVO {

    /**
     * 租户id
     */
    private String tenantId;

    /**
     * 租户是否存在，true：存在；false：不存在
     */
    private Boolean existed = false;

    /**
     * 应用列表检查结果
     */
    private List<DevTestAppCheckResultVO> apps = new ArrayList<>();

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Boolean getExisted() {
        return existed;
    }

    public void setExisted(Boolean existed) {
        this.existed = existed;
    }

    /**
     * Returns the live list, so callers can add entries to it directly.
     */
    public List<DevTestAppCheckResultVO> getApps() {
        return apps;
    }

    /**
     * Replaces the list reference. Passing null removes the empty-list default.
     */
    public void setApps(List<DevTestAppCheckResultVO> apps) {
        this.apps = apps;
    }
}
