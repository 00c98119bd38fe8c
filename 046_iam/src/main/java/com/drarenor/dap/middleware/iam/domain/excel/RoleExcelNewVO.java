package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;

@Data
public class RoleExcelNewVO {
    /**
     * errors carries the row's problems back into the sheet.
     */
    private String errors;
    private String remark;
    private String roleId;
    private String roleName;
}
