package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;

import java.math.BigDecimal;
import java.util.List;

public class ShoppingCartMessage {

    private List<ShoppingCartOrderVO> shoppingCartOrder;
    private PaymentVO payment;
    private String cartCode;
    /**
     * Boxed, so null is a third state besides true and false, and using a null in a condition
     * throws.
     */
    private Boolean bnpl;
    /**
     * unpaidCount and billDay are boxed and null when unset, which is not the same as zero.
     */
    private Integer unpaidCount;
    private Integer billDay;
    /**
     * BigDecimal keeps the exact decimal amount. Compare amounts with compareTo, since equals also
     * compares scale (2.0 is not equal to 2.00).
     */
    private BigDecimal amount;
    private String tenantName;
    private String tenantId;
    private String taxNo;
    private String email;
    private String code;

    public List<ShoppingCartOrderVO> getShoppingCartOrder() {
        return shoppingCartOrder;
    }

    public void setShoppingCartOrder(List<ShoppingCartOrderVO> shoppingCartOrder) {
        this.shoppingCartOrder = shoppingCartOrder;
    }

    public PaymentVO getPayment() {
        return payment;
    }

    public void setPayment(PaymentVO payment) {
        this.payment = payment;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public Boolean getBnpl() {
        return bnpl;
    }

    public void setBnpl(Boolean bnpl) {
        this.bnpl = bnpl;
    }

    public Integer getUnpaidCount() {
        return unpaidCount;
    }

    public void setUnpaidCount(Integer unpaidCount) {
        this.unpaidCount = unpaidCount;
    }

    public Integer getBillDay() {
        return billDay;
    }

    public void setBillDay(Integer billDay) {
        this.billDay = billDay;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
