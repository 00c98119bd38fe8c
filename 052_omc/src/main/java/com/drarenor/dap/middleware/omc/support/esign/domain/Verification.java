package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * An account and its tenant with the outcome of a check. passed is a primitive boolean, so an
 * unset or absent value reads as false, never null; the text fields (names, address, telephone,
 * ids) stay null when absent.
 */
public class Verification {

    private String accountTenantName;
    private String tenantAddress;
    private String accountName;
    private String accountTelephone;
    private boolean passed;
    private String accountId;
    private String accountTenantId;

    public String getAccountTenantName() {
        return accountTenantName;
    }

    public void setAccountTenantName(String accountTenantName) {
        this.accountTenantName = accountTenantName;
    }

    public String getTenantAddress() {
        return tenantAddress;
    }

    public void setTenantAddress(String tenantAddress) {
        this.tenantAddress = tenantAddress;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountTelephone() {
        return accountTelephone;
    }

    public void setAccountTelephone(String accountTelephone) {
        this.accountTelephone = accountTelephone;
    }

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

    public String getAccountTenantId() {
        return accountTenantId;
    }

    public void setAccountTenantId(String accountTenantId) {
        this.accountTenantId = accountTenantId;
    }
}
