package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * Plain old and new passwords; the user is not named in this object.
 */
@Data
public class UpdatePasswordByOldPasswordVO {
    private String newPassword;
    private String oldPassword;
}
