package com.drarenor.dap.middleware.iam.service.login;

import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.token.GrantTypeInfo;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import javax.servlet.http.HttpServletRequest;

public interface AuthoredUserService {

    /**
     * AD log-in passes checkAuth false and doubleCheck true; agent log-in as a user passes both
     * false.
     */
    IamAuthoredUser generate(LoginUser loginUser, Boolean checkAuth, Boolean doubleCheck);

    IamAuthoredUser generate(LoginUser loginUser, Boolean checkAuth, Boolean doubleCheck, long tokenExpire);

    void resetAuthoredUser(IamAuthoredUser authoredUser);

    void resetUserMetadata(IamAuthoredUser authoredUser);

    IamAuthoredUser getByUserToken(String userToken);

    long getTokenExpire(IamAuthoredUser iamAuthoredUser);

    long getTokenExpire(LoginUser loginUser);

    void checkCanUseApp(IamAuthoredUser authoredUser, Sys sys);

    String checkCanUseApp(AuthResult authResult, String tenantId, String userId, Sys sys);

    IamAuthoredUser getByUserToken(String userToken, Sys sys);

    IamAuthoredUser getByGrantTypeInfo(GrantTypeInfo grantTypeInfo);

    IamAuthoredUser refreshUserToken(String userToken, Sys sys);

    IamAuthoredUser refreshUserTokenInTenant(String userToken, Tenant tenant, Sys sys);

    IamAuthoredUser refreshUserTokenInSys(String userToken, Sys sys, AuthoredDevice device);

    void clear(long tenantSid, long userSid);

    void clear(long tenantSid, long userSid, String appId);

    void logout(IamAuthoredUser authoredUser, String appId, boolean clearAll);

    IamAuthoredUser getOauthUser(String userToken, HttpServletRequest request);

    IamAuthoredUser changeUserToken(IamAuthoredUser authoredUser, LoginUser loginUser, Sys sys);

    /**
     * Used by proxy log-in once the agent, the code's tenant and the code's records are set on
     * loginUser.
     */
    IamAuthoredUser getProxyUsers(LoginUser loginUser, Sys sys);
}
