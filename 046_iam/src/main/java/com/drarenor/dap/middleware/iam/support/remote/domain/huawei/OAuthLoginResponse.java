package com.drarenor.dap.middleware.iam.support.remote.domain.huawei;

import lombok.Data;

/**
 * The tokens a login returns, with the token's type.
 */
@Data
public class OAuthLoginResponse {
    private String accessToken;
    private String ssoTicket;
    private String tokenType;
}
