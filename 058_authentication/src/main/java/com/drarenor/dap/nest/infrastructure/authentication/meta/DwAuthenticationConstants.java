/*
 * Holds authentication constants; only one string code is defined.
 */
package com.drarenor.dap.nest.infrastructure.authentication.meta;

/**
 * 认证服务相关常量
 */
public interface DwAuthenticationConstants {
	String Code0001 = "0001";
}
