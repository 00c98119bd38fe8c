package com.drarenor.dap.middleware.iam.domain.tenant.isv.credential;

import lombok.Data;

/**
 * One credential row as laid out for a spreadsheet file.
 */
@Data
public class IsvCredentialExcelVO {
    private String id;
    private String sysId;
    private String devKey;
    private String devSecret;
    private String description;
}
