package com.drarenor.dap.middleware.omc.domain.remote;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

public class GoodsToEnableMessageVO {

    private String tenantId;
    private String code;
    private String payRemark;
    private String orderCode;
    private String comment;
    private String remark;
    private LocalDateTime authorizationDate;
    private String goodsName;
    private Integer quantity;
    private String strategyName;
    private String tenantName;
    private String email;
    private String orderSource;
    /**
     * Not filled in by generateList. A caller has to pass that method's result to setList.
     */
    private List<MailGoodsDetail> list;
    private LocalDateTime effectiveTime;
    private Integer totalUserCount;

    /**
     * The goods of the mail as the one-line list the mail template shows.
     */
    public List<MailGoodsDetail> generateList(GoodsToEnableMessageVO vo) {
        // Reads from the vo argument, not from this, and a null vo throws NullPointerException.
        // categoryName is never set, so it stays null in the result.
        MailGoodsDetail detail = new MailGoodsDetail();
        detail.setGoodsName(vo.getGoodsName());
        detail.setStrategyName(vo.getStrategyName());
        detail.setQuantity(vo.getQuantity());
        detail.setRemark(vo.getRemark());
        // singletonList is fixed at one element. add, remove and set on it throw
        // UnsupportedOperationException.
        return Collections.singletonList(detail);
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public LocalDateTime getAuthorizationDate() {
        return authorizationDate;
    }

    public void setAuthorizationDate(LocalDateTime authorizationDate) {
        this.authorizationDate = authorizationDate;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public List<MailGoodsDetail> getList() {
        return list;
    }

    public void setList(List<MailGoodsDetail> list) {
        this.list = list;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Integer getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(Integer totalUserCount) {
        this.totalUserCount = totalUserCount;
    }
}
