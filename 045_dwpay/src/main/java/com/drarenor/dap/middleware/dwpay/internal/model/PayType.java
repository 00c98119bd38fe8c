package com.drarenor.dap.middleware.dwpay.internal.model;

/**
 * 支付类型
 *
 */
public enum PayType {
	/**
	 * 支付宝
	 */
	Alipay,
	/**
	 * 支付宝手机网页支付
	 */
	AliWapPay,
	/**
	 * MPGPeriod and MPG have no description of their own.
	 */
	MPGPeriod,
	MPG,
	/**
	 * 微信支付
	 */
	Wxpay,
}
