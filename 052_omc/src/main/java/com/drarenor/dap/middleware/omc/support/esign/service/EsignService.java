/*
 * Contract-signing operations against an e-signature service: reading a template's form-name-to-id
 * map, filling a template into a document, building and submitting a sign flow, and storing a
 * signed contract file. EsignContractServiceImpl calls buildTemplateFormValues, buildTemplateDoc,
 * buildSignFlow, then signFlows in that order, passing each result forward.
 */
package com.drarenor.dap.middleware.omc.support.esign.service;

import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.support.esign.domain.SignFlow;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateId;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateValue;
import com.drarenor.dap.middleware.omc.support.esign.domain.Verification;

import java.util.Map;

public interface EsignService {

    Map<String, Integer> getTemplateForms();

    Map<String, Integer> getTemplateForms(TemplateId templateId);

    String buildTemplateDoc(TemplateValue templateValue);

    void signFlows(SignFlow signFlow);

    long downloadContractFile(String url, long orderSid, String flowId);

    TemplateValue buildTemplateFormValues(OrderVO order, Verification verify);

    SignFlow buildSignFlow(String fileKey, Verification verify, long orderSid);
}
