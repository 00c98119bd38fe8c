/*
 * Row model for a goods-level invoke summary sheet, filled from an InvokeLogSummaryDevOmVO. The
 * constructor copies the product name, payment type name, total tenant count, total invoke count
 * and today count. It maps the on-sale flag to one of two fixed status labels. The setters allow
 * cells to be changed after construction.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.alibaba.excel.annotation.ExcelProperty;

//商品名称 价格单位 状态 订阅总数 累计调用总数 当日调用次数
public class DevOmInvokeLogExcel {

    //商品名称
    @ExcelProperty(value = "商品名称")
    private String goods;
    @ExcelProperty(value = "价格单位")
    private String unit;
    /**
     * Always one of the two labels set in the constructor, unless a caller overwrites it through
     * setStatus.
     */
    @ExcelProperty(value = "状态")
    private String status;
    @ExcelProperty(value = "订阅总数")
    private Integer totalSubscriptions;
    @ExcelProperty(value = "累计调用总数")
    private Integer totalCalls;
    @ExcelProperty(value = "当日调用次数")
    private Integer dailyCalls;


    /**
     * The only constructor, so every row is built from a summary VO. The boxed counts are copied
     * without defaults, and a null count gives a null cell.
     */
    public DevOmInvokeLogExcel(InvokeLogSummaryDevOmVO invokeLogSummaryDevOmVO) {
        this.goods = invokeLogSummaryDevOmVO.getProductName();
        this.unit = invokeLogSummaryDevOmVO.getPaymentTypeName();
        // Boolean.TRUE.equals treats null the same as false, so only an explicit true gives "已上架";
        // false or a missing flag gives "已下架".
        this.status = Boolean.TRUE.equals(invokeLogSummaryDevOmVO.getOnSale()) ? "已上架" : "已下架";
        this.totalSubscriptions = invokeLogSummaryDevOmVO.getTotalTenantCount();
        this.totalCalls = invokeLogSummaryDevOmVO.getTotalInvokeCount();
        this.dailyCalls = invokeLogSummaryDevOmVO.getTodayCount();
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getTotalSubscriptions() {
        return totalSubscriptions;
    }

    public void setTotalSubscriptions(Integer totalSubscriptions) {
        this.totalSubscriptions = totalSubscriptions;
    }

    public Integer getTotalCalls() {
        return totalCalls;
    }

    public void setTotalCalls(Integer totalCalls) {
        this.totalCalls = totalCalls;
    }

    public Integer getDailyCalls() {
        return dailyCalls;
    }

    public void setDailyCalls(Integer dailyCalls) {
        this.dailyCalls = dailyCalls;
    }
}
