package com.drarenor.dap.middle.ram.service.authentication.handler;

import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.service.authentication.AuthCheckHandler;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.annotation.Order;

@Order(5)
public class NoAuthAuthCheckHandler extends AuthCheckHandler {

    public NoAuthAuthCheckHandler(RamCoreService ramCoreService) {
        this.ramCoreService = ramCoreService;
    }

    /**
     * 指定处理的授权类型
     *
     * @param authType 授权类型
     * @return 指定处理true, 否则false
     */
    @Override
    public boolean supports(AuthType authType) {
        // This handles only the case where no auth type has been decided yet. Any non-null type is
        // left to other handlers.
        return authType == null;
    }

    /**
     * 想要放行的api访问
     *
     * @param authResult 鉴权结果
     * @param user       当前登录人
     * @param appId      资源id
     * @param request   请求方法
     * @return 最终的鉴权结果
     */
    @Override
    public AuthResult processAuth(AuthResult authResult, AuthoredUser user, AuthoredSys appId, HttpServletRequest request) {
    	
    	// The patterns are looked up under the fixed app name "middleware" with the NoAuthApp policy
    	// type, whatever service is serving the request.
    	MappingRegistry mappingRegistry = this.ramCoreService.getPattern("middleware",  PolicyType.NoAuthApp.name());
    	boolean matched = MatcherUtils.matches(request, mappingRegistry);
    	
    	// A match upgrades the result to AppOk. With no match, authResult comes back unchanged,
    	// still carrying a null type.
    	if (matched)
    		authResult.setAuthType(AuthType.AppOk);
        return authResult;
    }
    
    
    
    /**
     * 想要放行的api访问
     *
     * @param authResult 鉴权结果
     * @param user       当前登录人
     * @param appId      资源id
     * @return 最终的鉴权结果
     */
    @Override
    public AuthResult processAuth(AuthResult authResult, AuthoredUser user, AuthoredSys appId) {
        // Without a request no pattern can be checked, so nothing is granted here.
        return authResult;
    }
}
