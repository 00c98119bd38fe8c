package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * E-mail, telephone and password each have a separate hash field beside the plain value. inviteSid
 * and userSid default to 0.
 */
@Data
public class RegisterUserVO {
    private String appId;
    private String comeFrom;
    private String email;
    private String emailHash;
    private String gclid;
    private String id;
    private long inviteSid;
    private String name;
    private String password;
    private String passwordHash;
    private String telephone;
    private String telephoneHash;
    private String unionId;
    private long userSid;
    private String verificationCode;
    private String verificationCodeType;
}
