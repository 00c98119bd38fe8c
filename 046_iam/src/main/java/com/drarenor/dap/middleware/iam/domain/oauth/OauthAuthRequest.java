package com.drarenor.dap.middleware.iam.domain.oauth;

import lombok.Data;

/**
 * An app asking for authorization, with its callback URL and requested scope.
 */
@Data
public class OauthAuthRequest {
    private String appId;
    private String callbackUrl;
    private String scope;
}
