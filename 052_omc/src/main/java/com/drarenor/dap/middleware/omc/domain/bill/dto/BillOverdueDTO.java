/*
 * Describes one row of an overdue-bill Excel sheet for EasyExcel. Each field maps to a fixed
 * column through its @ExcelProperty index, from 0 for the bill code to 8 for overdue days, with
 * the given header text. Every value, including the amount, date and day count, is a String, so
 * callers format them before filling the row.
 */
package com.drarenor.dap.middleware.omc.domain.bill.dto;

import com.alibaba.excel.annotation.ExcelProperty;

/**
 * Column order follows the index values, not the order of the fields or accessors, so moving a
 * column means changing its index.
 */
public class BillOverdueDTO {
    // 账单编号
    @ExcelProperty(value = "账单编号 ", index = 0)
    private String orderCode;

    // 租户ID
    @ExcelProperty(value = "租户ID", index = 1)
    private String tenantId;

    // 租户名称
    @ExcelProperty(value = "租户名称", index = 2)
    private String tenantName;

    // 产品代码
    @ExcelProperty(value = "产品ID", index = 3)
    private String goodsCode;

    // 产品名称
    @ExcelProperty(value = "产品名称", index = 4)
    private String goodsName;

    // 方案名称
    @ExcelProperty(value = "方案", index = 5)
    private String strategyName;

    // 未支付金额
    @ExcelProperty(value = "未支付金额", index = 6)
    private String payPrice;

    // 账单日期
    @ExcelProperty(value = "账单日期", index = 7)
    private String billDate;

    // 逾期天数
    @ExcelProperty(value = "已逾期天数", index = 8)
    private String overdueDays;


    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * The overdue day count is text, so comparing it with a numeric threshold needs parsing first.
     */
    public String getOverdueDays() {
        return overdueDays;
    }

    public void setOverdueDays(String overdueDays) {
        this.overdueDays = overdueDays;
    }

    /**
     * Holds the unpaid amount already rendered as text, since no rounding or currency formatting
     * happens in this class.
     */
    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

}
