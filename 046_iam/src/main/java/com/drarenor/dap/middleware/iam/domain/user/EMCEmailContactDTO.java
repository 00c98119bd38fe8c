package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

@Data
public class EMCEmailContactDTO {
    private String userId;
    private String userName;
    private String email;
}
