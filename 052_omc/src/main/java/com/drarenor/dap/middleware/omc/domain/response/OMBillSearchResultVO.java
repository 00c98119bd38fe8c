package com.drarenor.dap.middleware.omc.domain.response;

/**
 * Amounts arrive as text, so parse them before comparing: as strings "100" sorts before "20".
 */
public class OMBillSearchResultVO {

    private String tenantId;
    /**
     * billingPeriod is free text; this class fixes no format for it.
     */
    private String billingPeriod;
    private String tenantName;
    private String teamName;
    /**
     * Nothing here checks that paidAmount stays within totalAmount.
     */
    private String totalAmount;
    private String paidAmount;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getBillingPeriod() {
        return billingPeriod;
    }

    public void setBillingPeriod(String billingPeriod) {
        this.billingPeriod = billingPeriod;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }
}
