/*
 * Request parameters that name a trade by its source id and merchant order number on top of
 * GenericRequest; the no-argument constructor leaves both null for the setters to fill.
 */
package com.drarenor.dap.middleware.dwpay.internal.model;

public class TradeParam extends GenericRequest {

	/**
	 * 商品主体
	 */
	private String sourceId;
	/**
	 * 商户订单号
	 */
	private String outTradeNo;

	public TradeParam() {

	}

	public TradeParam(String sourceId, String outTradeNo) {
		this.sourceId = sourceId;
		this.outTradeNo = outTradeNo;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
}
