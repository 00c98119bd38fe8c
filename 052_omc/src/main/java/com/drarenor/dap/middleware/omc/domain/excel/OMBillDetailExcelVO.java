/*
 * Builds one row of the bill-detail spreadsheet from an order. The EasyExcel annotations fix each
 * column's header, position and width. The constructor copies the order's identity, tenant and
 * product fields and derives the rest: the billing month and pay time as formatted strings, a paid
 * amount forced to zero while the order still awaits payment, and the whole days since creation.
 * The getters and setters do no further work, so a setter called after construction overwrites a
 * derived value with no recomputation.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TemporalUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentStyle;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Optional;

public class OMBillDetailExcelVO {

    @ColumnWidth(20)
    @ExcelProperty(value = "订单编号", index = 0)
    private String orderCode;

    /**
     * 账期-yyyy-mm
     */
    @ExcelProperty(value = "账期", index = 1)
    private String billingPeriod;

    /**
     * 租户ID
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "租户ID", index = 2)
    private String tenantId;

    /**
     * 租户名称
     */
    @ExcelProperty(value = "租户名称", index = 3)
    @ColumnWidth(20)
    private String tenantName;

    /**
     * 团队类型
     */
    @ExcelProperty(value = "团队类型", index = 4)
    private String teamName;

    /**
     * 产品类型
     */
    @ExcelProperty(value = "产品类型", index = 5)
    private String categoryName;

    /**
     * 产品ID
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "产品ID", index = 6)
    private String productId;

    /**
     * Set together with productId from the first order detail only, so later details never appear
     * in the row.
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "产品名称", index = 7)
    private String productName;

    /**
     * 总金额
     */
    @ExcelProperty(value = "总金额", index = 8)
    @ContentStyle(dataFormat = 4)
    private BigDecimal totalPrice;

    /**
     * 实际支付金额，未支付时为 0
     */
    @ExcelProperty(value = "实际支付金额", index = 9)
    @ContentStyle(dataFormat = 4)
    private BigDecimal payPrice;

    /**
     * 超期天数
     */
    @ExcelProperty(value = "超期天数", index = 10)
    private long overDueDays;

    /**
     * 支付日期
     */
    @ExcelProperty(value = "支付日期", index = 11)
    private String payDate;

    /**
     * 订单说明
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "订单说明", index = 12)
    private String remark;

    /**
     * 订单备注
     */
    @ColumnWidth(20)
    @ExcelProperty(value = "订单备注", index = 13)
    private String comment;

    /**
     * The order must be non-null and getOrderDetails() must return a list, since it is streamed
     * directly. There is no no-argument constructor, so every instance comes from an order.
     */
    public OMBillDetailExcelVO(OrderVO order) {
        this.orderCode = order.getOrderCode();
        // Only year and month of the creation time are kept, so every order created in the same
        // month shares one billing period.
        this.billingPeriod = DateUtil.format(order.getCreateDate(),"yyyy-MM");
        this.tenantId = order.getTenantId();
        this.tenantName = order.getTenantName();
        this.teamName = order.getTeamName();
        this.categoryName = order.getCategoryName();
        // Takes the first detail only. An empty detail list leaves productId and productName null,
        // which shows as blank cells.
        order.getOrderDetails().stream().findFirst().ifPresent(item -> {
            this.productId =item.getGoodsCode();
            this.productName = item.getGoodsName();
        });
        this.totalPrice = order.getTotalPrice();
        // An Unpaid or WaitPay status reports zero whatever getPayPrice holds. Any other status,
        // including a null one (Objects.equals is then false for both), passes the stored pay
        // price through unchanged.
        this.payPrice = Objects.equals(order.getOrderStatus(), OrderStatusEnum.Unpaid.getValue())
                || Objects.equals(order.getOrderStatus(), OrderStatusEnum.WaitPay.getValue()) ? BigDecimal.ZERO : order.getPayPrice();
        // Counts from creation to the moment of export, not to payment, so the value grows on each
        // export. toDays truncates: an order created 36 hours ago gives 1.
        this.overDueDays = TemporalUtil.between(order.getCreateDate(), LocalDateTime.now()).toDays();
        // With no payment record, payDate stays null and the cell is left blank rather than
        // failing.
        Optional.ofNullable(order.getPayment())
                .ifPresent(payment -> this.payDate = DateUtil.format(payment.getPayDate(),"yyyy-MM-dd HH:mm:ss"));
        this.remark = order.getRemark();
        this.comment = order.getComment();
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public long getOverDueDays() {
        return overDueDays;
    }

    public void setOverDueDays(long overDueDays) {
        this.overDueDays = overDueDays;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
