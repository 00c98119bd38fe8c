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
     * Overload taking a URL and log fields rather than the current AuthResult.
     */
    AuthResultVO getAuthResult(String authUrl, String logInfo, String userName, String logType);

    String getDevSecret(String devInfoUrl, String devId);

    DevInfoVO getDevTenant(String devInfoUrl, String devId);

}
