/*
 * Target kinds, with a lookup that tests a string against their names.
 */
package com.drarenor.dap.middleware.iam.domain.permission.v2;

import java.util.Arrays;

/**
 * 上架时的目标类型
 * 
 */
public enum TargetType {
	user, role, org;

	/**
	 * Case-sensitive: "user" passes, while "User" and null do not.
	 */
	public static boolean isTargetType(String targetType) {
		if (targetType == null) {
			return false;
		}
		return Arrays.stream(TargetType.values()).anyMatch(type -> type.name().equals(targetType));
	}
}
