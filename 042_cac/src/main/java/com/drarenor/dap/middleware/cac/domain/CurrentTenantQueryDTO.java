/*
 * Carries one int, queryExpire, which reads 0 when it is never set.
 */
package com.drarenor.dap.middleware.cac.domain;

public class CurrentTenantQueryDTO {
    private int queryExpire;

	public int getQueryExpire() {
		return queryExpire;
	}
	
	public void setQueryExpire(int queryExpire) {
		this.queryExpire = queryExpire;
	}
	
}
