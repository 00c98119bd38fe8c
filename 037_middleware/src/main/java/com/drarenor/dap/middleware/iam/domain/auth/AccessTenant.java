package com.drarenor.dap.middleware.iam.domain.auth;

import org.springframework.util.Assert;

import lombok.Data;

/**
 * A tenant's call of another tenant's app API to be checked.
 */
@Data
public class AccessTenant {
    private Long tenantSid;
    private String tenantId;
    private String sysId;
    private String appId;
    private String method;
    private String path;

    public void afterPropertiesSet() {
        Assert.hasText(appId, "appId不能为空");
        Assert.hasText(method, "method不能为空");
        Assert.hasText(path, "path不能为空");
    }
}
