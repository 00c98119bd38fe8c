/*
 * Adapts the shared security support for the boss service in three ways: a fixed set of URL
 * patterns exempt from login, lookup of the calling system by app id, and an extra access gate on
 * top of the parent's token check. getLoginUser always starts from the user returned by
 * super.getLoginUser. It then checks the stored white lists "WHITE_BOSS_API_URIS" and
 * "BOSS_ACCESS_SYS" and the configured manager tenant, and either returns that user or throws
 * BusinessException. @Primary makes this bean the one injected when several candidates of the
 * parent type exist.
 */
package com.drarenor.dap.middleware.boss.support.auth;

import com.drarenor.dap.middle.support.DefaultDapSecuritySupport;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class BossSecuritySupport extends DefaultDapSecuritySupport {

    @Autowired
    private SysMapper sysMapper;
    @Autowired
    private WhiteListService whiteListService;
    @Autowired
    private AuthoredUserService authoredUserService;
    @Autowired
    private EnvProperties envProperties;

    @Override
    public String[] getWhiteList() {
        // A new array is built on each call, so a caller that modifies it does not affect later
        // calls.
        return new String[]{
                "/webjars/**", "/swagger-resources/**", "/api/iam/v2/identity/login", "/api/iam/v2/identity/login/**",
                "/api/iam/v2/identity/token/refresh/app", "/api/iam/v2/identity/token/refresh/tenant",
                "/api/iam/v2/identity/token/refresh/user", "/api/iam/v2/identity/token/expired/user",
                "/api/iam/v2/identity/token/grant/ota", "/api/iam/v2/identity/token/grant/access",
                "/api/iam/v2/oauth/fii/**", "/v2/api-docs", "/swagger-resources", "/swagger-resources/**",
                "/configuration/ui", "/configuration/security", "/swagger-ui.html", "/webjars/**",
                "/api/boss/**/env/**", "/api/boss/v1/identity/**", "/api/boss/v1/health",
                "/api/permission/data/field", "/api/permission/data/schemas", "/api/permission/data/values",
                "/api/boss/v1/tenants/matching", "/api/boss/v1/contact/emails", "/api/boss/v1/contact/emails/superadmin",
                "/api/boss/v1/contact/emails/tenant/**", "/api/boss/v1/env/**", "/api/notice/emails", "/api/boss/v1/excel/**",
                "/api/boss/v1/white/list"
        };
    }

    @Override
    public AuthoredSys getLoginSys(HttpServletRequest request, final String appId) {
        // The app id is looked up directly, and the result, found or not, is handed to
        // Sys.loginSys to build the AuthoredSys.
        Sys sys = sysMapper.findById(appId);
        return Sys.loginSys(sys);
    }

    @Override
    public AuthoredUser getLoginUser(HttpServletRequest request, String token) {
        AuthoredUser authoredUser = super.getLoginUser(request, token);
        List<String> whiteList = whiteListService.getWhiteList("WHITE_BOSS_API_URIS");
        // The check is an exact string match against the request URI, which is the path without
        // the query string, so stored entries cannot use wildcards; a listed URI skips every
        // tenant and app check below.
        if (whiteList.contains(request.getRequestURI())) {
            return authoredUser;
        }

        List<String> bossAccessSys = whiteListService.getWhiteList("BOSS_ACCESS_SYS");
        // The id read from the app-token header may be null, and both branches below test for
        // that.
        String appId = AuthoredSys.obtainAppId(request.getHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY));
        // Users of the "DIGIWINIAPP" tenant must send an app token. With the "DOC" app they pass
        // here; with any other app they are refused.
        if("DIGIWINIAPP".equals(authoredUser.getTenantId())) {
            if(appId == null) {
                throw new BusinessException(I18nError.IAM_APPLICATION_CAN_NOT_ACCESS);
            } else if("DOC".equals(appId)) {
                return authoredUser;
            } else {
                throw new BusinessException(I18nError.IAM_APPLICATION_CAN_NOT_ACCESS);
            }
        } else {
            // Other tenants pass when their app id is in BOSS_ACCESS_SYS, e.g. app id "X" with the
            // list ["X","Y"]; otherwise only the manager tenant gets through.
            if(appId != null && bossAccessSys.contains(appId)) {
                return authoredUser;
            }
            // equals is called on the configured manager tenant, so a user with a null tenant id
            // is refused here rather than causing a NullPointerException.
            if (!envProperties.getManagerTenant().equals(authoredUser.getTenantId())) {
                throw new BusinessException(I18nError.IAM_USER_CAN_NOT_ACCESS);
            }
        }
        return authoredUser;
    }

}
