package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * An account with its activation code; the boxed sid may be null.
 */
@Data
public class ActivateUserVO {
    private String account;
    private String activateCode;
    private Long sid;
}
