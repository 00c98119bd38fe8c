package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import lombok.Data;

@Data
public class EnterpriseAuthResponse {
    private EnterpriseAuthResult data;
    /**
     * This answer carries msg; PersonalAuthResponse carries message instead.
     */
    private int errCode;
    private String msg;
}
