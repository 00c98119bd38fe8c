/*
 * Issues an access token for the IAM_USER_ACCESSTOKEN_GET service. get runs a fixed chain of
 * checks, and each failure returns early with an error code in std_data.execution. The parameter
 * map must hold eData and token, and the token must resolve to a user with a tenant. The request
 * context must carry an app token and a sys record with an app secret. eData must then decrypt
 * with that secret into a GrantTypeInfo that has appId and verifyUserId. Only after all of this is
 * the user's tenant stamped onto the grant and a new token built, returned as the single parameter
 * accessToken with code 0.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.commons.util.EncryptUtils;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.token.GrantTypeInfo;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * @description: 获取accessToken数据
 */
@Service
public class AccessTokenGetServiceImpl  implements EaiAnalyzeService {

    private Logger logger = LoggerFactory.getLogger(AccessTokenGetServiceImpl.class);

    @Autowired
    private AuthoredUserService authoredUserService;

    @Autowired
    private DevSysService devSysService;

    @Override
    public boolean support(String serviceName) {
        return EaiServiceRegisterEnum.IAM_USER_ACCESSTOKEN_GET.getServiceName().equals(serviceName);
    }

    @Override
    public EaiResponse get(HttpServletRequest request,EaiRequest eaiParameter) {
        EaiResponse eaiResponse = new EaiResponse();
        EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
        // A null result means the envelope, std_data or parameter map was absent or empty.
        Map<Object, Object> parameter = verify(eaiParameter);
        if (parameter==null){
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("请求参数不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        // ObjectUtils.isEmpty treats null, empty strings and empty collections alike as missing.
        if (ObjectUtils.isEmpty(parameter.get("eData"))) {
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("请求参数不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        //校验租户信息
        String tenantId = UserUtils.getTenantId();
        if (ObjectUtils.isEmpty(parameter.get("token"))) {
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("请求参数不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        // toString means any non-empty value type is accepted as the token text.
        IamAuthoredUser authoredUser = authoredUserService.getByUserToken(parameter.get("token").toString());
        if(null==authoredUser){
            eaiResponseExecution.setCode("401");
            eaiResponseExecution.setDescription("请求参数不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        // The grant is later bound to this tenant, so a user without one cannot get a token.
        tenantId = authoredUser.getTenantId();
        if(ObjectUtils.isEmpty(tenantId)){
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("租户信息不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        // Both the app token and the sysId below come from the per-request UserUtils context, not
        // from the parameter map. The sys record supplies the secret used to decrypt eData.
        if(ObjectUtils.isEmpty(UserUtils.getAppToken())){
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("请求appToken信息不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        DevSysVO devSysVO =devSysService.findDevSysById(UserUtils.getSysId());
        if(null==devSysVO||(ObjectUtils.isEmpty(devSysVO.getAppSecret()))){
            eaiResponseExecution.setCode("500");
            eaiResponseExecution.setDescription("加签key为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        // Only the sysId is logged here, not the secret.
        logger.info("加密秘钥信息:sysId={}", UserUtils.getSysId());
        // eData is expected to be GrantTypeInfo encrypted with that secret; a wrong key or
        // malformed text is reported in the response body as a 400.
        GrantTypeInfo paramObj;
        try {
            paramObj = EncryptUtils.decrypt(devSysVO.getAppSecret(),
                    parameter.get("eData").toString(),  GrantTypeInfo.class);
        } catch (Exception e) {
            paramObj = null;
        }
        if(null==paramObj){
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("请求参数解密失败");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        // appId and verifyUserId are both required after decryption; tenantId is not checked
        // because it is overwritten below.
        if(ObjectUtils.isEmpty(paramObj.getAppId())){
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("请求应用信息不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        if(ObjectUtils.isEmpty(paramObj.getVerifyUserId())){
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("请求三方账号信息不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        try {
            //二次构造token
            paramObj.setTenantId(tenantId);
            paramObj.setTokenExpire(120L);
            authoredUser = authoredUserService.getByGrantTypeInfo(paramObj);
            eaiResponseExecution.setCode("0");
            // If getByGrantTypeInfo returns null, getToken throws and the catch below reports it.
            eaiResponse.getStd_data().setParameter(Collections.singletonMap("accessToken", authoredUser.getToken()));
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }catch(Exception e) {
            // Any failure while building the token becomes code 500 with the exception message as
            // its description; that message may be null.
            eaiResponseExecution.setCode("500");
            eaiResponseExecution.setDescription(e.getMessage());
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
    }
}
