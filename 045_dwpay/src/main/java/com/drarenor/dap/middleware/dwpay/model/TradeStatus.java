/*
 * Trade states whose declaration order doubles as their numeric code for getByVal and isEndState,
 * so reordering the constants changes those mappings.
 */
package com.drarenor.dap.middleware.dwpay.model;

/**
 * 交易状态
 * 
 * 0、WAIT_BUYER_PAY=交易创建，等待付款
 * 1、TRADE_SUCCESS=交易支付成功 
 * 2、TRADE_CLOSED=未付款交易超时关闭或支付完成后全额退款 
 * 3、TRADE_FINISHED=交易结束，不可退款
 */
public enum TradeStatus {

	WAIT_BUYER_PAY, TRADE_SUCCESS, TRADE_CLOSED, TRADE_FINISHED;
	
	/**
	 * Any code other than 0 and 1, such as 2, 3 or -1, yields TRADE_CLOSED, so TRADE_FINISHED is
	 * never returned here.
	 */
	public static TradeStatus mpg(int status){
		if(status == 0){
			return TradeStatus.WAIT_BUYER_PAY;
		}
		if(status == 1){
			return TradeStatus.TRADE_SUCCESS;
		}
		return TradeStatus.TRADE_CLOSED;
	}
	
	/**
	 * Null, or a value outside 0 to 3 such as 4, returns null.
	 */
	public static TradeStatus getByVal(final Integer val) {
		if(val==null) {
			return null;
		}
	    for (TradeStatus objEnum : TradeStatus.values()) {
	        if (objEnum.ordinal() == val.intValue()) {
	            return objEnum;
	        }
	    }
	    return null;
	}

	/**
	 * True only for 2 and 3; null gives false.
	 */
	public static boolean isEndState(final Integer val) {
		if(val==null) {
			return false;
		}else {
			return TradeStatus.TRADE_CLOSED.ordinal() == val.intValue() 
					|| TradeStatus.TRADE_FINISHED.ordinal() == val.intValue();
		}
	}

}
