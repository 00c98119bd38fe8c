package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import lombok.Data;

@Data
public class PersonalAuthResponse {
    private PersonalAuthResult data;
    private int errCode;
    /**
     * Named message here, unlike msg in EnterpriseAuthResponse.
     */
    private String message;
}
