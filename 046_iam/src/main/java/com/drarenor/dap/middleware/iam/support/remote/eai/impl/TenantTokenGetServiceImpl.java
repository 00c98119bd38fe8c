/*
 * Exchanges a secret key plus a client encryption public key for a tenant token. get checks both
 * values in the verified parameter map, builds a LoginUser of identity type secretKey and passes
 * it to secretKeyIdentityService.login, returning the resulting token under "token" with code "0".
 * Missing input yields code "400" with no login attempt. Failed logins yield code "500"; an
 * IncorrectUsernameOrPasswordException is also reported to the login-failure service's frozen
 * before the response is built.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.service.login.LoginFailureHandlingService;
import com.drarenor.dap.middleware.iam.service.login.impl.SecretKeyIdentityServiceImpl;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;
import com.drarenor.dap.middleware.util.I18nUtils;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class TenantTokenGetServiceImpl implements EaiAnalyzeService {
  @Autowired
  private SecretKeyIdentityServiceImpl secretKeyIdentityService;
  @Autowired
  private LoginFailureHandlingService loginFailureHandlingService;

  @Override
  public boolean support(String serviceName) {
    return EaiServiceRegisterEnum.IAM_IDENTITY_TENANT_TOKEN_GET.getServiceName().equals(serviceName);
  }

  @Override
  public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
    EaiResponse eaiResponse = new EaiResponse();
    EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
    // parameter may be null; ObjectUtils.isEmpty counts null and "" as empty, so both keys must
    // carry a non-empty value to reach the login branch.
    Map<Object, Object> parameter = verify(eaiParameter);
    if (null == parameter || ObjectUtils.isEmpty(parameter.get("clientEncryptPublicKey"))
        || ObjectUtils.isEmpty(parameter.get("secretKey"))) {
      //send eai error
      eaiResponseExecution.setCode("400");
      eaiResponseExecution.setDescription("请求参数不能为空");
      eaiResponse.getStd_data().setExecution(eaiResponseExecution);
    } else {
      //获取登录用户信息
      LoginUser loginUser = new LoginUser();
      // toString cannot hit null here because the guard above rejected null values for both keys.
      loginUser.setSecretKey(parameter.get("secretKey").toString());
      loginUser.setClientEncryptPublicKey(parameter.get("clientEncryptPublicKey").toString());
      loginUser.setIdentityType(IdentityType.secretKey);
      try {
        //认证
        IamAuthoredUser authoredUser = secretKeyIdentityService.login(loginUser);
        eaiResponseExecution.setCode("0");
        eaiResponse.getStd_data().setExecution(eaiResponseExecution);
        eaiResponse.getStd_data().setParameter(Collections.singletonMap("token", authoredUser.getToken()));
      } catch (IncorrectUsernameOrPasswordException e) {
        // frozen receives the login user's id, 0 and the exception text, and runs before the error
        // response is filled in.
        loginFailureHandlingService.frozen(loginUser.getUserId(), 0, e.getMessage());
        eaiResponseExecution.setCode("500");
        // For this failure the description is a message looked up by I18nError code in the Chinese
        // locale rather than the exception's own text.
        eaiResponseExecution.setDescription(I18nUtils.getMessage(I18nError.LOGIN_TYPE_NO_SUPPORT.getCode(),
                Locale.CHINA));
        eaiResponse.getStd_data().setExecution(eaiResponseExecution);
      } catch (Exception e) {
        eaiResponseExecution.setCode("500");
        eaiResponseExecution.setDescription(e.getMessage());
        eaiResponse.getStd_data().setExecution(eaiResponseExecution);
      }
    }
    // Every branch sets the execution on the response, so the single return always carries a code.
    return eaiResponse;
  }
}
