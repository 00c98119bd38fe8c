package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A WeChat open id to bind to the account of a telephone number, with the number's verification
 * code.
 */
@Data
public class UserBindingWeChatVO {
    private String openId;
    private String telephone;
    private String verificationCode;
}
