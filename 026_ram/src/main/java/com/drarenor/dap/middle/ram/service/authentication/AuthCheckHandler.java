package com.drarenor.dap.middle.ram.service.authentication;

import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import javax.servlet.http.HttpServletRequest;

/**
 * 鉴权的处理接口
 */
public abstract class AuthCheckHandler{

    /**
     * This is not set here. Subclasses assign it in their own constructors, and it stays null
     * otherwise.
     */
    protected RamCoreService ramCoreService;

    /**
     * 指定处理的授权类型
     *
     * @param authType 授权类型
     * @return 指定处理true, 否则false
     */
    public abstract boolean supports(AuthType authType);

    /**
     * 最终处理
     *
     * @param authResult 鉴权结果
     * @param user       当前登录人
     * @param appId      资源id
     * @return 最终的鉴权结果
     */
    public AuthResult processAuth(AuthResult authResult, AuthoredUser user, AuthoredSys appId) { return authResult;
    }

    
    /**
     * 最终处理
     *
     * @param authResult 鉴权结果
     * @param user       当前登录人
     * @param appId      资源id
     * @param request   请求方法
     * @return 最终的鉴权结果
     */
    public AuthResult processAuth(AuthResult authResult, AuthoredUser user, AuthoredSys appId, HttpServletRequest request) { return processAuth(authResult , user, appId);
    }
}
