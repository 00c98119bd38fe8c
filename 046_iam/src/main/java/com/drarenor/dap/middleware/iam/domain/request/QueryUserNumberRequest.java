package com.drarenor.dap.middleware.iam.domain.request;

import org.springframework.util.Assert;

import java.util.List;

import lombok.Data;

/**
 * Counts of the tenant's users of the given types on an app.
 */
@Data
public class QueryUserNumberRequest {
    private String appId;
    private List<Integer> typeList;

    /**
     * appId must have text, and typeList must be non-null with at least one entry.
     */
    public void valid() {
        Assert.hasText(appId, "appId不能为空");
        Assert.notEmpty(typeList, "typeList不能为空");
    }
}
