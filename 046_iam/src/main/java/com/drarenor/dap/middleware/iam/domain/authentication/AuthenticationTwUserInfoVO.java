package com.drarenor.dap.middleware.iam.domain.authentication;

import lombok.Data;

/**
 * Email, mobile and a verification code for one user.
 */
@Data
public class AuthenticationTwUserInfoVO {
    private String email;
    private String mobile;
    private String verificationCode;
}
