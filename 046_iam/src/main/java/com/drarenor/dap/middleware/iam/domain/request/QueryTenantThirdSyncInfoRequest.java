package com.drarenor.dap.middleware.iam.domain.request;

import org.springframework.util.Assert;

import lombok.Data;

/**
 * Which third-party platform's sync scope of which app is asked for.
 */
@Data
public class QueryTenantThirdSyncInfoRequest {
    private String appId;
    private String platform;

    /**
     * Throws IllegalArgumentException when appId or platform is null, empty or only whitespace.
     */
    public void valid() {
        Assert.hasText(appId, "appId不能为空");
        Assert.hasText(platform, "platform不能为空");
    }
}
