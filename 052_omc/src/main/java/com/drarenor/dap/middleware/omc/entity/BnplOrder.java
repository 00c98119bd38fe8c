/*
 * JPA entity mapped to the bnpl_order table, recording one installment payment plan for an order.
 * It holds the plan's total amount and installment counts, its billing dates and status, the
 * tenant and product it belongs to, and separate details for a termination request and for the
 * actual termination. Hibernate's DynamicInsert and DynamicUpdate make the generated SQL list only
 * non-null columns on insert and only changed columns on update, so fields left null on a new
 * entity fall back to the database defaults. The constraint uk_code makes bnpl_code unique across
 * the table, and order_sid is declared not nullable. Common fields come from BaseEntity.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Installment Payment Order
 * */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(
        name = "bnpl_order",
        uniqueConstraints = @UniqueConstraint(name = "uk_code", columnNames = "bnpl_code")
)
public class BnplOrder extends BaseEntity {
    /**
     * order SID
     */
    @Column(name = "order_sid", nullable = false)
    private Long orderSid;

    /**
     * Payment code
     */
    @Column(name = "bnpl_code", length = 32)
    private String bnplCode;

    /**
     * Billing date
     */
    @Column(name = "pay_date")
    private LocalDate payDate;

    /**
     * Installment plan status
     */
    @Column(name = "status")
    private Integer status;

    /**
     * Total order amount
     */
    @Column(name = "amount", precision = 12, scale = 2)
    private BigDecimal amount;

    /**
     * Total number of installments
     */
    @Column(name = "total_count")
    private Integer totalCount;

    /**
     * Number of issued bills
     */
    @Column(name = "billed_count")
    private Integer billedCount;

    /**
     * Number of paid bills
     */
    @Column(name = "paid_count")
    private Integer paidCount;

    /**
     * Last payment deadline
     */
    @Column(name = "last_pay_date")
    private LocalDate lastPayDate;

    /**
     * Next billing date
     */
    @Column(name = "next_bill_date")
    private LocalDate nextBillDate;

    /**
     * Termination person ID
     */
    @Column(name = "terminate_id", length = 100)
    private String terminateId;

    /**
     * Name of the terminating person
     */
    @Column(name = "terminate_name")
    private String terminateName;

    /**
     * Termination date
     */
    @Column(name = "terminate_date")
    private LocalDateTime terminateDate;

    /**
     * Termination reason
     */
    @Column(name = "terminate_reason", length = 500)
    private String terminateReason;

    /**
     * Tenant SID
     */
    @Column(name = "tenant_sid")
    private Long tenantSid;

    /**
     * Tenant ID
     */
    @Column(name = "tenant_id", length = 40)
    private String tenantId;

    /**
     * Tenant name
     */
    @Column(name = "tenant_name", length = 100)
    private String tenantName;

    /**
     * Whether it is a test tenant
     */
    @Column(name = "test_tenant")
    private Boolean testTenant;


    /**
     * Product ID
     */
    @Column(name = "goods_sid")
    private Long goodsSid;

    /**
     * Product identification
     */
    @Column(name = "goods_code")
    private String goodsCode;

    /**
     * Product Name
     */
    @Column(name = "goods_name")
    private String goodsName;

    /**
     * Policy ID
     */
    @Column(name = "strategy_sid")
    private Long strategySid;

    /**
     * Application for termination person ID
     */
    @Column(name = "apply_terminate_id", length = 100)
    private String applyTerminateId;

    /**
     * Name of the applicant for termination
     */
    @Column(name = "apply_terminate_name")
    private String applyTerminateName;

    /**
     * Application for termination date
     */
    @Column(name = "apply_terminate_date")
    private LocalDateTime applyTerminateDate;

    /**
     * Application for termination reason
     */
    @Column(name = "apply_terminate_reason", length = 500)
    private String applyTerminateReason;

    public Long getOrderSid() {
        return orderSid;
    }

    /**
     * order_sid is mapped with nullable = false, so set it before the entity is persisted.
     */
    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getBnplCode() {
        return bnplCode;
    }

    /**
     * The column holds at most 32 characters and is unique through uk_code, so saving a second
     * plan with an existing code fails at the database.
     */
    public void setBnplCode(String bnplCode) {
        this.bnplCode = bnplCode;
    }

    public LocalDate getPayDate() {
        return payDate;
    }

    public void setPayDate(LocalDate payDate) {
        this.payDate = payDate;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The status is stored as a raw Integer; this class defines no meaning for its values and does
     * not check them.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * The column has precision 12 and scale 2, which allows up to 10 digits before the decimal
     * point and 2 after, so 1234.5 is stored as 1234.50.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    /**
     * totalCount, billedCount and paidCount are independent columns, and this class does not keep
     * any order between them, so code that changes one count must keep the others consistent.
     */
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

    /**
     * The paid count is updated on its own, separately from the billed count.
     */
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

    /**
     * The billing and deadline fields are LocalDate values with no time part, unlike the
     * termination timestamps.
     */
    public void setNextBillDate(LocalDate nextBillDate) {
        this.nextBillDate = nextBillDate;
    }

    public String getTerminateId() {
        return terminateId;
    }

    /**
     * The terminator ID may hold up to 100 characters; the terminator name has no length set, so
     * the provider's default length applies.
     */
    public void setTerminateId(String terminateId) {
        this.terminateId = terminateId;
    }

    public String getTerminateName() {
        return terminateName;
    }

    public void setTerminateName(String terminateName) {
        this.terminateName = terminateName;
    }

    public LocalDateTime getTerminateDate() {
        return terminateDate;
    }

    /**
     * The termination time is a full LocalDateTime, while the billing dates are plain dates.
     */
    public void setTerminateDate(LocalDateTime terminateDate) {
        this.terminateDate = terminateDate;
    }

    public String getTerminateReason() {
        return terminateReason;
    }

    /**
     * The termination reason may hold up to 500 characters.
     */
    public void setTerminateReason(String terminateReason) {
        this.terminateReason = terminateReason;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    /**
     * The tenant is recorded by SID, by an ID of up to 40 characters and by a name of up to 100
     * characters; the class does not keep these three in step.
     */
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

    public Boolean getTestTenant() {
        return testTenant;
    }

    /**
     * A Boolean wrapper, so the flag can be null; with DynamicInsert a null flag is left out of
     * the INSERT and the column default applies.
     */
    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    /**
     * The product is recorded by SID, code and name, all copied onto the plan row.
     */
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

    /**
     * The strategy is referenced only by its SID; no entity relation is mapped.
     */
    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public LocalDateTime getApplyTerminateDate() {
        return applyTerminateDate;
    }

    /**
     * The termination request fields are kept apart from the termination fields, so a request and
     * the final termination can each be stored without overwriting the other.
     */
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

    /**
     * The request reason, like the termination reason, may hold up to 500 characters.
     */
    public void setApplyTerminateReason(String applyTerminateReason) {
        this.applyTerminateReason = applyTerminateReason;
    }
}
