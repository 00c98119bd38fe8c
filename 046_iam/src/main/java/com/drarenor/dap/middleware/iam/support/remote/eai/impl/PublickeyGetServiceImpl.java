/*
 * Answers the public-key service call with a success response whose parameter map holds
 * KeyConstant.BASE64_PUBLIC_KEY under "publicKey". Neither the servlet request nor the EAI request
 * is read, so every call gets the same reply.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service
public class PublickeyGetServiceImpl implements EaiAnalyzeService {
  @Override
  public boolean support(String serviceName) {
    // The comparison is called on the registered name, so a null serviceName simply yields false
    // and this handler is skipped.
    return EaiServiceRegisterEnum.IAM_IDENTITY_PUBLICKY_GET.getServiceName().equals(serviceName);
  }

  @Override
  public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
    EaiResponse eaiResponse = new EaiResponse();
    EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
    // "0" is the success code, as in the sibling handlers; no failure path exists here.
    eaiResponseExecution.setCode("0");
    eaiResponse.getStd_data().setExecution(eaiResponseExecution);
    eaiResponse.getStd_data().setParameter(Collections.singletonMap("publicKey", KeyConstant.BASE64_PUBLIC_KEY));
    return eaiResponse;
  }
}
