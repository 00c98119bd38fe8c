/*
 * Carries a password change keyed by account: the new password, a verification code with its
 * three-state validity, agreement flags and a cellphone prefix. verificationCodeIsValid turns the
 * three-state validity into a plain boolean.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class UpdatePasswordByAccountVO {
    private String account;
    private String password;
    private String verificationCode;
    /**
     * agreeAgreement and devAgreementSigned are Boolean wrappers and may be null.
     */
    private Boolean agreeAgreement;
    private Boolean devAgreementSigned;

    //若此欄位取值為null則代表 false
    public boolean verificationCodeIsValid() {
        // The null check must come first, because returning a null Boolean as a boolean would
        // unbox it and throw NullPointerException. For example, null gives false, TRUE gives true
        // and FALSE gives false.
        if(this.verificationCodeValid == null) {
            return false;
        }

        return this.verificationCodeValid;
    }

    //代表驗證碼有效性欄位
    //這個欄位有三種值：null、true、false
    private Boolean verificationCodeValid;

    //帶入country code
    private String cellphonePrefix;

    /**
     * Returns the stored Boolean itself, null included, unlike verificationCodeIsValid.
     */
    public Boolean getVerificationCodeValid() {
        return verificationCodeValid;
    }

    public void setVerificationCodeValid(Boolean verificationCodeValid) {
        this.verificationCodeValid = verificationCodeValid;
    }

    public Boolean getDevAgreementSigned() {
        return devAgreementSigned;
    }

    public void setDevAgreementSigned(Boolean devAgreementSigned) {
        this.devAgreementSigned = devAgreementSigned;
    }

    public String getCellphonePrefix() {
        return cellphonePrefix;
    }

    public void setCellphonePrefix(String cellphonePrefix) {
        this.cellphonePrefix = cellphonePrefix;
    }


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public Boolean getAgreeAgreement() {
        return agreeAgreement;
    }

    public void setAgreeAgreement(Boolean agreeAgreement) {
        this.agreeAgreement = agreeAgreement;
    }
}
