/*
 * Holds one policy row as read by PolicyUpgradeService, namely its sid, tenant sid and statement
 * value, all as text from String.valueOf, so an absent column arrives as "null" rather than null.
 */
package com.drarenor.dap.middleware.iam.support.dump.policy;

public class TempPolicy {
    private String policySid;
    private String tenantSid;
    private String statementValue;

    public String getPolicySid() {
        return policySid;
    }

    public void setPolicySid(String policySid) {
        this.policySid = policySid;
    }

    public String getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(String tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getStatementValue() {
        return statementValue;
    }

    public void setStatementValue(String statementValue) {
        this.statementValue = statementValue;
    }
}
