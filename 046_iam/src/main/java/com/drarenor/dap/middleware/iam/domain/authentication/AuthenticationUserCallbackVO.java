package com.drarenor.dap.middleware.iam.domain.authentication;

import lombok.Data;

/**
 * The account id and service id passed to an authentication callback.
 */
@Data
public class AuthenticationUserCallbackVO {
    private String accountId;
    private String serviceId;
}
