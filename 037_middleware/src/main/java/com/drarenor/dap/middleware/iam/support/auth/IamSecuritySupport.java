/*
 * Tailors the shared security support to the IAM service. It lists request paths that need no user
 * token and extends the parent's list of paths that skip the app-token check. It resolves the
 * calling system and user from cached Sys records, from internal call info or from a user token
 * through AuthoredUserService. It also lets logout through anonymously and puts two extra
 * authentication filters into the HTTP security chain. For internal calls, resolving the user also
 * writes the calling system into the AppAuthContextHolder context.
 */
package com.drarenor.dap.middleware.iam.support.auth;

import com.drarenor.dap.middle.support.DefaultDapSecuritySupport;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.InternalInfo;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.auth.filter.OauthAccessTokenAuthenticationFilter;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.stereotype.Service;

@Service
public class IamSecuritySupport extends DefaultDapSecuritySupport {

    /**
     * Source of Sys records by id, used both when resolving the login system from an appId and
     * when handling internal call info.
     */
    @Autowired
    private CommonCacheService commonCacheService;

    /**
     * Resolves a user token to an authored user here and is also handed to the OAuth access-token
     * filter built in addCustomFilter.
     */
    @Autowired
    private AuthoredUserService authoredUserService;

    public String[] getWhiteList() {
        return new String[]{
                "/api/console/v2/**",
                "/webjars/**",
                "/swagger-resources/**",
                "/api/iam/v2/api-docs/**",
                "/api/iam/v2/identity/login",
                "/api/iam/v2/identity/login/**",
                "/api/iam/v2/identity/token/refresh/app",
                "/api/iam/v2/identity/token/refresh/tenant",
                "/api/iam/v2/identity/token/refresh/user",
                "/api/iam/v2/identity/token/expired/user",
                "/api/iam/v2/identity/token/grant/ota",
                "/api/iam/v2/identity/token/grant/access",
                "/api/iam/v2/oauth/fii/**",
                "/api/iam/v2/user/register",
                "/api/iam/v2/user/register/without/captcha",
                "/api/iam/v2/user/register/email",
                "/api/iam/v2/user/register/mobilephone",
                "/api/iam/v2/user/exists",
                "/api/iam/v2/user/email/exist",
                "/api/iam/v2/user/mobilephone/exist",
                "/api/iam/v2/user/password/update",
                "/api/iam/v2/user/activate",
                "/api/iam/v2/user/apply/activate",
                "/api/iam/v2/authentication/user/callback",
                "/api/iam/v2/authentication/tenant/callback",
                "/api/iam/v2/tenant/exists",
                "/api/iam/v2/fii/**",
                "/api/middleware/v1/upgrade",
                "/api/v1/iam/identity/token/grant/access",
                "/api/v1/iam/env/health",
                "/v2/api-docs",
                "/swagger-resources",
                "/swagger-resources/**",
                "/configuration/ui",
                "/configuration/security",
                "/swagger-ui.html",
                "/webjars/**",
                "/api/iam/v2/upgrade/**",
                "/api/iam/v2/tenant/application/purchase/list/*/*",
                "/api/iam/v2/user/salt",
                "/api/iam/v2/user/isfii",
                "/api/iam/v2/identity/secretkey",
                "/api/iam/v2/email/test/**",
                "/checkcenter/**",
                "/websocket/**",
                "/api/iam/v2/identity/publickey",
                "/api/iam/v2/identity/aeskey",
                "/api/iam/v2/update",
                "/api/iam/v2/config/ad/check",
                "/api/iam/v2/user/openid/**",
                "/api/iam/v2/user/register/wechat",
                "/api/iam/v2/user/binding/openid",
                "/api/iam/v2/usermetadata/updateMedataInfo",
                "/api/iam/v2/permission",
                "/api/iam/v2/tenant/sid",
                "/api/iam/v2/action/copy/tosys",
                "/api/iam/v2/excel/export/org/**",
                "/api/iam/v2/excel/export/role/**",
                "/api/iam/v2/user/userid/**",
                "/api/iam/v2/user/unfreeze",
                "/api/iam/v3/invoice/taxno/**",
                "/api/iam/v2/tenant/user/ids/disable",
                "/api/iam/v2/user/dev/tenant",
                "/api/iam/v2/user/mobilephone/without/inner/exist",
                "/api/iam/v2/user/email/without/inner/exist",
                "/api/iam/v2/user/contacts",
                "/api/iam/v2/identity/internal/login",
                "/api/iam/v2/oauth2/accesstoken",
                "/api/iam/v2/oauth2/scope",
                "/api/iam/v2/oauth2/get/name",
                "/api/iam/v2/oauth2/refreshtoken",
                "/api/iam/v2/oauth/accesstoken",
                "/api/iam/v2/oauth/refreshtoken",
                "/api/iam/v2/dev/test/env/register/tenant",  // 测试环境服务注册
                "/api/iam/v2/dev/test/env/exists/tenant/apps/test",  // 获取测试环境服务相关信息
                "/api/iam/v2/servicer/id",
                // iam跨进程使用的登录接口
                "/api/iam/v2/identity/oauth/token/grant/access",
                // 企业微信相关  包括 信任回调  获取用户信息
                "/api/iam/v2/eai",
                "/api/iam/v2/identity/oauth/token/access/app",
                "/api/iam/v2/identity/oauth/token/access",
                "/api/iam/v2/tenant/auth/app",
                "/api/iam/v2/user/add/join/tenant/custom",
                // iam客户端-跨租户获取token
                "/api/iam/v2/identity/oauth/token/grant/access/internal",
                "/api/iam/v2/user/check/user/tenant/auth",
                "/api/iam/v2/dev/app/synconce",
                "/api/iam/v2/dev/app/sync",
                "/api/iam/v2/tenant/intelly/sync",
                "/api/iam/v2/mapping/find",
                "/api/iam/v2/user/find",
                "/api/iam/v1/invite/link/search",
                //login
                "/api/iam/v2/user/login/failure",
                "/api/iam/v2/captcha/image",
                "/api/iam/v2/identity/token/temp/access",
                "/api/iam/v2/identity/oauth/token/access/token",
                "/api/iam/v2/tenant/info/simple",
                "/api/iam/v2/dev/app/secret/current",
                "/api/iam/v2/identity/sso/accesstoken",
                "/api/iam/v2/tenant/saml/exist",
                "/api/iam/v2/saml/sys/exist",
                "/api/iam/v2/saml/sys/find",
                "/api/iam/v2/saml/sys/add",
                "/api/iam/v2/saml/acs/**",
                "/api/iam/v2/saml/login",
                "/api/iam/v2/identity/token/saml/access",
                "/api/iam/v2/saml/sp/metadata",
                "/api/iam/v2/tenant/dict/data/search",
                "/api/iam/v2/tenant/dict/data/search/restricted",
                "/api/iam/v2/cas/**",
                "/api/iam/v2/identity/token/sso/access",
                "/api/iam/v2/tenant/auth",
                "/api/iam/v2/dev/app/id/**/prod/existed",
                "/api/iam/v2/sys/sso/url/cfg/add",
                "/api/iam/v2/tenant/cas/exist",
                "/api/iam/integrate/import/escloud",
                "/api/iam/integrate/import/escloud/tenant",
                "/api/iam/integrate/import/fii/tenant",
                "/api/iam/integrate/import/fii/user",
                "/api/iam/integrate/import/dingtalk",
                "/api/iam/integrate/import/thirdplatform",
                "/api/iam/integrate/import/dingtalk/with/apps",
                "/api/iam/integrate/import/metadata/sync",
                "/api/iam/v2/saml/logout/**",
                "/api/iam/v2/identity/cross/region/login/inner",
                "/api/iam/v2/authapp/oidc/tenant/sys/exist",
                "/api/iam/v2/oidc/login",
                "/api/iam/v2/oidc/*/*",
                "/api/iam/v2/device/id",
                "/api/iam/v2/app/**/tenants",
                "/api/iam/integrate/import/escloud/user/sync",
                "/api/iam/v2/tenant/simple/app/**",
                "/api/iam/v3/invoice/datasync/from/intracompany",
                "/api/app/initialize/role/permission",
                //iframe同步数据进入
                "/api/iam/integrate/import/escloud/update",
                "/api/iam/integrate/import/escloud/update/potential",
                "/api/iam/v2/tenant/platform/infos",
                "/api/iam/v2/tenant/contactinfo/**",
                "/api/iam/v2/user/**/tenant/**/simple",
                "/api/iam/v2/tenant/getname/list",
                "/api/iam/v2/dev/app/fullInfo/**",
                "/api/iam/v2/sys/backuri",
                "/api/iam/v2/sys/platform/backuri",
                "/api/iam/v2/app/default/update",
                "/api/iam/v2/tenant/isv/simple",
                "/api/iam/v2/env/encrypt/param"
        };
    }

