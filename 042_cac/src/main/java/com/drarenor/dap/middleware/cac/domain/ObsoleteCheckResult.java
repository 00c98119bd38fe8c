package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * Result of voiding shipped authorizations; message lists the goods that did not match.
 */
@Data
public class ObsoleteCheckResult {
    /**
     * Starts true, so the result counts as successful unless it is set to false.
     */
    private Boolean success = true;
    private String message;
}
