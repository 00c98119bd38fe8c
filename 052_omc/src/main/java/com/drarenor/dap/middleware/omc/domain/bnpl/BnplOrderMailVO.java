package com.drarenor.dap.middleware.omc.domain.bnpl;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;

import java.math.BigDecimal;

/**
 * Counts and amounts are stored as given. Nothing here keeps unPaidCount equal to billedCount
 * minus paidCount, or unPaidAmount consistent with amount.
 */
public class BnplOrderMailVO extends AbstractConverter<BnplOrder> {

    private String goodsCode;
    private Integer billedCount;
    private Integer paidCount;
    /**
     * BigDecimal amounts: compare them with compareTo, because equals also checks scale.
     */
    private BigDecimal amount;
    private Integer unPaidCount;
    private String code;
    private BigDecimal unPaidAmount;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getUnPaidCount() {
        return unPaidCount;
    }

    public void setUnPaidCount(Integer unPaidCount) {
        this.unPaidCount = unPaidCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getUnPaidAmount() {
        return unPaidAmount;
    }

    public void setUnPaidAmount(BigDecimal unPaidAmount) {
        this.unPaidAmount = unPaidAmount;
    }
}
