package com.drarenor.dap.middleware.iam.support.remote.domain.misws;

import lombok.Data;

/**
 * A tenant's customer record with its contact details.
 */
@Data
public class TenantCustomerDetailVO {
    private String address;
    private String contact;
    private String customerId;
    private String email;
    private String phone;
    private String potentialCustomerId;
    private String tenantName;
}
