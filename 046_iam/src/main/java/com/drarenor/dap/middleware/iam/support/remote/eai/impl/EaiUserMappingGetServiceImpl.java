/*
 * Answers the EAI user-mapping query. The caller's tenant, user, app and authored user are first
 * read from UserUtils. A user token in the request parameters can replace them, and explicit
 * parameters can then override tenant, user and app. Unless tenantSid and the token user's tenant
 * sid are equal under !=, the caller must pass a platform permission check. The mappings for
 * tenant, user and app are then fetched, employee data is added on request, and everything is
 * wrapped in an EaiResponse whose execution code reports the outcome.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 根据UserToken及tenantSid查询用户映射信息
 *
 */
@Service("userMappingGetService")
@Order(2)
public class EaiUserMappingGetServiceImpl extends EaiAnalyzeForTokenServiceImpl {

	@Autowired
	private AuthoredUserService authoredUserService;
	@Autowired
	private UserMappingService userMappingService;
	@Autowired
	private AuthValidateService authValidateService;

	/**
	 * The EAI dispatcher picks this handler when the requested service name equals the
	 * IAM_USER_MAPPING_GET registration name.
	 */
	@Override
	public boolean support(String serviceName) {
		return EaiServiceRegisterEnum.IAM_USER_MAPPING_GET.getServiceName().equals(serviceName);
	}

	@Override
	public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
		EaiResponse eaiResponse = new EaiResponse();
		EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();

		// These context values are the defaults, used when the request carries no parameter map or
		// omits the matching keys.
		Long tenantSid = UserUtils.getTenantSid();
		Long userSid = UserUtils.getUserSid();
		String appId = UserUtils.getSysId();
		AuthoredUser authoredUser = UserUtils.getAuthoredUser();
		boolean queryEmp = false;
		if (eaiParameter != null && eaiParameter.getStd_data() != null &&
			eaiParameter.getStd_data().getParameter() != null) {
			if (eaiParameter.getStd_data().getParameter().containsKey("userToken")) {
				String userToken = (String) eaiParameter.getStd_data().getParameter().get("userToken");
				// If the token lookup returns null, authoredUser stays null even when the context
				// had a user, so the request ends with code 401 below.
				authoredUser = authoredUserService.getByUserToken(userToken);

				if (authoredUser != null) {
					tenantSid = authoredUser.getTenantSid();
					userSid = authoredUser.getSid();
				}
			}

			// Explicit tenantSid and userSid are applied after the token, so they win over it. For
			// example, a token for tenant 5 plus tenantSid 9 queries tenant 9. Values are cast to
			// Number, so they must be numeric, not strings.
			tenantSid = null == eaiParameter.getStd_data().getParameter().get("tenantSid")
				? tenantSid
				: ((Number) eaiParameter.getStd_data().getParameter().get("tenantSid")).longValue();
			userSid = null == eaiParameter.getStd_data().getParameter().get("userSid")
				? userSid
				: ((Number) eaiParameter.getStd_data().getParameter().get("userSid")).longValue();

			// An empty or absent appId falls back to the context system id.
			appId = StringUtils.isEmpty(eaiParameter.getStd_data().getParameter().get("appId"))
				? UserUtils.getSysId()
				: (String) eaiParameter.getStd_data().getParameter().get("appId");
			
			// Boolean.valueOf on the text means only a case-insensitive "true" enables the
			// employee lookup; any other value, such as "yes" or 1, is false.
			queryEmp = Optional.ofNullable(eaiParameter.getStd_data().getParameter().get("queryEmpId")).map(a->Boolean.valueOf(a.toString())).orElse(false);
		}

		if (null == authoredUser) {
			eaiResponseExecution.setCode("401");
			eaiResponseExecution.setDescription("用户token信息为空");
			eaiResponse.getStd_data().setExecution(eaiResponseExecution);
			return eaiResponse;
		}

		// 查询其他租户的映射时，需具备平台权限
		if (tenantSid != authoredUser.getTenantSid() && !authValidateService.checkAccessPermission(TargetType.Sys.toString(),
				HttpMethod.POST.toString(), AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
			eaiResponseExecution.setCode(I18nError.IAM_TENANT_PERMISSION_ERROR.getErrorCode());
			eaiResponseExecution.setDescription(String.format("租户%s下用户%s无权查询租户%s的映射", authoredUser.getTenantId(), authoredUser.getUserId(), tenantSid));
			eaiResponse.getStd_data().setExecution(eaiResponseExecution);
			return eaiResponse;
		}

		// Employee enrichment uses the userId of the first mapping row and writes into the same
		// list that is returned.
		List<UserMappingQueryResultVO> identityInfos = userMappingService.getMappedByUserAndApp(tenantSid, userSid, appId);
		
		if(queryEmp && !CollectionUtils.isEmpty(identityInfos)) {
			String userId = identityInfos.get(0).getUserId();
			userMappingService.populateEmp(tenantSid, userId, identityInfos);
		}

		// An empty result is reported as code 500 with no parameter payload; code 0 carries the
		// mapping list.
		if (identityInfos.isEmpty()) {
			eaiResponseExecution.setCode("500");
			eaiResponseExecution.setDescription(String.format("租户下%s用户%s没有映射到应用%s的任何用户",
				authoredUser.getTenantId(), authoredUser.getUserId(), appId));
		} else {
			eaiResponseExecution.setCode("0");
			eaiResponse.getStd_data().setParameter(identityInfos);
		}

		eaiResponse.getStd_data().setExecution(eaiResponseExecution);

		return eaiResponse;
	}

}
