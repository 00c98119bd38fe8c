package com.drarenor.dap.middleware.iam.domain.escloud.vo;

import lombok.Data;

@Data
public class UpdatePasswordVO {
    private String id;
    /**
     * A user id with the password hash and salt to store.
     */
    private String passwordHash;
    private String salt;
}
