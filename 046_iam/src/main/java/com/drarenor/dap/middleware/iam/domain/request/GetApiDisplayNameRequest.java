package com.drarenor.dap.middleware.iam.domain.request;

import org.springframework.util.Assert;

import lombok.Data;

/**
 * An app's API whose display name is asked for.
 */
@Data
public class GetApiDisplayNameRequest {
    private String appId;
    private String method;
    private String path;

    /**
     * Assert.hasText throws IllegalArgumentException on null, empty or blank input. The fields are
     * checked in order and the first failure wins.
     */
    public void valid() {
        Assert.hasText(appId, "appId不能为空");
        Assert.hasText(method, "method不能为空");
        Assert.hasText(path, "path不能为空");
    }
}
