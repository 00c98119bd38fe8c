package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A request to unfreeze the user id, confirmed by a verification code.
 */
@Data
public class UserUnfreezeDTO {
    private String id;
    private String type;
    private String verificationCode;
}
