/*
 * Exchanges OAuth request data for an access token under IAM_OAUTH_ACCESSTOKEN_GET. The class
 * extends the token-analysis handler but overrides both support and get, so none of the parent's
 * userToken or app-authorization checks run here. get converts the raw parameter map into an
 * OauthAccessTokenRequest and passes it to OauthService. @Order(4) ranks it after the parent
 * wherever Spring sorts these beans.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAccessToken;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAccessTokenRequest;
import com.drarenor.dap.middleware.iam.service.oauth.OauthService;
import com.drarenor.dap.middleware.util.JsonUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * @description: oauthaccesstoken 获取accesstoken servicecode:IAM.OAUTH.ACCESSTOKEN.GET
 */
@Service("oauthAccessTokenGetService")
@Order(4)
public class EaiOauthAccessTokenGetServiceImpl extends EaiAnalyzeForTokenServiceImpl {

    @Autowired
    private OauthService oauthService;

    @Override
    public boolean support(String serviceName) {
        return EaiServiceRegisterEnum.IAM_OAUTH_ACCESSTOKEN_GET.getServiceName().equals(serviceName);
    }

    @Override
    public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
        EaiResponse eaiResponse = new EaiResponse();
        EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
        if (eaiParameter != null && eaiParameter.getStd_data() != null
                && eaiParameter.getStd_data().getParameter() != null) {
            // The JSON round trip turns the untyped map into the typed request, so map keys must
            // match the request's property names. An empty map still gets through, unlike with
            // verify.
            OauthAccessTokenRequest oauthAccessTokenRequest = JsonUtils.readValue(JsonUtils.writeValue(eaiParameter.getStd_data()
                    .getParameter()), OauthAccessTokenRequest.class);
            OauthAccessToken accessToken = oauthService.getAccessToken(oauthAccessTokenRequest);
            // A null token from OauthService is reported as 500, as is a missing envelope below.
            if (null == accessToken) {
                eaiResponseExecution.setCode("500");
                eaiResponseExecution.setDescription("获取accessToken失败");
            } else {
                eaiResponseExecution.setCode("0");
                eaiResponse.getStd_data().setParameter(accessToken);
            }
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        eaiResponseExecution.setCode("500");
        eaiResponseExecution.setDescription("请求授权码信息为空");
        eaiResponse.getStd_data().setExecution(eaiResponseExecution);
        return eaiResponse;
    }
}
