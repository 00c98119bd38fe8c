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
     * Token of the internal user of a tenant.
     * @param tenantSid tenant sid
     * @return token
     */
    String getUserToken(long tenantSid);

    /**
     * Token of the internal user of a tenant.
     * @param tenantId tenant id
     * @return token
     */
    String getUserToken(String tenantId);

    /**
     * Token of the internal user of a tenant, from the IAM at {@code iamUri}.
     */
    String getUserToken(long tenantSid, String iamUri);

    /**
     * Token of the internal user of a tenant, from the IAM at {@code iamUri}.
     */
    String getUserToken(String tenantId, String iamUri);

    /**
     * The internal user of a tenant, signed in.
     * @param tenantId tenant id
     * @return user with token
     */
    AuthoredUser getAuthoredUserInfo(String tenantId);

    /**
     * get user information
     * @param token token
     * @return user information
     */
    AuthoredUser getUserInfo(String token);

    /**
     * get system information
     * @param appToken app token
     * @return system information
     */
    AuthoredSys getSysInfo(String appToken);

    /**
     * token 解析
     * @param req httpServletRequest
     * @return 登入信息
     */
    LoginInfo tokenAnalyze(HttpServletRequest req);

    /**
     * token 解析
     * @param req httpServletRequest
     * @param userToken user token, or null for the request's
     * @return 登入信息
     */
    LoginInfo tokenAnalyze(HttpServletRequest req, String userToken);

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
     * @param targetType target type
     * @param targetId target id
     * @param method api method
     * @param path api path
     * @return 是否授權
     */
    boolean policyAnalyze(String targetType, String targetId, String method, String path);


}
