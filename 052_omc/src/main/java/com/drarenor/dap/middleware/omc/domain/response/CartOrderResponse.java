/*
 * Builds a cart-level response holding one child entry for each order in the cart whose shopping
 * value matches the common-order enum value; all other orders are dropped. Two factories read
 * persisted Order entities and fill the cart sid and cart code, plus optional pack data and a bill
 * cart code. The third reads OrderVO views and instead copies goods and strategy names from each
 * order's first detail into the children. Parent and children share this type, so children leave
 * the cart and pack fields null and have no orders of their own.
 */
package com.drarenor.dap.middleware.omc.domain.response;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.Order;

import java.util.List;
import java.util.stream.Collectors;

public class CartOrderResponse {
    private Long sid;
    private String orderCode;
    private String goodsName;
    private String strategyName;
    private String cartCode;
    private Long packSid;
    private String packCode;
    private String billCartCode;
    private List<CartOrderResponse> orders;

    /**
     * The order's shopping value is the argument to equals, so an order whose shopping value is
     * null is simply not matched. Filtering keeps list order: shopping values common, other,
     * common give two children, the first and third orders. orders must not be null, and an empty
     * list gives an empty children list.
     */
    public static CartOrderResponse of(Order cartOrder, Order packOrder, List<Order> orders, String billCartCode) {
        CartOrderResponse response = new CartOrderResponse();
        response.setSid(cartOrder.getSid());
        response.setCartCode(cartOrder.getCartCode());
        response.setBillCartCode(billCartCode);
        // Without a pack order, packSid and packCode stay null.
        if (packOrder != null) {
            response.setPackSid(packOrder.getSid());
            response.setPackCode(packOrder.getPackCode());
        }
        List<CartOrderResponse> baseOrders = orders.stream().filter(o -> OrderShoppingEnum.COMMON_ORDER.getValue().equals(o.getShopping())).map(o->{
            CartOrderResponse baseOrder = new CartOrderResponse();
            baseOrder.setSid(o.getSid());
            baseOrder.setOrderCode(o.getOrderCode());
            return baseOrder;
        }).collect(Collectors.toList());
        response.setOrders(baseOrders);
        return response;
    }

    /**
     * Delegates with no pack order and no bill cart code, so packSid, packCode and billCartCode
     * stay null.
     */
    public static CartOrderResponse of(Order cartOrder, List<Order> orders) {
        return of(cartOrder, null, orders, null);
    }

    public static CartOrderResponse of(OrderVO cartOrder, List<OrderVO> orders) {
        CartOrderResponse response = new CartOrderResponse();
        response.setSid(cartOrder.getSid());
        response.setCartCode(cartOrder.getCartCode());
        // Unlike the entity factory, this one never sets pack or bill cart fields.
        // getFirstOrderDetail() is dereferenced directly, so each kept order needs a first detail.
        List<CartOrderResponse> baseOrders = orders.stream().filter(o -> OrderShoppingEnum.COMMON_ORDER.getValue().equals(o.getShopping())).map(o -> {
            CartOrderResponse baseOrder = new CartOrderResponse();
            baseOrder.setSid(o.getSid());
            baseOrder.setOrderCode(o.getOrderCode());
            baseOrder.setGoodsName(o.getFirstOrderDetail().getGoodsName());
            baseOrder.setStrategyName(o.getFirstOrderDetail().getStrategyName());
            return baseOrder;
        }).collect(Collectors.toList());
        response.setOrders(baseOrders);
        return response;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public Long getPackSid() {
        return packSid;
    }

    public void setPackSid(Long packSid) {
        this.packSid = packSid;
    }

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public List<CartOrderResponse> getOrders() {
        return orders;
    }

    public void setOrders(List<CartOrderResponse> orders) {
        this.orders = orders;
    }

    public String getBillCartCode() {
        return billCartCode;
    }

    public void setBillCartCode(String billCartCode) {
        this.billCartCode = billCartCode;
    }
}
