/*
 * Logs requests that arrive without a user or OAuth access token, unless their path is exempt, and
 * then passes every request on unchanged. doFilterInternal is replaced outright and never calls
 * the parent, so no Basic header authentication happens here and no request is ever rejected. The
 * token comes from the user token header first, falling back to the OAuth access token header. For
 * logged requests, the app token header is resolved through AuthoredSys.obtainApp so that the log
 * names the calling application.
 */
package com.drarenor.dap.middleware.iam.support.auth;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.constant.GlobalConstants;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.util.StringUtils;

public class NoTokenLogAuthenticationFilter extends BasicAuthenticationFilter {

    /**
     * Instance logger; because the field is named Logger, that name inside this class refers to
     * the field and not to the slf4j type.
     */
    private Logger Logger = LoggerFactory.getLogger(NoTokenLogAuthenticationFilter.class);

    /**
     * Hands the AuthenticationManager to the parent, but the override below never consults it.
     */
    public NoTokenLogAuthenticationFilter(AuthenticationManager authenticationManager) {
        super(authenticationManager);
    }

    /**
     * Also hands the parent an entry point, which the override below never invokes.
     */
    public NoTokenLogAuthenticationFilter(AuthenticationManager authenticationManager, AuthenticationEntryPoint authenticationEntryPoint) {
        super(authenticationManager, authenticationEntryPoint);
    }

    private String[] apiUris = {"/api/iam/v2/app/**/tenants",//根据appToken查询应用授权范围
        "/api/iam/integrate/import/escloud/user/sync",//ESCloud用戶增量同步
        "/api/iam/v2/tenant/simple/app/**",//根据corpId查询租户信息
        "/api/iam/v3/invoice/datasync/from/intracompany",
        "/api/app/initialize/role/permission",
        "/api/iam/integrate/import/escloud/update",//ESCloud企业信息同步
        "/api/iam/integrate/import/escloud/update/potential",//ESCloud潜在企业同步
        "/api/iam/v2/tenant/platform/infos",//获取平台租户列表
        "/api/iam/v2/tenant/contactinfo/**",//获取租户主管理员联系方式
        "/api/iam/v2/user/**/tenant/**/simple",//获取用户基本信息
        "/api/iam/v2/tenant/getname/list",//根据租户编号列表获取租户名称列表
        "/api/iam/v2/dev/app/fullInfo/**",//根据oauthId返回应用详情
        "/api/iam/v2/sys/backuri",//根据一个APPToken获取应用默认的回调地址
        "/api/iam/v2/sys/platform/backuri",//根据一个APPToken和租户编号获取它所属平台下该应用的默认回调地址
        "/api/iam/v2/app/default/update",//修改某应用在所有平台的默认回调地址
    };

