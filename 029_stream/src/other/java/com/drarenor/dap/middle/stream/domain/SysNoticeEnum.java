/*
 * Maps each system notice kind to a request path, which path() returns. Most paths begin with
 * /api/app, but SERVICE_NEW uses /salesOrder and APP_CALLBACK uses /api/omc.
 */
package com.drarenor.dap.middle.stream.domain;

public enum SysNoticeEnum
{
	APP_NEW("/api/app/initialize"),
	APP_RENEW("/api/app/tenant/renew/notices"),
	APP_EXPIRED("/api/app/tenant/expired/notices"),
	APP_ADD_PURCHASE("/api/app/tenant/add/purchase/notices"),
	APP_USER_JOINED("/api/app/tenant/user/joined"),
	APP_MONTHLY("/api/app/monthly"),
	EMP_DISABLE("/api/app/tenant/emp/disabled"),
	AUTH_USER("/api/app/user/auth/notice"),
	DELETE_CORP("/api/app/tenant/corp/deleted"),
	APP_PACK_NEW("/api/app/tenant/purchase/pack"),
	SERVICE_NEW("/salesOrder/api/app/initialize"),
	APP_CALLBACK("/api/omc/v2/orders/initialize/update");

	private String path;

	SysNoticeEnum()
	{

	}

	SysNoticeEnum(String path)
	{
		this.path = path;
	}

	/**
	 * Returns the path exactly as declared, leading slash included; it is null only for a constant
	 * built with the no-argument constructor.
	 */
	public String path()
	{
		return this.path;
	}
}
