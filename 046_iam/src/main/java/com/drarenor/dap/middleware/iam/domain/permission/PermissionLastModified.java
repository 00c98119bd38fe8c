package com.drarenor.dap.middleware.iam.domain.permission;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * When a user's permissions last changed.
 */
@Data
@NoArgsConstructor
public class PermissionLastModified {
    private String userId;
    private String target;
    private LocalDateTime lastModified;
    private String tenantId;
    private String sysId;

    /**
     * Stamps the current local time; tenantId and sysId stay null until they are set separately.
     */
    public PermissionLastModified(UserPermissionVO input) {
        this.userId = input.getUserId();
        this.target = input.getTarget();
        this.lastModified = LocalDateTime.now();
    }
}
