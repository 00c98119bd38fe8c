package com.drarenor.dap.middleware.iam.support.remote.domain;

import lombok.Data;

/**
 * A third-party user's ids with email and mobile.
 */
@Data
public class ThirdUserVO {
    private String email;
    private String mobile;
    private String unionId;
    private String userid;
}
