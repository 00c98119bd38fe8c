/*
 * Full view of a buy-now-pay-later plan: its schedule and counters, its termination and
 * termination-request details, the tenant, goods, strategy and order it belongs to, and nested
 * lists of billed orders and goods lines. The type parameter of AbstractConverter ties it to the
 * BnplOrder entity. The accessors only store and return values, so no rule between fields is
 * enforced here, such as counts against each other or status against dates.
 */
package com.drarenor.dap.middleware.omc.domain.bnpl;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Lists are held by reference. setBills and setGoods keep the list passed in, and the getters hand
 * back that same list.
 */
public class BnplOrderVO extends AbstractConverter<BnplOrder> {
    /**
     * sid identifies the plan itself, while orderSid points to the related order alongside
     * orderCode.
     */
    private Long sid;

    private Long orderSid;
    /** 计划代码 */
    private String bnplCode;
    /** 支付日（账单日） */
    private LocalDate payDate;
    /** 计划状态(1生效中 2逾期 3完成 4终止) */
    private Integer status;
    /** 计划金额 */
    private BigDecimal amount;
    /** 计划总笔数 */
    private Integer totalCount;
    /** 已经出账笔数 */
    private Integer billedCount;
    /** 已付款笔数 */
    private Integer paidCount;
    /** 最后付款日期 */
    private LocalDate lastPayDate;
    /** 下次账单日期 */
    private LocalDate nextBillDate;

    /** 终止人 */
    private String terminateId;
    /** 终止人名称 */
    private String terminateName;
    /** 终止时间 */
    private LocalDateTime terminateDate;
    /** 终止原因 */
    private String terminateReason;

    /** 申请终止人 */
    private String applyTerminateId;
    /** 申请终止人名称 */
    private String applyTerminateName;
    /** 申请终止时间 */
    private LocalDateTime applyTerminateDate;
    /** 申请终止原因 */
    private String applyTerminateReason;

    /** 创建时间 */
    private LocalDateTime createDate;

    /**
     * Tenant and goods appear both as a numeric sid and as a code with a display name, so the same
     * party is carried as a key and as readable text.
     */
    private Long tenantSid;
    private String tenantId;
    private String tenantName;

    private Long goodsSid;
    private String goodsCode;
    private String goodsName;

    /**
     * Only the strategy sid is carried, without a code or name.
     */
    private Long strategySid;

    /**
     * orderCode and packCode are the same kind of codes that each BnplOrderBillVO in bills
     * carries. shopping and cartCode are plain strings, and no format is checked here.
     */
    private String orderCode;
    private String packCode;
    private String shopping;
    private String cartCode;

    /**
     * Each entry summarises one billed order. The list is null when never set, because the field
     * has no initial value.
     */
    private List<BnplOrderBillVO> bills;

    /**
     * Holds the goods lines of the plan as BnplOrderGoodsVO entries, and it is also null until
     * set.
     */
    private List<BnplOrderGoodsVO> goods;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getBnplCode() {
        return bnplCode;
    }

    public void setBnplCode(String bnplCode) {
        this.bnplCode = bnplCode;
    }

    /**
     * payDate and nextBillDate are date-only LocalDate values, while the termination, request and
     * creation times are LocalDateTime values that include the time of day.
     */
    public LocalDate getPayDate() {
        return payDate;
    }

    public void setPayDate(LocalDate payDate) {
        this.payDate = payDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * totalCount, billedCount and paidCount are independent Integer fields. Nothing here keeps
     * paidCount within billedCount or billedCount within totalCount.
     */
    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getBilledCount() {
        return billedCount;
    }

    public void setBilledCount(Integer billedCount) {
        this.billedCount = billedCount;
    }

    public Integer getPaidCount() {
        return paidCount;
    }

    public void setPaidCount(Integer paidCount) {
        this.paidCount = paidCount;
    }

    public LocalDate getLastPayDate() {
        return lastPayDate;
    }

    public void setLastPayDate(LocalDate lastPayDate) {
        this.lastPayDate = lastPayDate;
    }

    public LocalDate getNextBillDate() {
        return nextBillDate;
    }

    public void setNextBillDate(LocalDate nextBillDate) {
        this.nextBillDate = nextBillDate;
    }

    public String getTerminateId() {
        return terminateId;
    }

    public void setTerminateId(String terminateId) {
        this.terminateId = terminateId;
    }

    public String getTerminateName() {
        return terminateName;
    }

    public void setTerminateName(String terminateName) {
        this.terminateName = terminateName;
    }

    /**
     * terminateDate, terminateId, terminateName and terminateReason record the termination itself.
     * The applyTerminate fields separately hold the termination request, so a plan can carry a
     * request without a termination.
     */
    public LocalDateTime getTerminateDate() {
        return terminateDate;
    }

    public void setTerminateDate(LocalDateTime terminateDate) {
        this.terminateDate = terminateDate;
    }

    public String getTerminateReason() {
        return terminateReason;
    }

    public void setTerminateReason(String terminateReason) {
        this.terminateReason = terminateReason;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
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

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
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

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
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

    public List<BnplOrderBillVO> getBills() {
        return bills;
    }

    public void setBills(List<BnplOrderBillVO> bills) {
        this.bills = bills;
    }

    public String getShopping() {
        return shopping;
    }

    public void setShopping(String shopping) {
        this.shopping = shopping;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public List<BnplOrderGoodsVO> getGoods() {
        return goods;
    }

    public void setGoods(List<BnplOrderGoodsVO> goods) {
        this.goods = goods;
    }

    /**
     * The request fields are set independently of the terminate fields, so setting one group
     * leaves the other unchanged.
     */
    public LocalDateTime getApplyTerminateDate() {
        return applyTerminateDate;
    }

    public void setApplyTerminateDate(LocalDateTime applyTerminateDate) {
        this.applyTerminateDate = applyTerminateDate;
    }

    public String getApplyTerminateId() {
        return applyTerminateId;
    }

    public void setApplyTerminateId(String applyTerminateId) {
        this.applyTerminateId = applyTerminateId;
    }

    public String getApplyTerminateName() {
        return applyTerminateName;
    }

    public void setApplyTerminateName(String applyTerminateName) {
        this.applyTerminateName = applyTerminateName;
    }

    public String getApplyTerminateReason() {
        return applyTerminateReason;
    }

    public void setApplyTerminateReason(String applyTerminateReason) {
        this.applyTerminateReason = applyTerminateReason;
    }
}
