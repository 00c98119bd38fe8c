package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.entity.OrderDetailItem;

import java.math.BigDecimal;

/**
 * An item of an order line, linked to its line by orderDetailSid. It converts to and from the
 * OrderDetailItem entity through AbstractConverter.
 */
public class OrderDetailItemVO extends AbstractConverter<OrderDetailItem> {

    private String itemCode;
    private Long orderDetailSid;
    private String itemName;
    /**
     * May arrive blank. OrderDetailVO.handleCustomUnit then fills it with the line's customUnit; a
     * unit that already has text is kept.
     */
    private String unit;
    private BigDecimal unitPrice;
    private BigDecimal payPrice;
    private Long sid;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public Long getOrderDetailSid() {
        return orderDetailSid;
    }

    public void setOrderDetailSid(Long orderDetailSid) {
        this.orderDetailSid = orderDetailSid;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }
}
