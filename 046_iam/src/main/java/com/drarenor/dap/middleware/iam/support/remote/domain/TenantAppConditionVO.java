package com.drarenor.dap.middleware.iam.support.remote.domain;

import lombok.Data;

/**
 * Range bounds kept as strings, not parsed date-times.
 */
@Data
public class TenantAppConditionVO {
    private String expireTimeEnd;
    private String expireTimeStart;
}