    /**
     * Adds IAM paths to the list from the parent rather than replacing it. This requires
     * super.getAppTokenWhiteList() to return a mutable list, since an unmodifiable one would throw
     * UnsupportedOperationException on the first add.
     */
    @Override
    public List<String> getAppTokenWhiteList() {
        List<String> noCheck = super.getAppTokenWhiteList();
        noCheck.add("/api/iam/v2/oauth2/accesstoken");
        noCheck.add("/api/iam/v2/oauth2/refreshtoken");
        noCheck.add("/api/iam/v2/oauth/accesstoken");
        noCheck.add("/api/iam/v2/oauth/refreshtoken");
        noCheck.add("/api/iam/v2/oauth/tenant/info");
        noCheck.add("/api/iam/v2/oauth/user/info");
        noCheck.add("/api/iam/v2/user/current");
        noCheck.add("/api/iam/v2/eai");


        // saml
        noCheck.add("/api/iam/v2/saml/acs");
        // The SAML, CAS and OIDC entries let these paths through without an app token. Most are
        // plain paths with no wildcard, so whether subpaths such as /api/iam/v2/saml/acs/x also
        // match depends on how the parent compares them.
        noCheck.add("/api/iam/v2/saml/sp/metadata");
        noCheck.add("/api/iam/v2/saml/login");
        noCheck.add("/api/iam/v2/saml/logout");
        noCheck.add("/api/iam/v2/sys/platform/ids");
        noCheck.add("/api/iam/v1/isv/credential/secret/current");
        noCheck.add("/api/iam/v2/cas");
        noCheck.add("/api/iam/v2/oidc/*/*");
        noCheck.add("/api/iam/v2/env/encrypt/param");
        return noCheck;
    }

