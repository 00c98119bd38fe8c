/*
 * Exchanges a secret key for a login token for the EAI service IAM_IDENTITY_LOGIN. The key is read
 * from the verified request parameters, wrapped in a LoginUser and passed to
 * SecretKeyIdentityServiceImpl.login, and the resulting token goes into the result map under
 * "token". Missing parameters or a non-String key give 400 with no description. A rejected key is
 * reported to LoginFailureHandlingService before returning 500, and any other exception returns
 * 500 with its message.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.service.login.LoginFailureHandlingService;
import com.drarenor.dap.middleware.iam.service.login.impl.SecretKeyIdentityServiceImpl;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.exception.IncorrectUsernameOrPasswordException;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;
import com.drarenor.dap.middleware.util.I18nUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IamLoginGetServiceImpl implements EaiAnalyzeService {

	@Autowired
	private SecretKeyIdentityServiceImpl secretKeyIdentityService;

	@Autowired
	private LoginFailureHandlingService loginFailureHandlingService;

	@Override
	public boolean support(String serviceName) {
		return EaiServiceRegisterEnum.IAM_IDENTITY_LOGIN.getServiceName().equals(serviceName);
	}

	@Override
	public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
		EaiResponse eaiResponse = new EaiResponse();
		EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
		// Code 0 and an empty result map are attached first, so every return path, including 400,
		// carries a map; the map stays empty unless login succeeds.
		eaiResponseExecution.setCode("0");
		Map<Object, Object> ret = new HashMap<>();
		eaiResponse.getStd_data().setParameter(ret);
		eaiResponse.getStd_data().setExecution(eaiResponseExecution);

		Map<Object, Object> parameter = verify(eaiParameter);
		if(parameter == null){
			eaiResponseExecution.setCode("400");
			return eaiResponse;
		}
		Object o = parameter.get("secretKey");
		// A missing key, or a key of any other type such as a number, gives 400.
		if(!(o instanceof String)){
			eaiResponseExecution.setCode("400");
			return eaiResponse;
		}
		LoginUser loginUser = new LoginUser();
		loginUser.setSecretKey((String) o);
		try{
			IamAuthoredUser authoredUser = secretKeyIdentityService.login(loginUser);
			ret.put("token", authoredUser.getToken());
		}catch (IncorrectUsernameOrPasswordException e){
			// frozen receives whatever user id the LoginUser holds at this point, a second
			// argument of 0 and the exception message; only the secret key was set on the
			// LoginUser before login.
			loginFailureHandlingService.frozen(loginUser.getUserId(),0, e.getMessage());
			eaiResponseExecution.setCode("500");
			// The caller sees the localized LOGIN_TYPE_NO_SUPPORT message in the Chinese locale
			// rather than the exception text.
			eaiResponseExecution.setDescription(I18nUtils.getMessage(I18nError.LOGIN_TYPE_NO_SUPPORT.getCode(), Locale.CHINA));
			eaiResponse.getStd_data().setExecution(eaiResponseExecution);
			return eaiResponse;
		}catch (Exception e){
			// Any other failure returns 500 with its raw message, and no failure is recorded
			// through LoginFailureHandlingService.
			eaiResponseExecution.setCode("500");
			eaiResponseExecution.setDescription(e.getMessage());
			eaiResponse.getStd_data().setExecution(eaiResponseExecution);
			return eaiResponse;
		}
		return eaiResponse;
	}
}
