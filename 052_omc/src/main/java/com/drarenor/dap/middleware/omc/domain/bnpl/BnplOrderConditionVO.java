/*
 * Carries the filters of a buy-now-pay-later plan list query, on top of the fields inherited from
 * BasePage. All filters are wrapper types or strings, so any of them can be left null. Only
 * testTenant documents null as meaning no restriction.
 */
package com.drarenor.dap.middleware.omc.domain.bnpl;

import com.drarenor.dap.middleware.omc.domain.BasePage;

public class BnplOrderConditionVO extends BasePage {
    /** 先用后付代码 */
    private String bnplCode;
    /** 计划状态(1生效中 2逾期 3完成 4终止) */
    private Integer status;
    /** 条件查询的开始日期 格式：yyyy-MM-dd */
    private String payBeginDate;
    /** 条件查询的结束日期 格式：yyyy-MM-dd */
    private String payEndDate;

    /** 订单代码, 列表页面筛选 */
    private String orderCode;
    /** 查询租户代码 */
    private String tenantId;
    /** 查询租户信息 */
    private String tenantContent;
    /** 是否查询测试租户，空查询全部 */
    private Boolean testTenant;
    /** 查询产品信息 */
    private String goodsContent;
    /** 需要排除的付款计划状态 */
    private Integer excludeStatus;

    public String getBnplCode() {
        return bnplCode;
    }

    public void setBnplCode(String bnplCode) {
        this.bnplCode = bnplCode;
    }

    /**
     * status picks one plan status code, 1 to 4 per its field comment, and excludeStatus names one
     * such code to leave out.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Both dates stay as yyyy-MM-dd text, and nothing in this class parses or checks them. A
     * malformed value is stored as sent and fails only where it is later parsed.
     */
    public String getPayBeginDate() {
        return payBeginDate;
    }

    public void setPayBeginDate(String payBeginDate) {
        this.payBeginDate = payBeginDate;
    }

    public String getPayEndDate() {
        return payEndDate;
    }

    public void setPayEndDate(String payEndDate) {
        this.payEndDate = payEndDate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    /**
     * The Boolean wrapper gives three states: true for test tenants only, false for non-test
     * tenants, and null for all tenants.
     */
    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public Integer getExcludeStatus() {
        return excludeStatus;
    }

    public void setExcludeStatus(Integer excludeStatus) {
        this.excludeStatus = excludeStatus;
    }
}
