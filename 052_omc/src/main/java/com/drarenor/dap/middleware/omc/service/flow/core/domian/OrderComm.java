package com.drarenor.dap.middleware.omc.service.flow.core.domian;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderFlowEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.CartOrderVO;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;

import java.util.List;

/**
 * The body carried through one flow. Steps read and change it, and its step field decides whether
 * OrderFlowChain goes on into the paid flow.
 */
public class OrderComm {

    /**
     * category is an OrderShoppingEnum value.
     */
    private OrderShoppingEnum category;
    /**
     * cartOrder and packOrder are separate fields, so each flow sets the one it uses.
     */
    private CartOrderVO cartOrder;
    private PackOrderVO packOrder;
    /**
     * cartSid and cartCode match the two arguments taken by the cart checks in OrderFlowService.
     */
    private Long cartSid;
    private String cartCode;
    private List<OrderVO> orders;
    /**
     * bnpl is boxed, so null is a third state besides true and false.
     */
    private Boolean bnpl;
    /**
     * Only the value PAID, when present after the last step, leads OrderFlowChain into the paid
     * chain.
     */
    private OrderFlowEnum step;

    public OrderShoppingEnum getCategory() {
        return category;
    }

    public void setCategory(OrderShoppingEnum category) {
        this.category = category;
    }

    public CartOrderVO getCartOrder() {
        return cartOrder;
    }

    public void setCartOrder(CartOrderVO cartOrder) {
        this.cartOrder = cartOrder;
    }

    public PackOrderVO getPackOrder() {
        return packOrder;
    }

    public void setPackOrder(PackOrderVO packOrder) {
        this.packOrder = packOrder;
    }

    public Long getCartSid() {
        return cartSid;
    }

    public void setCartSid(Long cartSid) {
        this.cartSid = cartSid;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public List<OrderVO> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderVO> orders) {
        this.orders = orders;
    }

    public Boolean getBnpl() {
        return bnpl;
    }

    public void setBnpl(Boolean bnpl) {
        this.bnpl = bnpl;
    }

    public OrderFlowEnum getStep() {
        return step;
    }

    public void setStep(OrderFlowEnum step) {
        this.step = step;
    }
}
