package com.drarenor.dap.middleware.support;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.LoginInfo;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.RamRequestInfo;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * Auth service contract: token lookup, user and system info, and several request-analysis steps
 * for different credential types.
 */
public interface DapHttpService {

    /**
     * get user token
     * @param userId user id
     * @return token
     */
    String getUserToken(long userId);

    /**
     * Token lookup by user name alone, with no password.
     */
    String getUserToken(String username);

    /**
     * Token lookup by user name and password.
     */
    String getUserToken(String username, String password);

    /**
     * get user information
     * @param token token
     * @return user information
     */
    AuthoredUser getUserInfo(String token);

    /**
     * get system information
     * @param serviceId system id
     * @return system information
     */
    AuthoredSys getSysInfo(String serviceId);

    /**
     * token 解析
     * @param req httpServletRequest
     * @return 登入信息
     */
    LoginInfo tokenAnalyze(HttpServletRequest req);

    /**
     * 服務使用者認證
     * @param req httpServletRequest
     */
    void srvUserAnalyze(HttpServletRequest req);

    /**
     * access-token解析
     * @param req httpServletRequest
     */
    void accessAnalyze(HttpServletRequest req);

    /**
     * 基礎認證
     * @param requestInfo request
     */
    void baseAnalyze(RequestInfo requestInfo);

    /**
     * 權限控管授權判斷
     *
     * @param request request
     * @return AuthResult
     */
    AuthResult authAnalyze(RamRequestInfo request);

    /**
     * 權限控管授權判斷
     *
     *
     * @param account account
     * @param system system
     * @param operation api method
     * @param resource api path
     * @return 是否授權
     */
    boolean policyAnalyze(String account, String system, String operation, String resource);


}
