package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A user's old and new e-mail and telephone within one tenant.
 */
@Data
public class ContactVO {
    private String email;
    private String oldEmail;
    private String oldTelephone;
    private String telephone;
    private long tenantSid;
    private String userId;
    private Long userSid;
}
