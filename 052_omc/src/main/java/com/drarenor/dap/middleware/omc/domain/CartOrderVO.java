/*
 * Carries a shopping-cart checkout, made of a list of individual orders plus the cart's sid and
 * code, and folds those orders into one parent cart order. Validation requires at least one order
 * and cascades into each OrderVO. getCartOrder then takes the header fields from the first order
 * and totals the price fields over all of them.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.constant.enums.TossStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

/*
购物车订单对象
 */
public class CartOrderVO {

	private Long cartSid;
	private String cartCode;
    @Valid
	@NotEmpty
	private List<OrderVO> orders;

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

	@JsonIgnore
	public OrderVO getCartOrder() {
		OrderVO cartOrder = new OrderVO();
		cartOrder.setShopping(OrderShoppingEnum.CART_ORDER.getValue());
		//相同属性取第一条数据主表属性
		OrderVO first = orders.get(0);
		cartOrder.setOrderType(first.getOrderType());
		cartOrder.setOrderSource(first.getOrderSource());
		cartOrder.setTenantSid(first.getTenantSid());
		cartOrder.setTenantId(first.getTenantId());
		cartOrder.setTenantName(first.getTenantName());
		cartOrder.setUserId(first.getUserId());
		cartOrder.setUserName(first.getUserName());
		cartOrder.setEmail(first.getEmail());
		cartOrder.setTelephone(first.getTelephone());
		cartOrder.setEnterprise(first.getEnterprise());
		cartOrder.setComment(first.getComment());
		cartOrder.setRemark(first.getRemark());
		cartOrder.setTestTenant(first.getTestTenant());
		cartOrder.setTossStatus(TossStatusEnum.Z.name());

		//各种金额汇总
		cartOrder.setNoTaxPrice(orders.stream().map(OrderVO::getNoTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
		cartOrder.setTaxPrice(orders.stream().map(OrderVO::getTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
		cartOrder.setContainTaxPrice(orders.stream().map(OrderVO::getContainTaxPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
		cartOrder.setTotalPrice(orders.stream().map(OrderVO::getTotalPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
		cartOrder.setPayPrice(orders.stream().map(OrderVO::getPayPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
		cartOrder.setDiscountPrice(orders.stream().map(OrderVO::getDiscountPrice).reduce(BigDecimal.ZERO, BigDecimal::add));
		return cartOrder;
	}
}
