package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * A new instance is not passed until passed is set true, so a missing flag counts as not
 * certified.
 */
public class UserCertification {

    private boolean passed;
    private String accountId;
    private String name;
    private String mobile;

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
