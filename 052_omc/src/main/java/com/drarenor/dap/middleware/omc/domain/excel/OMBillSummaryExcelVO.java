/*
 * Builds one row of the bill-summary spreadsheet from a search result holding one tenant's totals
 * for a billing period. The constructor copies the period and tenant fields and turns both amounts
 * into BigDecimal cells. It also labels whether the bill is settled. The accessors add no logic.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentStyle;
import com.drarenor.dap.middleware.omc.domain.response.OMBillSearchResultVO;

import java.math.BigDecimal;

import org.springframework.util.ObjectUtils;

public class OMBillSummaryExcelVO {

    /**
     * 账期-yyyy-mm
     */
    @ExcelProperty(value = "账期", index = 0)
    private String billingPeriod;

    /**
     * 租户ID
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "租户ID", index = 1)
    private String tenantId;

    /**
     * 租户名称
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "租户名称", index = 2)
    private String tenantName;

    /**
     * 团队类型
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "团队类型", index = 3)
    private String teamName;

    /**
     * 账单总金额
     */
    @ExcelProperty(value = "账单总金额", index = 4)
    @ContentStyle(dataFormat = 4)
    private BigDecimal totalAmount;

    /**
     * 已付款金额
     */
    @ExcelProperty(value = "已付款金额", index = 5)
    @ContentStyle(dataFormat = 4)
    private BigDecimal paidAmount;

    /**
     * 是否结清账
     */
    @ExcelProperty(value = "是否结清账", index = 6)
    private String fullyPaid;

    /**
     * Both amounts go through new BigDecimal, so an amount that BigDecimal cannot parse stops
     * construction of the row with an exception.
     */
    public OMBillSummaryExcelVO(OMBillSearchResultVO result) {
        this.billingPeriod = result.getBillingPeriod();
        this.tenantId = result.getTenantId();
        this.tenantName = result.getTenantName();
        this.teamName = result.getTeamName();
        this.totalAmount = new BigDecimal(result.getTotalAmount());
        this.paidAmount = new BigDecimal(result.getPaidAmount());
        // Settlement is judged on the raw values from the result using equals, not on the
        // converted BigDecimal fields. The check is exact equality of the values as given, and any
        // difference, including partial payment, yields 否.
        this.fullyPaid = ObjectUtils.nullSafeEquals(result.getTotalAmount(),result.getPaidAmount())  ? "是" : "否";
    }

    public String getBillingPeriod() {
        return billingPeriod;
    }

    public void setBillingPeriod(String billingPeriod) {
        this.billingPeriod = billingPeriod;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getFullyPaid() {
        return fullyPaid;
    }

    public void setFullyPaid(String fullyPaid) {
        this.fullyPaid = fullyPaid;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
