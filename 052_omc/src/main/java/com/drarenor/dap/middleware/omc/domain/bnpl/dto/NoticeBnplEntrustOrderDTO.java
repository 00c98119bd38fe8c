package com.drarenor.dap.middleware.omc.domain.bnpl.dto;

import com.drarenor.dap.middleware.omc.domain.remote.MailGoodsDetail;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Fields for a notice on a Bnpl order: codes, billing schedule, amounts as text, goods, and the
 * tenant and user to reach.
 */
public class NoticeBnplEntrustOrderDTO {

    private String bnplCode;
    private LocalDateTime createDateTime;
    /**
     * Boxed count, null when unset.
     */
    private Integer totalCount;
    /**
     * Date only, with no time of day, unlike createDateTime.
     */
    private LocalDate nextBillDate;
    /**
     * amount and totalAmount are Strings, so they hold text ready to show. Parse them before doing
     * any arithmetic.
     */
    private String amount;
    private String packGoodsName;
    /**
     * Boxed: null as well as true or false. packGoodsName and packCode are not tied to this flag
     * here.
     */
    private Boolean pack;
    private String payType;
    /**
     * May be null or empty, since nothing here requires at least one goods entry.
     */
    private List<MailGoodsDetail> goodsList;
    private String tenantId;
    private String tenantName;
    private String userId;
    private String userName;
    private String telephone;
    private String email;
    private String totalAmount;
    private String orderCode;
    private String packCode;
    private String remark;
    private String comment;

    public String getBnplCode() {
        return bnplCode;
    }

    public void setBnplCode(String bnplCode) {
        this.bnplCode = bnplCode;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public LocalDate getNextBillDate() {
        return nextBillDate;
    }

    public void setNextBillDate(LocalDate nextBillDate) {
        this.nextBillDate = nextBillDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPackGoodsName() {
        return packGoodsName;
    }

    public void setPackGoodsName(String packGoodsName) {
        this.packGoodsName = packGoodsName;
    }

    public Boolean getPack() {
        return pack;
    }

    public void setPack(Boolean pack) {
        this.pack = pack;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<MailGoodsDetail> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MailGoodsDetail> goodsList) {
        this.goodsList = goodsList;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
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
}
