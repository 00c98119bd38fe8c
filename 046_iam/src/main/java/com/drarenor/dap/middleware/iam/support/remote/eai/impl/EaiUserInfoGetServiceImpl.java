/*
 * Returns a simplified view of the currently signed-in user for the EAI service IAM_USER_INFO_GET.
 * Identity comes from UserUtils, not from the request body. The user id is looked up through
 * UserCrudService and wrapped in a UserSimpleVO. The execution code is 401 when no authenticated
 * user or id is present, 500 when the id has no stored user, and 0 with the UserSimpleVO as
 * parameter on success.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.util.UserUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 获取用户信息
 *
 */
@Service("userInfoGetService")
@Order(2)
public class EaiUserInfoGetServiceImpl extends EaiAnalyzeForTokenServiceImpl {

	@Autowired
	private UserCrudService userCrudService;

	@Override
	public boolean support(String serviceName) {
		// Matches only the exact IAM_USER_INFO_GET service name; a null name yields false.
		return EaiServiceRegisterEnum.IAM_USER_INFO_GET.getServiceName().equals(serviceName);
	}

	@Override
	public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
		EaiResponse eaiResponse = new EaiResponse();
		EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
		String userId = UserUtils.getUserId();
		AuthoredUser authoredUser = UserUtils.getAuthoredUser();

		// Both the authored user and a non-empty id are required; if either is missing the call
		// returns 401 before any lookup.
		if (null == authoredUser || StringUtils.isEmpty(userId)) {
			eaiResponseExecution.setCode("401");
			eaiResponseExecution.setDescription("user信息为空");
			eaiResponse.getStd_data().setExecution(eaiResponseExecution);
			return eaiResponse;
		}

		User user = userCrudService.findById(userId);
		if (null == user) {
			eaiResponseExecution.setCode("500");
			// The missing id is formatted into the description, so the caller can see which id had
			// no stored user.
			eaiResponseExecution.setDescription(String.format("user[%s]不存在",userId));
			eaiResponse.getStd_data().setExecution(eaiResponseExecution);
			return eaiResponse;
		}
		// On success the parameter is the UserSimpleVO object itself rather than a map.
		UserSimpleVO simpleVO = new UserSimpleVO(user);
		eaiResponseExecution.setCode("0");
		eaiResponse.getStd_data().setParameter(simpleVO);
		eaiResponse.getStd_data().setExecution(eaiResponseExecution);
		return eaiResponse;
	}

}
