/*
 * Three alteration kinds, which TradePeriod carries as its alterType.
 */
package com.drarenor.dap.middleware.dwpay.model;

public enum AlterType {

	suspend, terminate, restart
}
