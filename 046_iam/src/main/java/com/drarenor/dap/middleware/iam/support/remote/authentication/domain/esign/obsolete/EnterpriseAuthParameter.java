package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import lombok.Data;

@Data
public class EnterpriseAuthParameter {
    private String agentAccountId;
    private String notifyUrl;
    private String orgAccountId;
    private String redirectUrl;
}