    /**
     * The appId is looked up through the cache, and the resulting Sys is turned into the
     * AuthoredSys form that the auth context uses.
     */
    public AuthoredSys getLoginSys(HttpServletRequest request, String appId) {
        Sys sys = commonCacheService.getSysById(appId);
        return Sys.loginSys(sys);
    }

    /**
     * Used for internal calls. When the info names a system, that system is loaded by id and
     * stored in the current context as a side effect. This happens even when no user is present,
     * in which case null is returned.
     */
    public AuthoredUser getLoginUser(InternalInfo internalInfo) {
        if (internalInfo.getSys() != null) {
            Sys sys = commonCacheService.getSysById(internalInfo.getSys().getId());
            AppAuthContextHolder.getContext().setAuthoredSys(Sys.loginSys(sys));
        }
        if (internalInfo.getUser() != null) {
            // The user object is converted through JSON into an IamAuthoredUser, so only the
            // fields that both shapes share carry across.
            return JsonUtils.convertObj(internalInfo.getUser(), IamAuthoredUser.class);
        }
        return null;
    }

    /**
     * Token resolution is left entirely to AuthoredUserService.getByUserToken, and the request is
     * not consulted.
     */
    public AuthoredUser getLoginUser(HttpServletRequest request, String token) {
        return authoredUserService.getByUserToken(token);
    }

    /**
     * Each call returns a new, empty IamAuthoredUser, so callers never share a single anonymous
     * instance.
     */
    public AuthoredUser anonymous() {
        return new IamAuthoredUser();
    }

    /**
     * Keeps every rule of the parent and also admits an exact match on
     * /api/iam/v2/identity/logout. A logout request can therefore proceed without an authenticated
     * user, and a trailing slash or query would not match this extra check.
     */
    @Override
    public boolean allowAnonymous(String appName, String requestURI, boolean internal) {
        return super.allowAnonymous(appName, requestURI, internal) ||
                "/api/iam/v2/identity/logout".equals(requestURI);
    }

    /**
     * The parent adds its filters first, and the IAM-specific filters are then added to the same
     * chain, so both sets are active.
     */
    @Override
    public void addCustomFilter(HttpSecurity http, AuthenticationManager authenticationManager)
            throws Exception {
        super.addCustomFilter(http, authenticationManager);
        // The OAuth access-token filter is placed before UsernamePasswordAuthenticationFilter, so
        // it runs ahead of form login in the chain. The filter reuses authoredUserService to
        // resolve users. NoTokenLogAuthenticationFilter is added with addFilter, which relies on
        // Spring Security already knowing that filter's type to place it.
        http.addFilterBefore(new OauthAccessTokenAuthenticationFilter(authenticationManager, authoredUserService),
                UsernamePasswordAuthenticationFilter.class)
                .addFilter(new NoTokenLogAuthenticationFilter(authenticationManager));
    }
}
