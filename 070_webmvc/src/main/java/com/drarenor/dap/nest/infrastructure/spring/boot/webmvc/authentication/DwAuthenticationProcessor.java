/*
 * Gives the web layer a static request check that hands authentication off to the token validator.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.authentication;

import com.drarenor.dap.nest.infrastructure.authentication.token.DwTokenAuthentication;

import javax.servlet.http.HttpServletRequest;

public class DwAuthenticationProcessor {

	/**
	 * Any Throwable from the token check propagates unchanged to the caller.
	 */
	public static void validate(HttpServletRequest request) throws Throwable {
		DwTokenAuthentication.validate();
	}

}
