/*
 * Holds the query conditions for the payment-entry screen: a single pay date, a begin/end pay-date
 * range, an order mode, a servicer id and a servicer flag. All values are nullable wrappers or
 * strings kept as given. Nothing here parses the dates, checks the range, or links the single date
 * to the range.
 */
package com.drarenor.dap.middleware.omc.domain.request;

/**
 *@description 付款信息录入功能中输入条件入参
 */
public class PayConditionVO {

    /*付款日期*/
    private String payDate;
    /*付款日期区间起*/
    private String payBeginDate;
    /*付款日期区间止*/
    private String payEndDate;
    /*订单类型*/
    private Integer orderMode;
    /*服务商id*/
    private String servicerId;

    /**
     * servicer is a Boolean set independently of servicerId; nothing here requires one when the
     * other is present.
     */
    private Boolean servicer;

    public Boolean getServicer() {
        return servicer;
    }

    public void setServicer(Boolean servicer) {
        this.servicer = servicer;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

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

    public Integer getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(Integer orderMode) {
        this.orderMode = orderMode;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }
}
