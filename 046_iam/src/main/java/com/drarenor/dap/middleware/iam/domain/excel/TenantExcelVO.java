package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;

/**
 * A tenant row with its contact details and remark.
 */
@Data
public class TenantExcelVO {
    private String address;
    private String contacts;
    private String email;
    private String id;
    private String remark;
    private String telephone;
}
