package com.drarenor.dap.middle.ram.service;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;

/**
 * 应用授权校验
 */

public interface AppAuthCheckService {
	
	/**
	 * 校验当前用户是否有权限调用应用
	 */
	void checkAppAuth( AuthoredUser authoredUser,AuthoredSys appAuthoredSys);
}
