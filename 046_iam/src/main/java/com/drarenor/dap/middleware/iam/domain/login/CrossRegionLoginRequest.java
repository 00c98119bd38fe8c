/*
 * Request body for a cross-region login; Bean Validation requires cloud and area to be non-blank,
 * while tenantId has no constraint.
 */
package com.drarenor.dap.middleware.iam.domain.login;

import javax.validation.constraints.NotBlank;

// 跨区登录：请求参数
public class CrossRegionLoginRequest {

    /** 云 */
    @NotBlank
    private String cloud;
    /** 区域 */
    @NotBlank
    private String area;
    /** 租户ID */
    private String tenantId;

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Can return null because validation never requires a tenant.
     */
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
