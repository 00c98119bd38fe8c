package com.drarenor.dap.middleware.iam.domain.sync;

import lombok.Data;

/**
 * A tenant sync message with its domain name; the time stamp is held as text.
 */
@Data
public class TenantSyncDTO {
    private String domainName;
    private String tenantCode;
    private String tenantId;
    private String timeStamp;
}
