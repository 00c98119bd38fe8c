package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

/**
 * A user from IAM.
 */
@Data
public class UserVO {
    /**
     * Carries both a numeric sid and a string id.
     */
    private Long sid;
    private String id;
    private String name;
    private String email;
    private String telephone;
    private String defaultLanguage;
}
