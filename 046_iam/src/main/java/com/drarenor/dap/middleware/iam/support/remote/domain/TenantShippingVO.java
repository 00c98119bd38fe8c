package com.drarenor.dap.middleware.iam.support.remote.domain;

import lombok.Data;

/**
 * Answer wrapper: data with the service's message and status.
 */
@Data
public class TenantShippingVO {
    private TenantShippingDataVO data;
    private String message;
    private String status;
}
