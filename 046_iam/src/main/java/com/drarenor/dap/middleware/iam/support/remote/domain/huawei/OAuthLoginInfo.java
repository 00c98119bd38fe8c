package com.drarenor.dap.middleware.iam.support.remote.domain.huawei;

import java.util.Map;

import lombok.Data;

@Data
public class OAuthLoginInfo {
    private String appId;
    private String code;
    private String deviceFingerprint;
    private String deviceIp;
    /**
     * Free-form extra values, serialized as a nested JSON object with values of any type.
     */
    private Map<String,Object> extInfo;
    private String matchProperty;
    private String oauthType;
    private String operatingSysVersion;
    private String sessionToken;
    private String tenantCode;
    private String tenantId;
}
