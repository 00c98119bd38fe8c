package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

@Data
public class UserStatusResultVO {
    /**
     * This flag concerns this tenant only and defaults to false.
     */
    private boolean disabledInTenant;
    private String email;
    private String language;
    private String name;
    private String telephone;
    private String userId;
}
