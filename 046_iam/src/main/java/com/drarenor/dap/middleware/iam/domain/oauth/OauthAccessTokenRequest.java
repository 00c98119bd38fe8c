package com.drarenor.dap.middleware.iam.domain.oauth;

import lombok.Data;

@Data
public class OauthAccessTokenRequest {
    private String appId;
    /**
     * Both camelCase and snake_case names exist, so either request style binds.
     */
    private String client_id;
    private String client_secret;
    private String code;
    private String grantType;
    private String grant_type;
    private String redirect_uri;
    private String scope;
    private String secret;
    private String state;
}
