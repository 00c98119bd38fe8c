package com.drarenor.dap.middleware.auth.domain;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.constant.InternalUrl;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * The current request as the auth filters see it: path, method, calling app and which app
 * credentials it must carry.
 */
public class RequestInfo implements Serializable {

    private String path;
    private String method;
    private String appId;
    private boolean appTokenCheck;
    private boolean appSecretCheck;

    /**
     * Fills path, method and app from the request in this order. The token-analysis override comes
     * last so that it replaces whatever the headers gave.
     */
    public static RequestInfo of(HttpServletRequest request) {
        RequestInfo info = new RequestInfo();
        info.path = request.getRequestURI();
        info.method = request.getMethod();
        info.appId = request.getHeader(DapHttpHeaders.APP_ID.getHeader());
        // else the app the caller's app token names (an invalid token is refused by the token filter)
        if (StrUtils.isEmpty(info.appId)) {
            try {
                info.appId = AuthoredSys.obtainAppId(request.getHeader(DapHttpHeaders.APP_TOKEN.getHeader()));
            } catch (UnauthorizedException e) {
                // A token that names no app leaves the app unknown here, and of(DapEnv) later puts
                // this application's name in its place.
                info.appId = null;
            }
        }
        // a token analysis for another application's request: the request it checks (DefaultDapHttpService)
        if (InternalUrl.token().contains(info.path) && RequestOrigin.external.name().equals(request.getParameter("origin"))) {
            info.appId = request.getParameter("appId");
            info.method = request.getParameter("method");
            info.path = request.getParameter("path");
        }
        return info;
    }

    /**
     * Takes the app token and app secret checks from the settings; a request that names no app (a
     * browser's, an outside service's callback) is one of this application.
     */
    public void of(DapEnv dapEnv) {
        this.appTokenCheck = dapEnv.isAppTokenCheck();
        this.appSecretCheck = dapEnv.isAppSecretCheck();
        // Fills the app only when none was found, so this must run after of(HttpServletRequest).
        if (StrUtils.isEmpty(this.appId)) {
            this.appId = dapEnv.getAppName();
        }
    }

    public String getPath() {
        return path;
    }

    public String getMethod() {
        return method;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isAppTokenCheck() {
        return appTokenCheck;
    }

    public boolean isAppSecretCheck() {
        return appSecretCheck;
    }
}
