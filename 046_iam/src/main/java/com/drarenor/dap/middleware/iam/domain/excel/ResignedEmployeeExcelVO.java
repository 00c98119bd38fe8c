package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;

/**
 * One sheet row per resigned employee, holding just the user id.
 */
@Data
public class ResignedEmployeeExcelVO {
    private String userId;
}
