package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;

/**
 * One row mapping a user to a provider, with errors for the row.
 */
@Data
public class UserMappingImportExcelVO {
    private String errors;
    private String providerId;
    private String userId;
    private String verifyUserId;
}
