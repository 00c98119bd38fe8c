/*
 * Resolves a userToken into user details and checks that the tenant and user are licensed for the
 * calling app (IAM_IDENTITY_TOKEN_ANALYZE). get reads userToken from the parameter map and looks
 * up the user. When the digi-middleware-auth-app header is present, it places the calling app into
 * AppAuthContextHolder before ramService.processAuth checks authorization. Not-purchased, expired
 * and per-user denials map to codes 21006, 21008 and 21007. Any other result returns code 0 with a
 * UserTokenVo. The class is registered as analyzeForTokenService with @Order(0) and is extended by
 * EaiOauthAccessTokenGetServiceImpl.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.token.UserTokenVo;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;
import com.drarenor.dap.middleware.util.UserUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @description: 解析userToken并校验应用授权
 */
@Service("analyzeForTokenService")
@Order(0)
public class EaiAnalyzeForTokenServiceImpl implements EaiAnalyzeService {

    @Autowired
    private RamService ramService;

    @Autowired
    private CommonCacheService commonCacheService;

    @Autowired
    private AuthoredUserService authoredUserService;

    @Override
    public boolean support(String serviceName) {
        return EaiServiceRegisterEnum.IAM_IDENTITY_TOKEN_ANALYZE.getServiceName().equals(serviceName);
    }

    @Override
    public EaiResponse get(HttpServletRequest request,EaiRequest eaiParameter) {
        EaiResponse eaiResponse = new EaiResponse();
        EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
        // Unlike the other handlers, this checks the envelope itself instead of calling verify. As
        // a result, an empty map fails on containsKey and gets 401, not 400.
        if (eaiParameter == null
                || eaiParameter.getStd_data() == null
                || eaiParameter.getStd_data().getParameter() == null
                || !eaiParameter.getStd_data().getParameter().containsKey("userToken") || StringUtils.isEmpty(eaiParameter.getStd_data().getParameter().get("userToken"))) {
            eaiResponseExecution.setCode("401");
            eaiResponseExecution.setDescription("userToken信息为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        // The cast assumes the value is a String; StringUtils.isEmpty above only rejects null and
        // the empty string.
        String userToken = (String) eaiParameter.getStd_data().getParameter().get("userToken");
        //校验应用信息
        String appToken = request.getHeader("digi-middleware-auth-app");
        // An unknown or expired token yields no user and is reported as 401.
        IamAuthoredUser authoredUser = authoredUserService.getByUserToken(userToken); // 根据userToken拿到用户信息
        if (authoredUser == null) {
            eaiResponseExecution.setCode("401");
            eaiResponseExecution.setDescription("userToken无效或已过期");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        // appId stays empty when there is no header, so a denial message reads like
        // 租户[t1]尚未购买应用[].
        String appId = "";
        if (!StringUtils.isEmpty(appToken)) {
            AuthoredSys app = AuthoredSys.obtainApp(appToken);
            // When a cached Sys record is found, Sys.loginSys of it replaces the bare app parsed
            // from the token as the context's authorized system.
            Sys sys = commonCacheService.getSysById(app.getId());
            AppAuthContextHolder.getContext().setAuthoredSys(null == sys ? app : Sys.loginSys(sys));
            appId = app.getId();
        }
        // 校验用户应用授权
        AuthResult authResult = ramService.processAuth(AuthResult.of(), authoredUser, UserUtils.getAuthoredSys());
        if (authResult.getAuthType() == AuthType.AppNone){
            eaiResponseExecution.setCode("21006");
            eaiResponseExecution.setDescription(String.format("租户[%s]尚未购买应用[%s]", authoredUser.getTenantId(), appId));
        } else if (authResult.getAuthType() == AuthType.AppExpired){
            eaiResponseExecution.setCode("21008");
            eaiResponseExecution.setDescription(String.format("租户[%s]购买的应用[%s]授权已过期", authoredUser.getTenantId(), appId));
        } else if (authResult.getAuthType() == AuthType.AppNoneUser){
            eaiResponseExecution.setCode("21007");
            eaiResponseExecution.setDescription(String.format("租户[%s]用户[%s]尚未得到应用[%s]的授权", authoredUser.getTenantId(), authoredUser.getUserId(), appId));
        }else {
            eaiResponseExecution.setCode("0");
            eaiResponse.getStd_data().setParameter(new UserTokenVo(authoredUser));
        }
        eaiResponse.getStd_data().setExecution(eaiResponseExecution);
        return eaiResponse;
    }
}
