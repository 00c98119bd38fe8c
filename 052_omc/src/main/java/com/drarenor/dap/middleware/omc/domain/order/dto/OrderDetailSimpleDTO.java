package com.drarenor.dap.middleware.omc.domain.order.dto;

import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * An order reduced to what the overdue bill notice needs.
 */
public class OrderDetailSimpleDTO {

    private Integer shopping;
    private String categoryId;
    private String cartCode;
    private LocalDateTime createDate;
    private String orderCode;
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    private String strategyName;
    private BigDecimal payPrice;

    /**
     * Copies the order's own fields first. It then takes the goods name and strategy name from the
     * first detail only; if there is no first detail, those two stay null. The order must not be
     * null, or the first getter call throws NullPointerException.
     */
    public static OrderDetailSimpleDTO convertDOToDTO(OrderVO order) {
        OrderDetailSimpleDTO dto = new OrderDetailSimpleDTO();
        dto.setShopping(order.getShopping());
        dto.setCategoryId(order.getCategoryId());
        dto.setCartCode(order.getCartCode());
        dto.setCreateDate(order.getCreateDate());
        dto.setOrderCode(order.getOrderCode());
        dto.setTenantId(order.getTenantId());
        dto.setTenantName(order.getTenantName());
        dto.setGoodsCode(order.getGoodsCode());
        // The pay price comes from the order, not from any detail.
        dto.setPayPrice(order.getPayPrice());
        // If the order has several details, only the names of the first one are kept.
        OrderDetailVO detail = order.getFirstOrderDetail();
        if (detail != null) {
            dto.setGoodsName(detail.getGoodsName());
            dto.setStrategyName(detail.getStrategyName());
        }
        return dto;
    }

    public Integer getShopping() {
        return shopping;
    }

    public void setShopping(Integer shopping) {
        this.shopping = shopping;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }
}
