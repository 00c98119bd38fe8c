/*
 * Logs a user in through the Huawei OAuth flow for a tenant and turns the result into an
 * IamAuthoredUser. Both entry points find the tenant and look up the tenant's system client info
 * (client id, client secret and domain name). They then call the remote Huawei service in a fixed
 * order that yields a user name, and hand that name to login, which maps it to a local user
 * prefixed by the tenant id. A missing tenant, client info, credentials or local user each ends in
 * a BusinessException.
 */
package com.drarenor.dap.middleware.iam.support.huawei.impl;

import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.tenant.SysInTenantVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.oauth.AbstractThirdOauthService;
import com.drarenor.dap.middleware.iam.support.remote.OAuthLogin4HuaweiService;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginInfo;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginRequest;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginResponse;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthUserInfo;
import com.drarenor.dap.middleware.util.UserUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class Login4HuaweiServiceImpl extends AbstractThirdOauthService {

    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;
    @Autowired
    private OAuthLogin4HuaweiService oAuthLogin4HuaweiService;
    @Autowired
    protected AuthoredUserService authoredUserService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private TenantRepository tenantRepository;
    /**
     * The id this handler is registered under, matching the HUAWEI come-from value.
     */
    @Override
    public String type() {
        return ComeFromEnum.HUAWEI.getId();
    }

    /**
     * Web flow: the tenant is found by tenant id, and the client info is narrowed by the given app
     * id. The authorization code is exchanged for an access token. That token and its type are
     * then put on the same request object before the user info is fetched, so the user-info call
     * depends on the token call having run first.
     */
    @Override
    public IamAuthoredUser getWebAccessToken(OAuthLoginInfo loginInfo) {
        final Tenant tenant = tenantCrudService.findTenantByTenantId(loginInfo.getTenantId());
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, loginInfo.getTenantId());
        }
        SysInTenantVO sysInfo = sysInTenantQueryService.getSysClientInfoByTenant(tenant.getSid(), loginInfo.getAppId());
        if (sysInfo == null) {
            throw new BusinessException(I18nError.TENANT_NO_AUTHORIZATION_INFO, tenant.getId(), loginInfo.getAppId());
        }
        // Both client id and client secret must be non-empty. Otherwise no remote call is made,
        // and the method falls through to the TENANT_NO_SECRET_INFO error below.
        if (!StringUtils.isEmpty(sysInfo.getClientId()) && !StringUtils.isEmpty(sysInfo.getClientSecret())) {
            final OAuthLoginRequest oAuthLoginRequest = new OAuthLoginRequest();
            oAuthLoginRequest.setClientId(sysInfo.getClientId());
            oAuthLoginRequest.setClientSecret(sysInfo.getClientSecret());
            oAuthLoginRequest.setCode(loginInfo.getCode());
            OAuthLoginResponse response = oAuthLogin4HuaweiService.getWebAccessToken(sysInfo.getDomainName(), oAuthLoginRequest);
            oAuthLoginRequest.setAccessToken(response.getAccessToken());
            oAuthLoginRequest.setTokenType(response.getTokenType());
            final OAuthUserInfo oAuthUserInfo = oAuthLogin4HuaweiService.getUserInfo(sysInfo.getDomainName(), oAuthLoginRequest);
            return login(tenant, oAuthUserInfo.getUserName());
        }
        throw new BusinessException(I18nError.TENANT_NO_SECRET_INFO, tenant.getId(), sysInfo.getAppId());
    }

    /**
     * App flow: the tenant is found by tenant code rather than tenant id, and the client info is
     * looked up with a null app id. Three remote calls run in order. First a tenant token is
     * fetched with the client credentials. Next an SSO ticket is requested with that token plus
     * the caller's session token and device details. Last the ticket is verified, which returns
     * the user info.
     */
    @Override
    public IamAuthoredUser getAppAccessToken(OAuthLoginInfo loginInfo) {
        Tenant tenant = tenantRepository.findByTenantCode(loginInfo.getTenantCode());
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED,loginInfo.getTenantCode());
        }
        SysInTenantVO sysInfo = sysInTenantQueryService.getSysClientInfoByTenant(tenant.getSid(), null);
        if (sysInfo == null) {
            throw new BusinessException(I18nError.TENANT_NO_AUTHORIZATION_INFO, tenant.getId());
        }
        if (!StringUtils.isEmpty(sysInfo.getClientId()) && !StringUtils.isEmpty(sysInfo.getClientSecret()) ) {
            final OAuthLoginRequest oAuthLoginRequest = new OAuthLoginRequest();
            oAuthLoginRequest.setClientId(sysInfo.getClientId());
            oAuthLoginRequest.setClientSecret(sysInfo.getClientSecret());
            OAuthLoginResponse oAuthLoginResponse = oAuthLogin4HuaweiService.getAppTenantToken(sysInfo.getDomainName(), oAuthLoginRequest);

            oAuthLoginRequest.setSessionToken(loginInfo.getSessionToken());
            oAuthLoginRequest.setOperatingSysVersion(loginInfo.getOperatingSysVersion());
            oAuthLoginRequest.setDeviceIp(loginInfo.getDeviceIp());
            oAuthLoginRequest.setDeviceFingerprint(loginInfo.getDeviceFingerprint());
            oAuthLoginRequest.setAccessToken(oAuthLoginResponse.getAccessToken());
            oAuthLoginRequest.setTokenType(oAuthLoginResponse.getTokenType());

            // The request object is reused and still carries the credentials and token set above.
            // The response variable is overwritten, so only the ticket from this second call is
            // read.
            oAuthLoginResponse = oAuthLogin4HuaweiService.getSSOTicket(sysInfo.getDomainName(), oAuthLoginRequest);
            oAuthLoginRequest.setSsoTicket(oAuthLoginResponse.getSsoTicket());
            final OAuthUserInfo oAuthUserInfo = oAuthLogin4HuaweiService.verifySSOTicket(sysInfo.getDomainName(), oAuthLoginRequest);
            return login(tenant, oAuthUserInfo.getUserName());
        }
        throw new BusinessException(I18nError.TENANT_NO_SECRET_INFO, loginInfo.getCode(), sysInfo.getAppId());
    }

    /**
     * With tenant id t01 and remote user name alice, the id looked up is t01$alice, and no such
     * user ends in USER_NOT_EXIST. The login record is tagged huaweiOAuth and carries the tenant
     * and a Sys built from the current authored system. It is then passed to generate with true
     * and false.
     */
    private IamAuthoredUser login(Tenant tenant, String userId) {
        // 用户ID以租户ID为前缀: tenantId$userName
        userId = String.format("%s$%s", tenant.getId(), userId);
        User user = userCrudService.findById(userId);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, userId);
        }
        LoginUser loginUser = new LoginUser();
        loginUser.setIdentityType(IdentityType.huaweiOAuth);
        loginUser.setUser(user);
        loginUser.setTenant(tenant);
        loginUser.setApp(new Sys(UserUtils.getAuthoredSys()));
        return authoredUserService.generate(loginUser, true, false);
    }
}
