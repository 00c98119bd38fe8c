package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;

import lombok.Data;

@Data
public class RegisterResultInfoVO {
    private Tenant tenant;
    private User user;
    /**
     * userExist is a primitive and reads false unless set.
     */
    private boolean userExist;
}
