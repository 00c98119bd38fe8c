package com.drarenor.dap.middleware.iam.domain.token;

import lombok.Data;

/**
 * An auth code with the source and target app ids.
 */
@Data
public class LoginAuthInfo {
    private String authCode;
    private String sourceAppId;
    private String targetAppId;
}
