package com.drarenor.dap.middleware.iam.domain.oauth;

import lombok.Data;

/**
 * Exchange of a refresh token, sent with the app's id and secret.
 */
@Data
public class OauthRefreshTokenRequest {
    private String appId;
    private String grantType;
    private String refreshToken;
    private String secret;
}
