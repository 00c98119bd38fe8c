package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Query of authorized users per app.
 */
@Data
public class AppAuthUserDTO {
    private List<String> appIds;
    private List<String> tenantIds;
    /**
     * Defaults to false when the request omits it; excludeDrarenor has no default and stays null.
     */
    private Boolean includeExpireTenants = false;
    private LocalDateTime expireTimeAfter;
    private Boolean excludeDrarenor;
}
