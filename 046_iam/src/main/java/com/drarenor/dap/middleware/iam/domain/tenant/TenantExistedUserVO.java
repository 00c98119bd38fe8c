package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.entity.Tenant;

/**
 * 租戶存在其他使用者資訊
 */
public class TenantExistedUserVO extends Tenant {
	/**
	 * 此使用者是否已存在租户
	 */
	private boolean existed;
	/**
	 * 使用者是否為已認證的狀態
	 */
	private boolean auth;

	/**
	 * 是否已存在租户
	 * @return .
	 */
	public boolean isExisted() {
		return existed;
	}

	/**
	 * 设置是否已存在租户
	 * @param existed .
	 */
	public void setExisted(boolean existed) {
		this.existed = existed;
	}

	/**
	 * 是否为认证账户
	 * @return .
	 */
	public boolean isAuth() {
		return auth;
	}

	/**
	 * 设定是否为认证账户
	 * @param auth .
	 */
	public void setAuth(boolean auth) {
		this.auth = auth;
	}
}
