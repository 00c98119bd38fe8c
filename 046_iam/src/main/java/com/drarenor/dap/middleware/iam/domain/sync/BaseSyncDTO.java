package com.drarenor.dap.middleware.iam.domain.sync;

import lombok.Data;

/**
 * Carries only the sync time stamp, held as a string.
 */
@Data
public class BaseSyncDTO {
    private String timeStamp;
}
