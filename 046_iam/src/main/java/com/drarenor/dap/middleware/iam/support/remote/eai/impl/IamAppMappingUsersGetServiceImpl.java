/*
 * Lists the users mapped to one application within the caller's tenant for the EAI service
 * IAM_APP_MAPPING_USERS_GET, each with the employee details found for them. The app id defaults to
 * the authored system's id when an app token is present, and a String appId in the request
 * parameters overrides it. The tenant comes from the AuthoredUser stored on the servlet request.
 * Mappings are read by tenant and app, and their users are fetched in one batch. Each row is then
 * enriched by a per-user EOC call whose failure only drops the employee fields.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.repository.UserMappingRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class IamAppMappingUsersGetServiceImpl implements EaiAnalyzeService {

	private static final Logger logger = LoggerFactory.getLogger(IamAppMappingUsersGetServiceImpl.class);

	@Autowired
	private UserMappingRepository userMappingRepository;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private RemoteEocService remoteEocService;

	@Override
	public boolean support(String serviceName) {
		return EaiServiceRegisterEnum.IAM_APP_MAPPING_USERS_GET.getServiceName().equals(serviceName);
	}


	@Override
	public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
		// The execution block, preset to 0, and the result list are attached before any work.
		// Every early return therefore still carries the list, and after an error the rows added
		// so far stay in the response alongside code 500.
		EaiResponse eaiResponse = new EaiResponse();
		EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
		eaiResponseExecution.setCode("0");
		eaiResponse.getStd_data().setExecution(eaiResponseExecution);

		List<Map<Object, Object>> retFinal = new LinkedList<>();
		eaiResponse.getStd_data().setParameter(retFinal);

		try{
			// Precedence example: with an app token whose system id is "A" and a parameter appId
			// "B", "B" wins. With no app token and no appId, appId stays "" and the call ends with
			// 400.
			String appId = StringUtils.hasText(UserUtils.getAppToken()) ? UserUtils.getAuthoredSys().getId() : "";
			Map<Object, Object> parameter = verify(eaiParameter);
			if(parameter != null){
				Object o = parameter.get("appId");
				// A non-String appId, such as a number, is ignored and the default stays in place.
				if(o instanceof String){
					appId = (String)o;
				}
			}
			if(ObjectUtils.isEmpty(appId)){
				eaiResponseExecution.setCode("400");
				eaiResponseExecution.setDescription("应用代号为空");
				return eaiResponse;
			}
			// The tenant is taken from this request attribute rather than from UserUtils; anything
			// other than an AuthoredUser, including null, gives 400.
			Object user = request.getAttribute("digi-middleware-auth-user-data");
			if(!(user instanceof AuthoredUser)){
				eaiResponseExecution.setCode("400");
				eaiResponseExecution.setDescription("用户不存在");
				return eaiResponse;
			}
			long tenantSid = ((AuthoredUser) user).getTenantSid();
			List<UserMapping> byTenantSidAndAppId = userMappingRepository.findByTenantSidAndAppId(tenantSid, appId);
			List<Long> userSids = byTenantSidAndAppId.stream().map(UserMapping::getUserSid).collect(Collectors.toList());
			// One batch query over all mapped user sids replaces a separate lookup for each
			// mapping.
			List<User> bySidIn = userRepository.findBySidIn(userSids);
			// If the batch returns the same sid twice, the merge function keeps the first user, so
			// toMap does not throw on the duplicate key.
			Map<Long, User> usersBySid = bySidIn.stream().collect(Collectors.toMap(BaseEntity::getSid, a -> a, (a, b) -> a));
			// Rows follow the order of the mappings returned by the repository, not the order of
			// the users.
			for(UserMapping userMapping : byTenantSidAndAppId) {
				Map<Object, Object> ret = new HashMap<>();

				long userSid = userMapping.getUserSid();
				User userTmp = usersBySid.get(userSid);
				// Mappings whose user is not found are skipped. For example, mappings for sids 7
				// and 9 with only user 7 stored give a single row.
				if(userTmp == null){
					continue;
				}

				EmpInfoVO empByUserId = null;
				// An EOC failure is logged at warn and the row is still added without empId and
				// empName, so one failed lookup does not fail the whole list.
				try{
					empByUserId = remoteEocService.getEmpByUserId(userTmp.getId(), true);
				}catch(Exception e){
					logger.warn("eoc异常", e);
				}
				ret.put("verifyUserId", userMapping.getVerifyUserId());
				ret.put("userId", userTmp.getId());
				ret.put("userName", userTmp.getName());

				if(empByUserId != null){
					ret.put("empId", empByUserId.getId());
					ret.put("empName", empByUserId.getName());
				}
				retFinal.add(ret);
			}
		}catch (Exception e){
			// Any other failure becomes code 500 with the exception message as the description.
			eaiResponseExecution.setCode("500");
			eaiResponseExecution.setDescription(e.getMessage());
			return eaiResponse;
		}
		return eaiResponse;
	}
}
