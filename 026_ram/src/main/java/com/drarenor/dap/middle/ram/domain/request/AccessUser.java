package com.drarenor.dap.middle.ram.domain.request;

import com.drarenor.dap.middle.ram.constant.RamConstant;
import com.drarenor.dap.middle.ram.util.WebUtils;
import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * The caller of a route: the app and route called, the signed-in user and tenant, and the calling
 * system. {@code app} names the policy set of the API policies (default {@link RamConstant#APP}).
 */
public class AccessUser extends AccessInfo {

    /**
     * Stays RamConstant.APP until setApp is called.
     */
    private String app = RamConstant.APP;
    private String appId;
    private String method;
    private String path;
    private String tableName;
    /**
     * The sid fields are primitives, so without a signed-in user or system they read as 0 while
     * the id fields stay null.
     */
    private long userSid;
    private String userId;
    private String userToken;
    private long tenantSid;
    private String tenantId;
    private long sysSid;
    private String sysId;
    private boolean platform;
    private boolean inside;
    private String appToken;
    /**
     * Keys are case-insensitive, so a header is found by any spelling of its name.
     */
    private Map<String, String> headers = new LinkedCaseInsensitiveMap<>();
    private AuthResult authResult;

    /**
     * The route of the current request, with the user and system of the request's context and the
     * request headers.
     */
    public static AccessUser of(String appId, String method, String path) {
        AccessUser user = new AccessUser();
        user.setAppId(appId);
        user.setMethod(method);
        user.setPath(path);
        AppAuthContext context = AppAuthContextHolder.getContext();
        // Without an auth context, the user, tenant and system fields keep their defaults.
        if (context != null) {
            // Calls the instance of(user, sys), not this static factory, and fills the new object
            // in place.
            user.of(context.getAuthoredUser(), context.getAuthoredSys());
        }
        // Outside a web request no headers are copied and the map stays empty.
        HttpServletRequest request = WebUtils.getRequest();
        if (request != null) {
            // For a header sent more than once, only the first value from getHeader is kept. Names
            // that differ only in case overwrite each other.
            for (String name : Collections.list(request.getHeaderNames())) {
                user.headers.put(name, request.getHeader(name));
            }
        }
        return user;
    }

    /**
     * Takes the user, tenant and system fields from the signed-in user and system, where present.
     */
    public AccessUser of(AuthoredUser user, AuthoredSys sys) {
        // A null user leaves the user and tenant fields as they were; a null sys does the same for
        // the system fields.
        if (user != null) {
            this.userSid = user.getSid();
            this.userId = user.getUserId();
            this.userToken = user.getToken();
            this.tenantSid = user.getTenantSid();
            this.tenantId = user.getTenantId();
        }
        if (sys != null) {
            this.sysSid = sys.getSid();
            this.sysId = sys.getId();
            this.platform = sys.isPlatform();
            this.inside = sys.isInside();
            this.appToken = sys.getToken();
        }
        return this;
    }

    /**
     * The caller and route, framed for the security log.
     */
    public String securityLog() {
        // Four lines: prefix, caller ids, method and path, then suffix. Unset ids print as null.
        return String.join("\n", RamConstant.SECURITY_LOG_PREFIX,
                String.format("user=%s tenant=%s sys=%s app=%s", userId, tenantId, sysId, appId),
                String.format("%s %s", method, path), RamConstant.SECURITY_LOG_SUFFIX);
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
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

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public long getSysSid() {
        return sysSid;
    }

    public void setSysSid(long sysSid) {
        this.sysSid = sysSid;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public boolean isPlatform() {
        return platform;
    }

    public void setPlatform(boolean platform) {
        this.platform = platform;
    }

    public boolean isInside() {
        return inside;
    }

    public void setInside(boolean inside) {
        this.inside = inside;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // Replaces the case-insensitive map with the given one as it is, so lookups then follow
        // that map's key rules.
        this.headers = headers;
    }

    public AuthResult getAuthResult() {
        return authResult;
    }

    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }
}
