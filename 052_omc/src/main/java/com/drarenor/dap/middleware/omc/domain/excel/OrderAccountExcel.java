/*
 * Maps an order to one row of the order accounting export. Dates become second-precision text.
 * Goods, tenant and user become "name(id)" strings, and the account-confirmation flag becomes a
 * Chinese label. The conversion happens once, in the order constructor, through the shared
 * formatter and the exception-swallowing date helper. The no-argument constructor and plain
 * accessors let the row be built or filled field by field instead.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class OrderAccountExcel {

	/**
	 * DateTimeFormatter is immutable and thread-safe, so one static instance serves every row.
	 */
	private static final DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	@ExcelProperty(value = "订单日期", index = 0)
	private String orderDate;
	
	@ExcelProperty(value = "支付日期", index = 1)
	private String payDate;
	
	@ExcelProperty(value = "订单编号", index = 2)
	private String orderCode;
	
	@ExcelProperty(value = "应用名称(ID)", index = 3)
	private String goodsContent;
	
	@ExcelProperty(value = "租户名称(ID)", index = 4)
	private String tenantContent;
	
	@ExcelProperty(value = "用户名称(ID)", index = 5)
	private String userContent;
	
	@ExcelProperty(value = "应付金额", index = 6)
	private BigDecimal payPrice;

	@ExcelProperty(value = "分润金额", index = 7)
	private BigDecimal profitShare;

	@ExcelProperty(value = "账务确认", index = 8)
	private String accountConfirm;

	
	public OrderAccountExcel() {
		
	}
	
	public OrderAccountExcel(OrderVO order) {
		this.orderDate = getDateStr(order.getCreateDate());
		// A missing payment passes null to getDateStr. Formatting null throws, the helper returns
		// null, and the cell is blank.
		this.payDate = getDateStr(order.getPayment() == null ? null : order.getPayment().getPayDate());
		this.orderCode = order.getOrderCode();
		// Uses the first order detail for both parts; a detail named X with code A1 gives "X(A1)".
		// String.format prints a null name or id as the text null.
		this.goodsContent = String.format("%s(%s)", order.getFirstOrderDetail().getGoodsName(), order.getFirstOrderDetail().getGoodsCode());
		this.tenantContent = String.format("%s(%s)", order.getTenantName(), order.getTenantId());
		this.userContent = String.format("%s(%s)", order.getUserName(), order.getUserId());
		this.payPrice = order.getPayPrice();
		this.profitShare = order.getProfitShare();
		// Maps the boolean to 已确认 when confirmed and 未确认 otherwise.
		this.accountConfirm = order.isAccountConfirm() ? "已确认" : "未确认";
	}
	
	/**
	 * Any failure, including a null date, is turned into null, so callers never see an exception
	 * and an unformattable date becomes an empty cell.
	 */
	private static String getDateStr(LocalDateTime date) {
		try {
			return dtf.format(date);
		}catch (Exception e) {
			return null;
		}
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getGoodsContent() {
		return goodsContent;
	}

	public void setGoodsContent(String goodsContent) {
		this.goodsContent = goodsContent;
	}

	public String getTenantContent() {
		return tenantContent;
	}

	public void setTenantContent(String tenantContent) {
		this.tenantContent = tenantContent;
	}

	public String getUserContent() {
		return userContent;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}

	public BigDecimal getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(BigDecimal payPrice) {
		this.payPrice = payPrice;
	}

	public BigDecimal getProfitShare() {
		return profitShare;
	}

	public void setProfitShare(BigDecimal profitShare) {
		this.profitShare = profitShare;
	}

	public String getAccountConfirm() {
		return accountConfirm;
	}

	public void setAccountConfirm(String accountConfirm) {
		this.accountConfirm = accountConfirm;
	}

}
