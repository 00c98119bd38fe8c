package com.drarenor.dap.middleware.iam.support.remote.domain.misws;

import java.util.List;

import lombok.Data;

/**
 * A list answer together with its status text.
 */
@Data
public class TenantCustomerVO {
    private List<TenantCustomerDetailVO> data;
    private String status;
}
