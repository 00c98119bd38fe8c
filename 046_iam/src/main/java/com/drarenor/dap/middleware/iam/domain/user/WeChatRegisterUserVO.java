package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

@Data
public class WeChatRegisterUserVO {
    /**
     * Boxed, so an omitted agreement arrives as null, not false.
     */
    private Boolean agreeAgreement;
    private String name;
    private String openId;
    private String telephone;
    private String verificationCode;
}
