/*
 * Declares the steps of an OAuth login against the remote provider for one tenant. They get an app
 * tenant token, issue and verify an SSO ticket, get a web access token and read user info. Every
 * call takes the tenant sid and the same OAuthLoginRequest type.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginRequest;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginResponse;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthUserInfo;

public interface OAuthLogin4HuaweiService {

    OAuthLoginResponse getAppTenantToken(String tenantSid, OAuthLoginRequest authLoginRequest);

    OAuthLoginResponse getSSOTicket(String tenantSid, OAuthLoginRequest authLoginRequest);

    OAuthUserInfo verifySSOTicket(String tenantSid, OAuthLoginRequest authLoginRequest);

    OAuthLoginResponse getWebAccessToken(String tenantSid, OAuthLoginRequest authLoginRequest);

    OAuthUserInfo getUserInfo(String tenantSid, OAuthLoginRequest authLoginRequest);
}
