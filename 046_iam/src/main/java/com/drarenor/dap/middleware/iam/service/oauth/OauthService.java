package com.drarenor.dap.middleware.iam.service.oauth;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAccessToken;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAccessTokenRequest;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAppVO;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAuthCode;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAuthRequest;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthRefreshTokenRequest;

import java.util.List;
import java.util.Map;

public interface OauthService {

    long registerApp(OauthAppVO oauthAppVO);

    long updateApp(OauthAppVO oauthAppVO);

    OauthAuthCode getAuthCode(OauthAuthRequest oauthAuthRequest, AuthoredUser authoredUser);

    /**
     * The same as getAuthCode, but the request parts come as separate values.
     */
    OauthAuthCode getCommonAuthCode(String clientId,String redirectUri, String scope, AuthoredUser authoredUser);

    OauthAccessToken getAccessToken(OauthAccessTokenRequest oauthAccessTokenRequest);

    /**
     * Returns a plain map instead of an OauthAccessToken.
     */
    Map<String, Object> getCommonAccessToken(OauthAccessTokenRequest oauthAccessTokenRequest);

    OauthAccessToken refreshAccessToken(OauthRefreshTokenRequest oauthRefreshTokenRequest);

    /**
     * Takes the whole list of apps in one call.
     */
    void syncOauthApp(List<OauthAppVO> oauthApps);
}
