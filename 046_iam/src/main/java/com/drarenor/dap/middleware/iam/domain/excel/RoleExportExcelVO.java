package com.drarenor.dap.middleware.iam.domain.excel;

import lombok.Data;

/**
 * A role row for export with the name of its org.
 */
@Data
public class RoleExportExcelVO {
    private String id;
    private String name;
    private String orgName;
}
