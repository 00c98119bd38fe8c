/*
 * Extends the cart order request with pack purchase data: user count, quantity, goods sid, code
 * and name, a pay type and a credential file id. getPackOrder takes the OrderVO from the inherited
 * getCartOrder, sets its shopping value from OrderShoppingEnum.PACK_ORDER and copies userNumber
 * onto it. The method is marked @JsonIgnore, so serializing this object neither calls it nor emits
 * a packOrder property.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 组包购买
 */
public class PackOrderVO extends CartOrderVO {
    /**
     * 使用者人数
     */
    private Integer userNumber;
    /**
     * 一次购买数量
     */
    private Integer quantity;
    /**
     * 要购买的产品
     */
    private Long goodsSid;
    /**
     * 要购买的产品
     */
    private String goodsCode;
    /**
     * 要购买的产品
     */
    private String goodsName;
    //付款方式
    private Integer payType;
    //发票凭证
    private String credentialFileId;

    public Integer getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(Integer userNumber) {
        this.userNumber = userNumber;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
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

    public String getCredentialFileId() {
        return credentialFileId;
    }

    public void setCredentialFileId(String credentialFileId) {
        this.credentialFileId = credentialFileId;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    /**
     * 由购物车订单生成组包订单（shopping 为 2）
     */
    @JsonIgnore
    public OrderVO getPackOrder() {
        // The object returned by getCartOrder is changed in place and returned; no separate copy
        // is made here.
        OrderVO packOrder = this.getCartOrder();
        // Replaces whatever shopping value the cart order carried with the pack value.
        packOrder.setShopping(OrderShoppingEnum.PACK_ORDER.getValue());
        // Copied as stored, null included. Quantity, the goods fields, payType and
        // credentialFileId are not copied onto the order by this method.
        packOrder.setUserNumber(userNumber);
        return packOrder;
    }
}
