/*
 * Returns the users mapped to a given application in the current tenant, with their employee
 * details, for the EAI service IAM_APP_MAPPINGS_GET. The list is sent encrypted rather than in
 * plain form. The appId parameter, the tenant id and the calling system's app secret are checked
 * in that order, and each fails with its own code before any query runs. Rows come from
 * UserMappingMapper.findByApp with user id and name already included, and each row is enriched by
 * a per-user EOC call. The finished list is encrypted with EncryptUtils and returned under the
 * single key eData.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.commons.util.EncryptUtils;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.mapper.UserMappingMapper;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
public class IamAppMappingUsersV2GetServiceImpl implements EaiAnalyzeService {

	private static final Logger logger = LoggerFactory.getLogger(IamAppMappingUsersV2GetServiceImpl.class);

	@Autowired
	private RemoteEocService remoteEocService;
	@Autowired
	private DevSysService devSysService;
	@Autowired
	private UserMappingMapper userMappingMapper;

	@Override
	public boolean support(String serviceName) {
		return EaiServiceRegisterEnum.IAM_APP_MAPPINGS_GET.getServiceName().equals(serviceName);
	}


	@Override
	public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
		EaiResponse eaiResponse = new EaiResponse();
		EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
		// The execution block is attached at once but gets no code until a branch sets one.
		eaiResponse.getStd_data().setExecution(eaiResponseExecution);
		Map<Object, Object> parameter = verify(eaiParameter);
		// ObjectUtils.isEmpty treats null, "" and empty collections or arrays as empty, so any of
		// these for appId gives 400.
		if(null == parameter || ObjectUtils.isEmpty(parameter.get("appId"))){
			eaiResponseExecution.setCode("400");
			eaiResponseExecution.setDescription("请求参数不能为空");
			return eaiResponse;
		}
		if(ObjectUtils.isEmpty(UserUtils.getTenantId())){
			eaiResponseExecution.setCode("400");
			eaiResponseExecution.setDescription("租户信息不能为空");
			return eaiResponse;
		}
		// The key comes from the calling system identified by UserUtils.getSysId(), not from the
		// appId in the parameters, so the two can name different applications.
		DevSysVO devSysVO = devSysService.findDevSysById(UserUtils.getSysId());
		if(null == devSysVO || ObjectUtils.isEmpty(devSysVO.getAppSecret())){
			eaiResponseExecution.setCode("500");
			eaiResponseExecution.setDescription("加签key为空");
			return eaiResponse;
		}
		try{
			// The tenant sid comes from UserUtils, and appId is converted with toString, so a
			// numeric appId is accepted too; the third argument is passed as null.
			List<UserMappingQueryResultVO> userMappingList = userMappingMapper.findByApp(UserUtils.getTenantSid(), parameter.get("appId").toString(), null);
			List<Map<Object, Object>> retFinal = new LinkedList<>();
			// No rows are skipped here, unlike in IamAppMappingUsersGetServiceImpl, because user
			// id and name arrive with the mapping query result.
			for(UserMappingQueryResultVO userMapping : userMappingList) {
				Map<Object, Object> ret = new HashMap<>();
				EmpInfoVO empByUserId = null;
				// EOC failures are logged at warn and only leave out empId and empName for that
				// row.
				try{
					empByUserId = remoteEocService.getEmpByUserId(userMapping.getUserId(), true);
				}catch(Exception e){
					logger.warn("eoc异常", e);
				}
				ret.put("verifyUserId", userMapping.getVerifyUserId());
				ret.put("userId", userMapping.getUserId());
				ret.put("userName", userMapping.getUserName());
				if(empByUserId != null){
					ret.put("empId", empByUserId.getId());
					ret.put("empName", empByUserId.getName());
				}
				retFinal.add(ret);
			}
			// 映射数据用调用方应用的密钥加密后返回
			String eData = EncryptUtils.encrypt(devSysVO.getAppSecret(), retFinal);
			// The parameter is set only after encryption succeeds, so the plain list never reaches
			// the response. An exception from the query or from encryption leaves no data and
			// returns code 500.
			eaiResponseExecution.setCode("0");
			eaiResponse.getStd_data().setExecution(eaiResponseExecution);
			eaiResponse.getStd_data().setParameter(Collections.singletonMap("eData", eData));
		}catch (Exception e){
			eaiResponseExecution.setCode("500");
			eaiResponseExecution.setDescription(e.getMessage());
			return eaiResponse;
		}
		return eaiResponse;
	}
}
