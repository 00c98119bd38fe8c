/*
 * Implements the authentication check as a Spring service that ignores the incoming result, user
 * and system and returns an AppNoneUser result.
 */
package com.drarenor.dap.middleware.boot.auth;

import com.drarenor.dap.middle.ram.service.authentication.AuthCheckService;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import org.springframework.stereotype.Service;

@Service
public class TestAppAuthCheckService implements AuthCheckService {

	private int i = 0;

	@Override
	public AuthResult processAuth(AuthResult authResult, AuthoredUser authoredUser, AuthoredSys authoredSys) {

		// Each call builds a fresh result, so nothing from the passed authResult carries over.
		return AuthResult.of(AuthType.AppNoneUser);
	}

}
