package com.drarenor.dap.middleware.iam.domain.auth;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

import lombok.Data;

/**
 * A user's call of an app API to be checked; a table name narrows the path.
 */
@Data
public class AccessUser {
    private String userId;
    private String sysId;
    private String appId;
    private String method;
    private String path;
    private String tableName;

    /**
     * The path the API is registered under: path, or path/tableName.
     */
    public String path() {
        return StringUtils.hasText(tableName) ? path + "/" + tableName : path;
    }

    public void afterPropertiesSet() {
        Assert.hasText(appId, "appId不能为空");
        Assert.hasText(method, "method不能为空");
        Assert.hasText(path, "path不能为空");
    }
}
