/*
 * Lists the outcomes of an app authorization check and turns them into failures. valueOf maps an
 * int to the constant with that ordinal. checkAuthResult returns quietly for AppOk and throws an
 * UnauthorizedException for each of the three denial types, each with its own error code, numeric
 * code and formatted message.
 */
package com.drarenor.dap.middleware.auth.domain;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

/**
 * 授权类型
 */
public enum AuthType {
	/**
	 * 用户应用授权OK
	 */
	AppOk,
	/**
	 * 租户未购买应用
	 */
	AppNone,
	/**
	 * 应用授权过期
	 */
	AppExpired,
	/**
	 * 未授权用户应用
	 */
	AppNoneUser;

	/**
	 * Lookup is by declaration position, so reordering the constants changes the mapping. For
	 * example, 2 gives AppExpired, and a negative or too-large value gives null.
	 */
	public static AuthType valueOf(int value) {

		for (AuthType type : AuthType.values()) {
			if (type.ordinal() == value) {
				return type;
			}
		}
		return null;
	}

	/**
	 * A null authType matches no branch and returns without throwing, just as AppOk does. The user
	 * and app are read only on the denial paths, and only AppNoneUser puts the user id into its
	 * message.
	 */
	public static void checkAuthResult(AuthType authType, AuthoredUser authoredUser, AuthoredSys authoredSys) {
		if (authType == AuthType.AppOk) {
			return;
		} else if (authType == AuthType.AppNone) {
			//租户[%s]尚未购买应用[%s]
			String content = String.format("\u79df\u6237[%s]\u5c1a\u672a\u8d2d\u4e70\u5e94\u7528[%s]", authoredUser.getTenantId(), authoredSys.getId());

			throw new UnauthorizedException(CommonErrorCode.AUTH_CHECK_21006, 411002, content);
		} else if (authType == AuthType.AppExpired) {
			//租户[%s]购买的应用[%s]授权已过期
			String content = String.format("\u79df\u6237[%s]\u8d2d\u4e70\u7684\u5e94\u7528[%s]\u6388\u6743\u5df2\u8fc7\u671f", authoredUser.getTenantId(), authoredSys.getId());

			throw new UnauthorizedException(CommonErrorCode.AUTH_CHECK_21008, 411004, content);
		} else if (authType == AuthType.AppNoneUser) {
			//租户[%s]用户[%s]尚未得到应用[%s]的授权
			String content = String.format("\u79df\u6237[%s]\u7528\u6237[%s]\u5c1a\u672a\u5f97\u5230\u5e94\u7528[%s]\u7684\u6388\u6743", authoredUser.getTenantId(), authoredUser.getUserId(), authoredSys.getId());

			throw new UnauthorizedException(CommonErrorCode.AUTH_CHECK_21007, 411003, content);
		}
	}
}
