/*
 * Adds to TradeParam an AlterType saying which change to apply to the trade; it starts null.
 */
package com.drarenor.dap.middleware.dwpay.internal.model;

import com.drarenor.dap.middleware.dwpay.model.AlterType;

public class TradePeriod extends TradeParam {

	private AlterType alterType;

	public AlterType getAlterType() {
		return alterType;
	}

	public void setAlterType(AlterType alterType) {
		this.alterType = alterType;
	}

}
