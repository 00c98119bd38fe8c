/*
 * Creates an e-sign contract for an order, as a Spring service registered under the name
 * esignContractService. When e-sign is enabled, it fetches the buyer's certification, fills the
 * contract template, builds the document and the sign flow, and submits it. Failures are logged,
 * never thrown.
 */
package com.drarenor.dap.middleware.omc.support.esign.service.impl;

import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.service.order.ContractService;
import com.drarenor.dap.middleware.omc.support.esign.domain.SignFlow;
import com.drarenor.dap.middleware.omc.support.esign.domain.TemplateValue;
import com.drarenor.dap.middleware.omc.support.esign.domain.Verification;
import com.drarenor.dap.middleware.omc.support.esign.service.EsignService;
import com.drarenor.dap.middleware.omc.support.esign.service.VerifyService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service("esignContractService")
public class EsignContractServiceImpl implements ContractService {

    private static final Logger logger = LoggerFactory.getLogger(EsignContractServiceImpl.class);

    @Autowired
    private EsignService esignService;

    @Autowired
    private VerifyService verifyService;

    @Autowired
    private EnvProperties envProperties;

    /**
     * Runs createContract on Spring's async executor when called through the bean proxy; because
     * createContract catches its own exceptions, none reach the caller.
     */
    @Async
    @Override
    public void createContractAsync(OrderVO order, String userToken) {
        createContract(order, userToken);
    }

    @Override
    public long createContract(OrderVO order, String userToken) {
        try {
            if (envProperties.isEsignOpen()) {
                // A null verification is passed on as is: the template values then lack buyer
                // fields, and the sign flow has only the seller as signer.
                Verification verify = verifyService.getVerify(userToken);
                TemplateValue templateValue = esignService.buildTemplateFormValues(order, verify);
                // build doc
                String fileKey = esignService.buildTemplateDoc(templateValue);
                // create flow
                SignFlow signFlow = esignService.buildSignFlow(fileKey, verify, order.getSid());
                // flow request
                esignService.signFlows(signFlow);
            }

        } catch (Exception e) {
            logger.error("【Esign】创建合同", e);
        }
        // Returns 0 in every case, whether the flow was submitted, skipped because e-sign is off,
        // or failed.
        return 0;
    }
}
