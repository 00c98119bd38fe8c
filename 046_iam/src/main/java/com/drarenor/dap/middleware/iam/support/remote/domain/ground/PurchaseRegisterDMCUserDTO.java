package com.drarenor.dap.middleware.iam.support.remote.domain.ground;

import lombok.Data;

/**
 * Carries a password hash, not the plain password.
 */
@Data
public class PurchaseRegisterDMCUserDTO {
    private String name;
    private String pwdHash;
}