    /**
     * Exact request URIs exempt from logging. The check below uses equals, so entries are literal
     * paths, not patterns, and "/" exempts only the root. A URI with a trailing slash, different
     * case or an extra segment does not match and is logged.
     */
    private String[] whithOutApis= {
            "/api/iam/v2/identity/token/analyze/internal",
            "/api/iam/v2/identity/token/analyze",
            "/api/iam/v2/identity/login",
            "/api/iam/v2/identity/login/internal",
            "/api/iam/v2/identity/internal/login",
            "/api/iam/v2/identity/publickey",
            "/api/iam/v2/identity/aeskey",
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
            "/api/v1/iam/identity/token/grant/access",
            "/api/v1/iam/env/health",
            "/api/iam/v2/user/salt",
            "/api/iam/v2/user/isfii",
            "/api/iam/v2/identity/secretkey",
            "/api/iam/v2/update",
            "/api/iam/v2/config/ad/check",
            "/api/iam/v2/user/register/wechat",
            "/api/iam/v2/user/binding/openid",
            "/api/iam/v2/usermetadata/updateMedataInfo",
            "/api/iam/v2/permission",
            "/api/iam/v2/tenant/sid",
            "/api/iam/v2/action/copy/tosys",
            "/api/iam/v2/user/unfreeze",
            "/api/iam/v2/user/mobilephone/without/inner/exist",
            "/api/iam/v2/user/email/without/inner/exist",
            "/api/iam/v2/user/contacts",
            "/api/iam/v2/oauth2/accesstoken",
            "/api/iam/v2/oauth2/scope",
            "/api/iam/v2/oauth2/get/name",
            "/api/iam/v2/oauth2/refreshtoken",
            "/api/iam/v2/oauth/accesstoken",
            "/api/iam/v2/oauth/refreshtoken",
            "/api/iam/v2/dev/test/env/register/tenant",
            "/api/iam/v2/dev/test/env/exists/tenant/apps/test",
            "/api/iam/v2/servicer/id",
            "/api/iam/v2/identity/oauth/token/grant/access",
            "/api/iam/v2/eai",
            "/api/iam/v2/identity/oauth/token/access/app",
            "/api/iam/v2/identity/oauth/token/access",
            "/api/iam/v2/tenant/auth/app",
            "/api/iam/v2/user/add/join/tenant/custom",
            "/api/iam/v2/identity/oauth/token/grant/access/internal",
            "/api/iam/v2/user/check/user/tenant/auth",
            "/api/iam/v2/dev/app/synconce",
            "/api/iam/v2/dev/app/sync",
            "/api/iam/v2/tenant/intelly/sync",
            "/api/iam/v2/mapping/find",
            "/api/iam/v2/user/find",
            "/api/iam/v1/invite/link/search",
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
            "/api/iam/v2/saml/login",
            "/api/iam/v2/identity/token/saml/access",
            "/api/iam/v2/saml/sp/metadata",
            "/api/iam/v2/tenant/dict/data/search",
            "/api/iam/v2/tenant/dict/data/search/restricted",
            "/api/iam/v2/identity/token/sso/access",
            "/api/iam/v2/tenant/auth",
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
            "/api/iam/v2/identity/cross/region/login/inner",
            "/api/iam/v2/authapp/oidc/tenant/sys/exist",
            "/api/iam/v2/oidc/login",
            "/iam/actuator/health",
            "/iam/actuator",
            "/iam/actuator/info",
            "/",
            "/api/iam/v2/identity/token/grant/access",
            "/api/iam/v2/sys/platform/ids",
            "/api/iam/v2/identity/login/proxy/users",
            "/favicon.ico"
    };

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        // Uses isEmpty here but hasText below. For example, a user token header of " " is
        // non-empty and wins over any OAuth token, then fails the hasText test and the request is
        // logged.
        String accessToken = StringUtils.isEmpty(request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY)) ? request.getHeader(GlobalConstants.HTTP_HEADER_OAUTH_ACCESS_TOKEN_KEY) : request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);

        // Logs only when all four hold: no token with non-blank text, a URI not in whithOutApis,
        // and a URI starting with neither /api/iam/v2/env nor /iam/actuator. getRequestURI
        // includes any context path and excludes the query string. The prefix test also exempts
        // actuator paths that are not listed, e.g. /iam/actuator/metrics.
        if (!StringUtils.hasText(accessToken) && !Arrays.asList(whithOutApis).contains(request.getRequestURI()) && !request.getRequestURI().startsWith("/api/iam/v2/env") && !request.getRequestURI().startsWith("/iam/actuator")) {
            // Read only for requests about to be logged, so exempt or tokened requests skip the
            // app lookup.
            String appToken = request.getHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY);
            AuthoredSys app = AuthoredSys.obtainApp(appToken);
            // Error level, with the request URI and the resolved application id, as a record of
            // anonymous access.
            Logger.error("匿名访问接口记录：接口-{},应用-{}", request.getRequestURI(), app.getId());
        }
        // Reached on every path, so an anonymous request still continues down the chain unchanged.
        chain.doFilter(request, response);
    }
}
