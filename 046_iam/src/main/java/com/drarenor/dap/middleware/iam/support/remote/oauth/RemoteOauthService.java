package com.drarenor.dap.middleware.iam.support.remote.oauth;

import com.drarenor.dap.middleware.iam.domain.login.OauthLoginRequest;

/**
 * Reads the user that a third-party OAuth access token stands for, to check the identity an OAuth login claims.
 */
public interface RemoteOauthService {

    /**
     * Whether this implementation handles the given OAuth provider type.
     */
    boolean support(String type);

    /**
     * Calls the provider's user-info address with the token; data, when given, is the request body.
     */
    OauthLoginRequest getUserInfo(String callBackUri, String method, String accessToken, String data);
}
