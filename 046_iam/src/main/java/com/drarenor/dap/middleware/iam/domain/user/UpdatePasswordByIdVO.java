package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * Carries plain and hashed forms of both passwords; sid is an int.
 */
@Data
public class UpdatePasswordByIdVO {
    private String id;
    private String newPassword;
    private String newPasswordHash;
    private String oldPassword;
    private String oldPasswordHash;
    private String oldPasswordHash1;
    private int sid;
}
