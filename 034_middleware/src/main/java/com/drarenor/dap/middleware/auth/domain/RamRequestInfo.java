package com.drarenor.dap.middleware.auth.domain;

import java.io.Serializable;

/**
 * The request a RAM check is asked about: application, HTTP method and path.
 */
public class RamRequestInfo implements Serializable {

    private String appId;
    private String method;
    private String path;
    private AuthResult authResult;

    public static RamRequestInfo of(String appId, String method, String path) {
        RamRequestInfo info = new RamRequestInfo();
        info.setAppId(appId);
        info.setMethod(method);
        info.setPath(path);
        return info;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public AuthResult getAuthResult() {
        return authResult;
    }

    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }
}
