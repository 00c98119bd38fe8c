/*
 * Adapts the default security support for this module. Paths under /api/boot/v2 are whitelisted,
 * and the logged-in user is re-wrapped as a BootAuthoredUser carrying a fixed school. The calling
 * app is resolved from a request header.
 */
package com.drarenor.dap.middleware.boot.auth;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middle.support.DefaultDapSecuritySupport;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class BootDapSecuritySupport extends DefaultDapSecuritySupport {

	public BootDapSecuritySupport(DapEnv dapEnv, RestTemplate restTemplate) {
		super(dapEnv, restTemplate);
	}

	@Override
	public String[] getWhiteList() {
		// The ** pattern matches every path below the prefix, including both DmcController
		// endpoints.
		return new String[]{"/api/boot/v2/**"};
	}

	@Override
	public AuthoredUser getLoginUser(HttpServletRequest request,String userToken){

		AuthoredUser loginUser = super.getLoginUser(request, userToken);
		if (loginUser == null) {
			return null;
		}
		BootAuthoredUser authoredUser = new BootAuthoredUser();
		// Copies same-named properties first, so the school set next is not overwritten by the
		// copy.
		BeanUtils.copyProperties(loginUser, authoredUser);
		authoredUser.setSchool("AHPU");

		return authoredUser;
	}

	@Override
	public AuthoredSys getLoginSys(HttpServletRequest request,String appId){
		// The appId argument is ignored; the app is obtained from the token header instead.
		return AuthoredSys.obtainApp(request.getHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY));
	}

}
