package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

/**
 * A tenant's id and name with a type string.
 */
@Data
public class TenantWithSysAuthInfo {
    private String id;
    private String name;
    private String type;
}
