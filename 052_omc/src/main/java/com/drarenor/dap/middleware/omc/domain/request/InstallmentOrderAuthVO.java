/*
 * Holds one installment authorization record for an order, keyed to the InstallmentOrderAuth
 * entity through AbstractConverter. It has no logic beyond getters and setters over its nine
 * fields.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrderAuth;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class InstallmentOrderAuthVO extends AbstractConverter<InstallmentOrderAuth> {

    private Long sid;
    private String orderCode;
    private String authOrderCode;
    /**
     * Boxed Integer, so it can be null; unboxing it into an int throws NullPointerException.
     */
    private Integer paidPeriod;
    /**
     * Boxed Boolean with three states; null means no value was set, which is different from false.
     */
    private Boolean authorization;
    /**
     * LocalDateTime carries no time zone, so the zone has to be agreed on by whatever fills this
     * field.
     */
    private LocalDateTime authorizationDate;
    /**
     * Stored as a String, so any ordering or arithmetic on it needs an explicit parse.
     */
    private String periodNo;
    /**
     * BigDecimal amounts with different scales, such as 1.0 and 1.00, are not equals-equal;
     * compare with compareTo.
     */
    private BigDecimal periodAmt;
    private BigDecimal payPrice;

    /**.
     * sid
     **/
    public Long getSid() {
        return sid;
    }
    /**.
     * sid
     **/
    public void setSid(Long sid) {
        this.sid = sid;
    }
    /**.
     * 订单编号
     **/
    public String getOrderCode() {
        return orderCode;
    }
    /**.
     * 订单编号
     **/
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
    /**.
     * 商户订单号
     **/
    public String getAuthOrderCode() {
        return authOrderCode;
    }
    /**.
     * 商户订单号
     **/
    public void setAuthOrderCode(String authOrderCode) {
        this.authOrderCode = authOrderCode;
    }
    /**.
     * 已授权期数
     **/
    public Integer getPaidPeriod() {
        return paidPeriod;
    }
    /**.
     * 已授权期数
     **/
    public void setPaidPeriod(Integer paidPeriod) {
        this.paidPeriod = paidPeriod;
    }
    /**.
     * 是否授权成功
     **/
    public Boolean getAuthorization() {
        return authorization;
    }
    /**.
     * 是否授权成功
     **/
    public void setAuthorization(Boolean authorization) {
        this.authorization = authorization;
    }
    /**.
     * 授权时间
     **/
    public LocalDateTime getAuthorizationDate() {
        return authorizationDate;
    }
    /**.
     * 授权时间
     **/
    public void setAuthorizationDate(LocalDateTime authorizationDate) {
        this.authorizationDate = authorizationDate;
    }
    /**.
     * 分期周期序号
     **/
    public String getPeriodNo() {
        return periodNo;
    }
    /**.
     * 分期周期序号
     **/
    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }
    /**.
     * 分期金额
     **/
    public BigDecimal getPeriodAmt() {
        return periodAmt;
    }
    /**.
     * 分期金额
     **/
    public void setPeriodAmt(BigDecimal periodAmt) {
        this.periodAmt = periodAmt;
    }
    /**.
     * 分期单笔支付价格
     **/
    public BigDecimal getPayPrice() {
        return payPrice;
    }
    /**.
     * 分期单笔支付价格
     **/
    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }
}
