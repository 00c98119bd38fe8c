package com.drarenor.dap.middle.ram.support;

import com.drarenor.dap.middle.ram.domain.remote.AuthResultVO;
import com.drarenor.dap.middle.ram.domain.remote.DevInfoVO;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;

import java.util.List;

/**
 * Callbacks the RAM layer uses to resolve users, their functions and developer credentials.
 */
public interface RamHandlerSupport {

    AuthResult getAuthResult(AuthResult currentAuth, AccessUser user);

    List<String> getUserFunction(AccessUser user);

    /**
     * Overload asking whether the tenant has bought the app that holds the route, rather than
     * taking the current AuthResult.
     */
    AuthResultVO getAuthResult(String tenantId, String appId, String method, String path);

    String getDevSecret(String userToken, String devKey);

    DevInfoVO getDevTenant(String userToken, String devId);

}
