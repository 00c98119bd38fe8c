package com.drarenor.dap.middleware.iam.domain.sync;

import lombok.Data;

/**
 * A synced user with its org code and role, both as text.
 */
@Data
public class UserSyncInfo {
    private String name;
    private String orgCode;
    private String role;
    private String userName;
}
