package com.drarenor.dap.middleware.iam.domain.oauth;

import java.util.List;

import lombok.Data;

/**
 * An issued authorization code with its scopes and the user and tenant it was issued for.
 */
@Data
public class OauthAuthCode {
    private String code;
    private List<String> scopes;
    private String state;
    private String tenantId;
    private long tenantSid;
    private long userSid;
}
