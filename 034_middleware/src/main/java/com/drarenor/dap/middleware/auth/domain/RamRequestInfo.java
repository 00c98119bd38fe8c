package com.drarenor.dap.middleware.auth.domain;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;

import java.io.Serializable;

/**
 * The request a RAM check is asked about: application, HTTP method and path.
 */
public class RamRequestInfo implements Serializable {

    private String appId;
    private String method;
    private String path;
    private AuthResult authResult;
    private long userSid;
    private String userId;
    private long tenantSid;
    private String tenantId;
    private long sysSid;
    private String sysId;
    private boolean platform;

    /**
     * The auth result and the user, tenant and app fields stay at 0, null or false until of(user,
     * sys) and setAuthResult are called.
     */
    public static RamRequestInfo of(String appId, String method, String path) {
        RamRequestInfo info = new RamRequestInfo();
        info.setAppId(appId);
        info.setMethod(method);
        info.setPath(path);
        return info;
    }

    /**
     * Takes the user, tenant and app the check is for.
     */
    public void of(AuthoredUser user, AuthoredSys sys) {
        // A null user or sys leaves its fields as they were, so a new object keeps 0 and null and
        // platform stays false. Unlike the static factory, this changes the current object.
        if (user != null) {
            this.userSid = user.getSid();
            this.userId = user.getUserId();
            this.tenantSid = user.getTenantSid();
            this.tenantId = user.getTenantId();
        }
        if (sys != null) {
            this.sysSid = sys.getSid();
            this.sysId = sys.getId();
            this.platform = sys.isPlatform();
        }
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

    public long getUserSid() {
        return userSid;
    }

    public String getUserId() {
        return userId;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public long getSysSid() {
        return sysSid;
    }

    public String getSysId() {
        return sysId;
    }

    public boolean isPlatform() {
        return platform;
    }
}
