package com.drarenor.dap.middleware.iam.support.remote.domain.huawei;

import lombok.Data;

@Data
public class OAuthLoginRequest {
    private String accessToken;
    private String clientId;
    /**
     * Lombok's generated toString prints every field, including clientSecret and the tokens.
     */
    private String clientSecret;
    private String code;
    private String deviceFingerprint;
    private String deviceIp;
    private String operatingSysVersion;
    private String sessionToken;
    private String ssoTicket;
    private String tokenType;
}
