package com.drarenor.dap.middleware.iam.domain.oauth;

import lombok.Data;

@Data
public class OauthAccessToken {
    private String accessToken;
    /**
     * The expiry is kept as a string, not a number; userSid reads 0 when unset.
     */
    private String expireIn;
    private String refreshToken;
    private long userSid;
}
