package com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete;

import lombok.Data;

@Data
public class PersonalAuthParameter {
    private String accountId;
    private String notifyUrl;
    private String redirectUrl;
}
