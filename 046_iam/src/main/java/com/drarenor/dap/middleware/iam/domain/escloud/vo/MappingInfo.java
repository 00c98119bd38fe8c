/*
 * Links a user to an account at a provider. When Bean Validation runs, providerId and verifyUserId
 * must be non-blank.
 */
package com.drarenor.dap.middleware.iam.domain.escloud.vo;

import javax.validation.constraints.NotBlank;

public class MappingInfo {
    @NotBlank
    private String providerId;
    @NotBlank
    private String verifyUserId;
    /**
     * 產品帳號
     */
    private String account;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getVerifyUserId() {
        return verifyUserId;
    }

    public void setVerifyUserId(String verifyUserId) {
        this.verifyUserId = verifyUserId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
