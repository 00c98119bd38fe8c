package com.drarenor.dap.middleware.iam.domain.login;

import lombok.Data;

/**
 * A single sign-on code with the type of sign-on it came from.
 */
@Data
public class SsoLoginInfo {
    private String code;
    private String ssoType;
}
