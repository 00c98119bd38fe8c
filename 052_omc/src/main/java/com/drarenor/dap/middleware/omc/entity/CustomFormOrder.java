/*
 * Links one saved CustomFormCart row to one order by their sids. The unique key on the pair lets a
 * cart form row join many orders and an order hold many rows, but each pair can appear only once.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "custom_form_order", uniqueConstraints = {@UniqueConstraint(name = "uk_customfomrorder_customformcartsid_ordersid", columnNames = {"custom_form_cart_sid", "order_sid"})})
public class CustomFormOrder extends BaseEntity{

    /**
     * 自定义表单购物单资源sid
     * @see CustomFormCart
     */
    @Column(name = "custom_form_cart_sid", columnDefinition = "BIGINT(20) NOT NULL COMMENT '自定义表单购物单资源sid'")
    private Long customFormCartSid;

    /**
     * 订单sid
     */
    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NOT NULL COMMENT '订单sid'")
    private Long orderSid;

    // JPA uses this no-argument constructor when it loads rows.
    public CustomFormOrder(){
    }

    // Both sids are stored as given, with no check here, and both columns are NOT NULL.
    public CustomFormOrder(Long customFormCartSid, Long orderSid){
        this.customFormCartSid = customFormCartSid;
        this.orderSid = orderSid;
    }

    public Long getCustomFormCartSid() {
        return customFormCartSid;
    }

    public void setCustomFormCartSid(Long customFormCartSid) {
        this.customFormCartSid = customFormCartSid;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }
}
