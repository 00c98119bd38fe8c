/*
 * Resolves the employee behind a user token for the EAI service registered as IAM_USER_EMP_GET,
 * and returns that employee's id and name. The token is read from std_data.parameter of the
 * request body, checked, and passed to RemoteEocService.getEmpByCurrent. The result is reported
 * through an execution code: 401 for a missing or empty token, 500 when no employee comes back,
 * and 0 on success.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 获取员工信息
 *
 */
@Service("userEmpGetService")
@Order(1)
public class EaiUserEmpGetServiceImpl extends EaiAnalyzeForTokenServiceImpl {

    @Autowired
    private RemoteEocService remoteEocService;

    /**
     * A dispatcher uses this to pick the bean, and it matches only the exact IAM_USER_EMP_GET
     * service name; a null or differently cased name yields false.
     */
    @Override
    public boolean support(String serviceName) {
        return EaiServiceRegisterEnum.IAM_USER_EMP_GET.getServiceName().equals(serviceName);
    }

    @Override
    public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
        EaiResponse eaiResponse = new EaiResponse();
        EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();

        // Each link of the chain is null-checked before the next get, so a body without std_data
        // or parameter short-circuits to 401 instead of throwing. containsKey plus isEmpty rejects
        // an absent key as well as a null or "" value.
        if (eaiParameter == null || eaiParameter.getStd_data() == null || eaiParameter.getStd_data().getParameter() == null ||
            !eaiParameter.getStd_data().getParameter().containsKey("userToken")
            || StringUtils.isEmpty(eaiParameter.getStd_data().getParameter().get("userToken"))) {
            eaiResponseExecution.setCode("401");
            eaiResponseExecution.setDescription("userToken信息为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }

        String userToken = (String) eaiParameter.getStd_data().getParameter().get("userToken");

        EmpInfoVO empInfoVO = remoteEocService.getEmpByCurrent(userToken);

        // On the 500 path no parameter map is attached, so the caller receives only the execution
        // block.
        if(empInfoVO == null){
            eaiResponseExecution.setCode("500");
            eaiResponseExecution.setDescription("员工信息不存在");
        }else{
            eaiResponseExecution.setCode("0");
            // The success payload is a fresh map with exactly two keys, empId and empName, copied
            // from the EOC result.
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("empId",empInfoVO.getId());
            parameter.put("empName",empInfoVO.getName());
            eaiResponse.getStd_data().setParameter(parameter);
        }

        // The execution block is attached once here for both the 500 and the 0 outcome.
        eaiResponse.getStd_data().setExecution(eaiResponseExecution);

        return eaiResponse;
    }

}
