package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * An e-mail contact made of user id, name and address.
 */
@Data
public class EMCEmailContactDTO {
    private String id;
    private String userName;
    private String email;
}
